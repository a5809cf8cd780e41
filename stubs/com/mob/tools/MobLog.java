// Stand-in for MobTools' MobLog: the library's logger, writing to the Android log.
package com.mob.tools;

import android.util.Log;

public class MobLog {
    private static final String TAG = "MobTools";
    private static final MobLog INSTANCE = new MobLog();

    public static MobLog getInstance() {
        return INSTANCE;
    }

    public static MobLog getLogger() {
        return INSTANCE;
    }

    public void e(Throwable t) {
        Log.e(TAG, Log.getStackTraceString(t));
    }

    public void log(Throwable t) {
        Log.w(TAG, Log.getStackTraceString(t));
    }

    public void logThrowable(Throwable t) {
        Log.w(TAG, Log.getStackTraceString(t));
    }
}
