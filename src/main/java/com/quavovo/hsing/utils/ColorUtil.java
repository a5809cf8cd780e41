package com.quavovo.hsing.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Text with a part of it in another colour.
 */
public class ColorUtil {

    /** The characters from start up to end drawn in color. */
    public static CharSequence colorRange(int start, int end, CharSequence text, int color) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** The first length characters drawn in color. */
    public static CharSequence colorPrefix(int length, CharSequence text, int color) {
        return colorRange(0, length, text, color);
    }
}
