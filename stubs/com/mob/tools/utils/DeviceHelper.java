// Stand-in for MobTools' DeviceHelper: asks the app's context whether a permission is granted.
package com.mob.tools.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceHelper {
    private final Context context;

    public DeviceHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean checkPermission(String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
