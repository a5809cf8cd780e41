package com.sq.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs tasks on a single shared background thread that is started when the class loads.
 */
public final class BgHandler {
    private static Handler handler ;
    static {
        HandlerThread handlerThread = new HandlerThread("bg_thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public static boolean postDelayed(Runnable r, long time) {
        // Any pending post of the same Runnable is removed first, so posting again replaces it
        // instead of queuing it twice.
        handler.removeCallbacks(r);
        return handler.postDelayed(r , time);
    }

    public static void cancel(Runnable r) {
        handler.removeCallbacks(r);
    }

    public static boolean post(Runnable r) {
        handler.removeCallbacks(r);
        return handler.post(r);
    }
}
