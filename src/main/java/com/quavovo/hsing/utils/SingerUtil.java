/*
 * Declares an empty utility class that has no members at all.
 */
package com.quavovo.hsing.utils;

public class SingerUtil {
}
