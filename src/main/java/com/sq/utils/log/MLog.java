/*
 * Debug and error logging through String.format with Locale.US, tagged by the caller's simple
 * class name, or "MLog" for a null caller. A format that throws falls back to the raw format
 * string.
 */
package com.sq.utils.log;

import android.util.Log;

import java.util.Locale;

/**
 * Formatted log lines tagged with the caller's class: d(caller, format, args...).
 */
public class MLog {

    public static void d(Object caller, String format, Object... args) {
        Log.d(tag(caller), format(format, args));
    }

    public static void error(Object caller, String format, Throwable e, Object... args) {
        Log.e(tag(caller), format(format, args), e);
    }

    private static String tag(Object caller) {
        return caller == null ? "MLog" : caller.getClass().getSimpleName();
    }

    private static String format(String format, Object... args) {
        try {
            // Locale.US keeps the decimal separator the same on every device locale.
            return String.format(Locale.US, format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }
}
