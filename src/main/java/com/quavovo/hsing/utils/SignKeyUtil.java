/*
 * Provides a signing key string from a native method.
 */
package com.quavovo.hsing.utils;

public class SignKeyUtil {
    public static native String getSignKey();
}
