/*
 * Reads package and process information from the system: this app's version code and name, whether
 * another package is installed, and the name of the current process. Lookup failures are caught
 * and turned into defaults (0, an empty string or false).
 */
package com.quavovo.hsing.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;

import com.quavovo.hsing.HSingApplication;

public class PkgUtil {
    /**
     * Looks up the package name of HSingApplication's instance, not the one of the passed context;
     * returns 0 when the lookup throws NameNotFoundException.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(HSingApplication.getInstance().getPackageName(), 0).versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Same lookup as getVersionCode; falls back to an empty string on NameNotFoundException.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(HSingApplication.getInstance().getPackageName(), 0).versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * True only when getPackageInfo succeeds for packageName; NameNotFoundException yields false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取当前进程的名字
     */
    public static String getCurrentProcessName() {
        // Scans the running processes for the entry whose pid equals this process's pid; if none
        // matches, the empty string is returned, and a later match would overwrite an earlier one.
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) HSingApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        for (RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                processName = info.processName;
            }
        }
        return processName;
    }

    // 空实现，不做任何处理
    public static void launchPackage(Context context, String packageName) {
    }

    /** Takes the downloaded APK at apkPath and installs nothing. */
    public static void noOp(Context context, String apkPath) {
    }
}
