package com.sq.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts to the main thread, first dropping any pending post of the same Runnable.
 */
public final class UIHandler {
    private static Handler handler =  new Handler(Looper.getMainLooper());

    public static boolean post(Runnable r) {
        handler.removeCallbacks(r);
        return handler.post(r);
    }
}
