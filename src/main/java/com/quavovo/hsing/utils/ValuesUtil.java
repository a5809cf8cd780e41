package com.quavovo.hsing.utils;

import com.quavovo.hsing.HSingApplication;

/**
 * The app's resource values, read through the application context.
 */
public class ValuesUtil {
    private static final ValuesUtil instance = new ValuesUtil();

    public static ValuesUtil getInstance() {
        return instance;
    }

    public String getString(int resId) {
        return HSingApplication.getResString(resId);
    }
}
