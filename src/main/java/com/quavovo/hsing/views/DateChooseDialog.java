/*
 * Date picker dialog with year, month and day wheels, built by the nested Builder. The Builder
 * keeps the chosen year, month and day as strings; each wheel listener updates one of them, and
 * changing the year or month rebuilds the day wheel for that month and clamps the day. Confirming
 * writes year-month-day into the supplied TextView and then calls the positive listener. show and
 * dismiss do nothing unless the owning activity is alive, and log rather than throw.
 */
package com.quavovo.hsing.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.LogUtil;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateChooseDialog extends Dialog {

    public DateChooseDialog(Context context, int theme) {
        super(context, theme);
        // Only an Activity context sets an owner; without one, show and dismiss below return
        // without doing anything.
        if (context instanceof Activity) setOwnerActivity((Activity) context);
    }

    @Override
    public void dismiss() {
        Activity activity = getOwnerActivity();
        // Skips dismissal when the owner is gone or finishing, so nothing touches a dead
        // activity's window; any exception from the real dismiss is logged and swallowed.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        try {
            super.dismiss();
        } catch (Exception e) {
            LogUtil.info("BaseDialog", e.getMessage());
        }
    }

    @Override
    public void show() {
        Activity activity = getOwnerActivity();
        // Same guard and logging as dismiss.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        try {
            super.show();
        } catch (Exception e) {
            LogUtil.info("BaseDialog", e.getMessage());
        }
    }

    /**
     * Helper class for creating a custom dialog
     */
    @SuppressLint("NewApi")
    public static class Builder {

        private Context context;
        private String title;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private List<String> years;
        private List<String> months;
        private List<String> days;

        /**
         * Current selection as the wheel labels; confirm joins them with dashes, and month and day
         * carry no leading zero.
         */
        private String year;
        private String month;
        private String day;

        private TextView dateView;

        private TextView titleView;
        private WheelView yearWheel, monthWheel, dayWheel;
        private Button positiveButton, negativeButton;


        /**
         * Starting wheel positions: year Y sits at Y − 1970 because the list starts at 1970, and
         * month and day are 1-based so 1 is subtracted; the inputs must parse as integers or
         * Integer.valueOf throws NumberFormatException.
         */
        private int yearIndex,monthIndex,dayIndex;


        public Builder(Context context,String current_year,String current_month,String current_day) {
            this.context = context;
            years = new ArrayList<>();
            months = new ArrayList<>();
            days = new ArrayList<>();

            year = current_year;
            month = current_month;
            day = current_day;

            // Years 1970 to the current year inclusive.
            for(int i=1970;i<=Calendar.getInstance().get(Calendar.YEAR);i++){
                years.add(i+"");
            }

            // Months are "1" to "12"; both branches add the same unpadded label.
            for(int i=0;i<12;i++){
                if( i+1 < 10) months.add((i+1)+"");
                else months.add((i+1)+"");
            }

            // The initial day count comes from the year and month passed in.
            for(int i=0;i<Integer.valueOf(Utility.getMaxDayOfMonth(current_year+"-"+current_month));i++){
                // Day labels run from "1" up to the month length, which Utility.getMaxDayOfMonth
                // gives for a year-month key and Integer.valueOf converts.
                if( i+1 < 10) days.add((i+1)+"");
                else days.add((i+1)+"");
            }

            yearIndex = Integer.valueOf(current_year)-1970;
            monthIndex = Integer.valueOf(current_month)-1;
            dayIndex = Integer.valueOf(current_day)-1;

        }

        /**
         * Sets the dialog title.
         *
         * @param title
         * @return
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The text argument is not used, because create labels the buttons from string resources;
         * only the listener is kept.
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveListener = listener;
            return this;
        }

        /**
         * Must be set before confirming: the positive click writes into this view without a null
         * check.
         */
        public Builder setDateView(TextView dateView) {
            this.dateView = dateView;
            return this;
        }

        /**
         * As with setPositiveButton, only the listener is kept.
         */
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeListener = listener;
            return this;

        }

        /**
         * Inflates date_choose_dialog, fills each wheel from the lists and starting indices, and
         * wires the listeners. Call the setters first: the title is read here, and dateView and
         * the listeners are read from the Builder when a button is clicked.
         */
        public DateChooseDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final DateChooseDialog dialog = new DateChooseDialog(context, R.style.dialog);
            View layout = inflater.inflate(R.layout.date_choose_dialog, null);
            titleView = (TextView) layout.findViewById(butterknife.R.id.title);
            yearWheel = (WheelView) layout.findViewById(R.id.wheelview1);
            monthWheel = (WheelView) layout.findViewById(R.id.wheelview2);
            dayWheel = (WheelView) layout.findViewById(R.id.wheelview3);

            positiveButton = (Button) layout.findViewById(R.id.positiveButton);
            positiveButton.setText(HSingApplication.getResString(R.string.confirm));
            negativeButton = (Button) layout.findViewById(R.id.negativeButton);
            negativeButton.setText(HSingApplication.getResString(R.string.cancel));

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            titleView.setText(title);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Writes the selection unpadded, then calls the listener. Neither handler
                    // dismisses the dialog, and both listeners are called without null checks.
                    dateView.setText(year+"-"+month+"-"+day);
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });

            yearWheel.setOffset(1);
            yearWheel.setItems(years);
            yearWheel.setSeletion(yearIndex);

            yearWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {

                    // Year changed: records it, rebuilds the day list for the stored month in the
                    // new year and clamps the day, e.g. day 29 of month 2 when Utility reports 28
                    // days becomes "28", with the wheel at index 27.
                    year = item;
                    monthWheel.setItems(months);
                    List<String> days_new = new ArrayList<>();

                    for(int i=0;i<Integer.valueOf(Utility.getMaxDayOfMonth(year+"-"+month));i++){
                        if( i+1 < 10) days_new.add((i+1)+"");
                        else days_new.add((i+1)+"");
                    }
                    dayWheel.setItems(days_new);
                    if( Integer.valueOf(day) > days_new.size()) {
                        day = days_new.size()+"";
                        dayWheel.setSeletion(days_new.size()-1);
                    }
                }
            });

            monthWheel.setOffset(1);
            monthWheel.setItems(months);
            monthWheel.setSeletion(monthIndex);
            monthWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    // Month changed: the same rebuild for the new month, e.g. day 31 followed by a
                    // 30-day month gives day "30" at index 29.
                    month = item;
                    int max_day = Integer.valueOf(Utility.getMaxDayOfMonth(year+"-"+item));
                    List<String> days_new = new ArrayList<>();

                    for(int i=0;i < max_day;i++){
                        if( i+1 < 10) days_new.add((i+1)+"");
                        else days_new.add((i+1)+"");
                    }
                    dayWheel.setItems(days_new);

                    if( Integer.valueOf(day) > max_day) {
                        day = max_day+"";
                        dayWheel.setSeletion(max_day-1);
                    }


                }
            });

            dayWheel.setOffset(1);
            dayWheel.setItems(days);
            dayWheel.setSeletion(dayIndex);
            dayWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    // Only stores the label; confirm reads it.
                    day = item;
                }
            });


            dialog.setContentView(layout);
            return dialog;
        }

    }
}
