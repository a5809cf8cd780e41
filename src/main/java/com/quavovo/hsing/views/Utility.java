/*
 * Static helpers for dp-to-pixel conversion, for measuring a view before layout, and for
 * year-month date strings.
 */
package com.quavovo.hsing.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class Utility {

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 3 dp at density
        // 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
        return (int) (dp * density + 0.5f);
    }

    public static int measureHeight(View view) {
        measureView(view);
        return view.getMeasuredHeight();
    }

    /**
     * 测量一个子view的宽高，不用关心子类的类型，不用关心子view的布局params类型
     */
    public static void measureView(View child) {
        int widthSpec;
        int heightSpec;

        widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // The width is unspecified so the view takes its natural width. The height cap
        // Integer.MAX_VALUE >> 2 fits within the 30-bit size field of a MeasureSpec.
        heightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        child.measure(widthSpec, heightSpec);
    }

    public static String formatMonth(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(date);
    }

    /**
     * Expects a "yyyy-MM" string such as formatMonth produces. It appends "-01", parses that as
     * the first day, and returns the month's day count as text, so a leap-year February gives
     * "29".
     */
    public static String getMaxDayOfMonth(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date mDate = null;
        Calendar cal = Calendar.getInstance();
        try {
            mDate = format.parse(date + "-01");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        cal.setTime(mDate);
        return String.valueOf(cal.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
