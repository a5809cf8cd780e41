/*
 * Shows a date picker with three wheels for year, month and day, seeded from a dash-separated
 * default date, and reports the chosen date to a listener. onViewCreated binds the views and calls
 * setupWheels, which fills the lists, sets the first selections and installs wheel listeners.
 * Those listeners keep the selected_* strings current and rebuild the day wheel whenever the year
 * or month changes. Confirming joins those strings and hands them to the listener, and any click
 * also dismisses the dialog.
 */
package com.quavovo.hsing.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.Utility;
import com.quavovo.hsing.views.WheelView;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * Both the confirm text and the close icon route to onClick, and only the confirm text's id leads
 * to the listener.
 */
public class SelectBirthdayFragmentDialog extends BaseBottomDialogFrament implements View.OnClickListener {

    WheelView yearWv;
    WheelView monthWv;
    WheelView dayWv;
    TextView sureTv;
    ImageView closeBtn;
    private ArrayList<String> yearList;
    private ArrayList<String> monthList;
    private ArrayList<String> dayList;
    /**
     * Current selection as strings. They start as the raw parts of the default date (for example
     * "1", not "01") and are replaced by zero-padded wheel items once a wheel fires.
     */
    private String selected_year;
    private String selected_month;
    private String selected_day;
    /**
     * Zero-based wheel indexes derived from the default date: the year index counts from 1970, so
     * 2000 gives 30, and month and day subtract one.
     */
    private int year, month, day;
    private DataSelectListenter listener;
    /**
     * Read only when onViewCreated runs, so setDefaultDate must be called before the view is
     * created to affect the wheels. The value needs at least three numeric parts separated by
     * dashes.
     */
    private String defaultDate = "2000-1-1";

    @Override
    public void onClick(View v) {
        // Dismisses before checking the id, so the close icon only closes, and the confirm text
        // closes and then reports.
        dismiss();
        if(v.getId()== R.id.tv_next_step){
            if (listener != null) {
                // Produces year-month-day from the stored strings: 2000-1-1 if the wheels were
                // never touched, or 2000-03-07 after the month and day wheels fired.
                String datePick = selected_year + "-" + selected_month + "-" + selected_day;
                listener.onDateSelected(datePick);
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return View.inflate(getContext(),R.layout.dialog_select_birthday_fragment,null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        yearWv = view.findViewById(R.id.wheelview1);
        monthWv = view.findViewById(R.id.wheelview2);
        dayWv = view.findViewById(R.id.wheelview3);
        sureTv = view.findViewById(R.id.tv_next_step);
        closeBtn = view.findViewById(R.id.iv_close);
        sureTv.setText(HSingApplication.getResString(R.string.confirm));
        sureTv.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        setupWheels(defaultDate);
    }

    public void setDataSelectListener(DataSelectListenter listener) {
        this.listener = listener;
    }

    public void setDefaultDate(String date) {
        defaultDate = date;
    }

    private void setupWheels(String date) {
        yearList = new ArrayList<>();
        monthList = new ArrayList<>();
        dayList = new ArrayList<>();

        // A date with fewer than three parts throws here, and a non-numeric part throws at the
        // parseInt calls below.
        String[] defaultDateArray = date.split("-");
        selected_year = defaultDateArray[0];
        selected_month = date.split("-")[1];
        selected_day = date.split("-")[2];

        // Years run from 1970 to 2019, fifty entries, so a default year outside that range gives
        // an index outside the list.
        for (int i = 1970; i < 2020; i++) {
            yearList.add("" + i);
        }
        // Months and days are padded to two digits, giving "01" through "12" here.
        for (int i = 0; i < 12; i++) {

            if (i + 1 < 10) {
                monthList.add("0" + (i + 1));
            } else {
                monthList.add("" + (i + 1));
            }
        }

        // The first day list follows the default date's month; it is rebuilt
        // once the year or month wheel fires.
        int maxDay = Integer.parseInt(Utility.getMaxDayOfMonth(selected_year + "-" + selected_month));
        for (int i = 0; i < maxDay; i++) {
            if (i + 1 < 10) {
                dayList.add("0" + (i + 1));
            } else {
                dayList.add("" + (i + 1));
            }
        }
        year = Integer.parseInt(selected_year) - 1970;
        month = Integer.parseInt(selected_month) - 1;
        day = Integer.parseInt(selected_day) - 1;
        yearWv.setOffset(1);
        yearWv.setItems(yearList);
        yearWv.setSeletion(year);
        yearWv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                ReportUtil.reportClick(19);
                selected_year = item;
                // Re-sets the month items on every year change. The day list is then rebuilt for
                // the new year and the current month, because the month's length is looked up with
                // the year.
                monthWv.setItems(monthList);

                ArrayList<String> list = new ArrayList<String>();
                int maxDay = Integer.parseInt(Utility.getMaxDayOfMonth(selected_year + "-" + selected_month));
                for (int j = 0; j < maxDay; j++) {
                    if (j + 1 < 10) {
                        list.add("0" + (j + 1));
                    } else {
                        list.add("" + (j + 1));
                    }
                }
                dayWv.setItems(list);
                // Clamps a day that no longer exists. With day 31 and a month whose maximum is 30,
                // selected_day becomes "30" and the wheel moves to index 29.
                if (Integer.parseInt(selected_day) > maxDay) {
                    selected_day = "" + maxDay;
                    dayWv.setSeletion(maxDay - 1);
                }
            }
        });

        monthWv.setOffset(1);
        monthWv.setItems(monthList);
        monthWv.setSeletion(month);
        monthWv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                ReportUtil.reportClick(19);
                selected_month = item;
                // Builds the day list for the newly picked month in the currently selected year,
                // then clamps the day the same way the year listener does.
                int maxDay = Integer.parseInt(Utility.getMaxDayOfMonth(selected_year + "-" + item));
                ArrayList<String> list = new ArrayList<String>();
                for (int j = 0; j < maxDay; j++) {
                    if (j + 1 < 10) {
                        list.add("0" + (j + 1));
                    } else {
                        list.add("" + (j + 1));
                    }
                }
                dayWv.setItems(list);
                if (Integer.parseInt(selected_day) > maxDay) {
                    selected_day = "" + maxDay;
                    dayWv.setSeletion(maxDay - 1);
                }
            }
        });

        dayWv.setOffset(1);
        dayWv.setItems(dayList);
        dayWv.setSeletion(day);
        dayWv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                ReportUtil.reportClick(19);
                // Only records the day, since no other wheel depends on it.
                selected_day = item;
            }
        });
    }

    public interface DataSelectListenter{
        void onDateSelected(String date);
    }
}
