// Stand-in for Huawei's HMSLog: i(tag, msg) writes an info log line.
package com.huawei.hms.support.log;

import android.util.Log;

public class HMSLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
