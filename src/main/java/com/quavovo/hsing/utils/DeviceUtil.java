package com.quavovo.hsing.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's id, as the report and match servers receive it.
 */
public class DeviceUtil {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
