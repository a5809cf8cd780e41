// Stand-in for FlycoTabLayout's MsgView: the unread badge (a dot or a count) on a tab.
package com.flyco.tablayout.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MsgView extends TextView {
    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFF95757);
        setBackground(dot);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
    }
}
