// Stand-in for Huawei's HMSLog: c(tag, msg) is the app's name for an info log line.
package com.huawei.hms.support.log;

import android.util.Log;

public class HMSLog {
    public static void c(String tag, String msg) {
        Log.i(tag, msg);
    }
}
