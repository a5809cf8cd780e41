/*
 * Lets the user pick a start and end day from a calendar, then requests room data for that range
 * and copies the returned URL to the clipboard. Focus on either read-only date field shows the
 * calendar and sets selectingStart, which decides whether the next picked day goes into startTime
 * or endTime. Each pick recomputes the range and sets canOpen only when the range runs forward and
 * spans at most seven days. Tapping the enabled button sends the request; a server error, an
 * unparsable reply or a non-200 status shows a message and closes the activity.
 */
package com.quavovo.hsing.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.yinlang.app.R;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomRevenueActivity extends BasicActivity implements View.OnFocusChangeListener, View.OnClickListener {

    private EditText startDateEdit, stopDateEdit;
    private CalendarView calendarView;
    private LinearLayout touLayout;
    private Button openButton;
    private boolean selectingStart = false;
    String selectedDate;
    /**
     * Set only by the calendar listener; onClick ignores the button while it is false.
     */
    private boolean canOpen = false;

    /**
     * Midnight of the picked start and end day in epoch milliseconds; each stays 0 until its day
     * is picked, which keeps the button disabled by the range check.
     */
    private Long startTime = 0L;
    private Long endTime = 0L;


    /**
     * Called from onClick only when canOpen is true. Sends both bounds in seconds with the login
     * token; on success the "url" string from the reply data is copied and a toast confirms it.
     */
    private void loadRoomData() {
        RcProgressDialog.show(this, HSingApplication.getResString(R.string.wait_a_moment), true);

        HashMap<String, Object> map = new HashMap<>();
        map.put("token", HSingApplication.getInstance().getToken());
        map.put("stime", startTime / 1000);
        // the end date is inclusive, so the whole selected day is added
        map.put("etime", endTime / 1000L + 86400L);
        HttpsUtils.send(Constants.larUrl + Constants.downloadRoomDataPath, "",
                HttpsUtils.HttpMethod.POST, map,
                new HttpsUtils.OnHttpsRequestListener() {
                    @Override
                    public void onResult(int status, String data, int netstate, Object extra) {
                        // Dismissed first so the dialog closes on every outcome, including a parse
                        // failure.
                        RcProgressDialog.dismissProgress();
                        if (status == 200) {
                            try {
                                JSONObject json = new JSONObject(data);
                                // An empty error string means success.
                                if (TextUtils.isEmpty(JSONUtil.getResponseError(json))) {
                                    copyToClipboard(JSONUtil.getResponseData(json).getString("url"));
                                    RCToast.show(RoomRevenueActivity.this, R.string.copied);
                                } else {
                                    RCToast.show(RoomRevenueActivity.this, JSONUtil.getResponseError(json));
                                    // Unlike the success path, every failure closes the activity
                                    // after the message.
                                    RoomRevenueActivity.this.finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                RoomRevenueActivity.this.finish();
                            }
                        } else {
                            RCToast.show(RoomRevenueActivity.this, HSingApplication.getResString(R.string.no_net));
                            RoomRevenueActivity.this.finish();
                        }
                    }
                }, 0, null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.open_btn) {
            if (!canOpen) {
                return;
            } else {
                loadRoomData();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_revenue);

        ToolBarUtil.setupBackTitleRes(getToolbar(), this, R.string.Kroom_Revenue_title, navigationClickListener);

        openButton = (Button) findViewById(R.id.open_btn);
        openButton.setOnClickListener(this);
        touLayout = (LinearLayout) findViewById(R.id.tou_layout);

        // Tapping the surrounding layout moves focus onto it, so a date field loses focus and
        // onFocusChange hides the calendar; returning false leaves the touch unconsumed for other
        // handlers.
        touLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touLayout.setFocusable(true);
                touLayout.setFocusableInTouchMode(true);
                touLayout.requestFocus();

                return false;
            }
        });

        startDateEdit = (EditText) findViewById(R.id.start_Date);
        // TYPE_NULL makes the fields non-typeable, so dates enter only through the calendar.
        startDateEdit.setInputType(EditorInfo.TYPE_NULL);
        stopDateEdit = (EditText) findViewById(R.id.stop_Date);
        stopDateEdit.setInputType(EditorInfo.TYPE_NULL);
        calendarView = (CalendarView) findViewById(R.id.calendar);

        startDateEdit.setOnFocusChangeListener(this);
        stopDateEdit.setOnFocusChangeListener(this);

        // Hidden until one of the date fields gains focus.
        calendarView.setVisibility(View.GONE);

        // selectable range: from three months ago up to yesterday
        Calendar currentCal = Calendar.getInstance();
        int currentYear = currentCal.get(Calendar.YEAR);
        int currentMonth = currentCal.get(Calendar.MONTH);
        int day = currentCal.get(Calendar.DAY_OF_MONTH);
        Calendar minCal = Calendar.getInstance();
        // Calendar is lenient by default, so a negative month rolls back into the previous year:
        // in February, month 1 - 3 = -2 becomes November of the prior year.
        minCal.set(currentYear, currentMonth - 3, day);
        calendarView.setMinDate(minCal.getTimeInMillis());

        // The same Calendar is reused; day - 1 on the 1st rolls back to the last day of the
        // previous month.
        minCal.set(currentYear, currentMonth, day - 1);
        calendarView.setMaxDate(minCal.getTimeInMillis());


        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView calendarView, int year, int month, int dayOfMonth) {
                // CalendarView months are 0-based, hence month + 1; there is no zero padding, so
                // day 5 of month index 0 shows as "...-1-5".
                selectedDate = Integer.toString(year) + "-" + Integer.toString(month + 1) + "-" + Integer.toString(dayOfMonth);

                Calendar selectedCal = Calendar.getInstance();
                // Time of day is cleared so stored times are midnight of the picked day.
                selectedCal.set(year, month, dayOfMonth, 0, 0, 0);
                selectedCal.set(Calendar.MILLISECOND, 0);
                if (selectingStart) {
                    startDateEdit.setText(selectedDate);
                    startTime = selectedCal.getTimeInMillis();
                } else {
                    stopDateEdit.setText(selectedDate);
                    endTime = selectedCal.getTimeInMillis();
                }

                // Whole days between the two midnights, truncated: start on the 1st and end on the
                // 7th gives 6 and passes, while an end on the 8th gives 7 and disables the button.
                // Before both are picked the unset bound is 0, so an end-only pick gives a huge
                // dayNum and a start-only pick a negative duration, and both stay disabled.
                long dayNum = (endTime - startTime) / (1000 * 60 * 60 * 24);
                long duration = endTime - startTime;

                // the range must not be reversed and may span at most seven days
                if (duration < 0) {
                    openButton.setBackground(getResources().getDrawable(R.drawable.shape_bg_gray_p100_r35));
                    openButton.setTextColor(Color.parseColor("#121314"));
                    canOpen = false;
                } else if (dayNum > 6) {
                    openButton.setBackground(getResources().getDrawable(R.drawable.shape_bg_gray_p100_r35));
                    openButton.setTextColor(Color.parseColor("#121314"));
                    canOpen = false;

                } else {
                    openButton.setBackground(getResources().getDrawable(R.drawable.shape_bg_bule_p100_r39));
                    openButton.setTextColor(Color.parseColor("#ffffff"));
                    canOpen = true;
                }
            }
        });
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.start_Date:
                // The start field posts its visibility change to the UI thread while the stop
                // field applies it directly; in both cases selectingStart changes only when focus
                // arrives.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (hasFocus) {
                            calendarView.setVisibility(View.VISIBLE);
                            selectingStart = true;
                        } else {
                            calendarView.setVisibility(View.GONE);
                        }
                    }
                });
                break;
            case R.id.stop_Date:
                if (hasFocus) {
                    selectingStart = false;
                    calendarView.setVisibility(View.VISIBLE);
                } else {
                    calendarView.setVisibility(View.GONE);
                }
                break;
        }
    }


    /**
     * Replaces the current system clip with the text as plain text under the label "Label".
     */
    private void copyToClipboard(String text) {
        ClipData clip = ClipData.newPlainText("Label", text);
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(clip);
    }
}
