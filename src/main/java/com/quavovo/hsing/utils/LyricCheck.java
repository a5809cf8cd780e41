/*
 * Creates one Paint in a static initializer when the class first loads, and keeps no reference to
 * it.
 */
package com.quavovo.hsing.utils;

import android.graphics.Paint;

public class LyricCheck {
	static {
		new Paint();
	}
}
