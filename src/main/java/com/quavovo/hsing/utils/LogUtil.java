/*
 * Filters log calls by priority and sends the rest to android.util.Log; the one-argument log uses
 * the "HSing" tag.
 */
package com.quavovo.hsing.utils;

import android.util.Log;

/**
 * The app's log: messages below logLevel are dropped (android.util.Log priorities; 0 logs all).
 */
public class LogUtil {
    private static final String TAG = "HSing";
    /**
     * Public and mutable: set to Log.WARN (5), for example, it drops log, debug and info calls
     * while warning and error still print.
     */
    public static int logLevel = 0;

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void debug(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void warning(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    private static void print(int priority, String tag, String msg) {
        if (priority >= logLevel) {
            // String.valueOf prints a null msg as "null".
            Log.println(priority, tag, String.valueOf(msg));
        }
    }
}
