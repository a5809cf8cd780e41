/*
 * Filters out repeated taps on the same view by keeping the last accepted view id and time in
 * static fields shared by all callers.
 */
package com.quavovo.hsing.utils;

import android.util.Log;

public class ButtonUtils {
    private static long lastClickTime;
    private static int lastViewId = -1;
    private static long clickIntervalMs = 1000;

    /**
     * 是否是快速双击事件
     */
    public synchronized static boolean isFastDoubleClick(int viewId) {
        return isFastDoubleClickWithin(viewId, clickIntervalMs);
    }

    public static boolean isFastDoubleClickWithin(int viewId, long intervalMs) {
        long curTime = System.currentTimeMillis();
        long lastTime = lastClickTime;
        // A rejected tap does not update the stored time, so the window runs from the last
        // accepted tap. For example, taps at t, t+600 and t+1100 ms give accept, reject, accept.
        if (lastViewId == viewId && lastTime > 0 && curTime - lastTime < intervalMs) {
            Log.v("isFastDoubleClick", "短时间内按钮多次触发");
            return true;
        }
        lastClickTime = curTime;
        lastViewId = viewId;
        return false;
    }
}
