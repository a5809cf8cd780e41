package com.quavovo.hsing.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and durations as the lists and keys show them; every time is in milliseconds.
 */
public class DateUtil {

    /** "yyyy-MM-dd": the day, also used in day-scoped preference keys. */
    public static String formatDate(long time) {
        return format("yyyy-MM-dd", time);
    }

    public static String formatDateTime(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    public static String formatTime(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /** A message time: the clock today, else the relative day or date, in the device's words. */
    public static String formatTime(Context context, long time) {
        if (DateUtils.isToday(time)) {
            return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_TIME);
        }
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(),
                DateUtils.DAY_IN_MILLIS).toString();
    }

    /** "mm:ss" of a duration. */
    public static String formatDuration(long duration) {
        String[] parts = splitMinuteSecond(duration);
        return parts[0] + ":" + parts[1];
    }

    /** A countdown as "mm:ss", never below zero. */
    public static String formatCountdown(long remaining) {
        return formatDuration(Math.max(0, remaining));
    }

    /** Minutes and seconds of a duration in ms, each two digits. */
    public static String[] splitMinuteSecond(long duration) {
        long seconds = duration / 1000;
        return new String[]{String.format(Locale.US, "%02d", seconds / 60),
                String.format(Locale.US, "%02d", seconds % 60)};
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
