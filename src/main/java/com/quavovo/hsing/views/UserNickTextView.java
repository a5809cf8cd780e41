/*
 * A TextView subclass that adds no behaviour; its three constructors only forward to the matching
 * TextView constructors, so it works from XML layouts or from code.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class UserNickTextView extends TextView {

    public UserNickTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public UserNickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserNickTextView(Context context) {
        super(context);
    }
}
