/*
 * Cuts the TextView to as many whole lines as fit in its measured height. It does this once, at
 * the first draw, when that height is known.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * 可以根据实际长度自动剪切
 */
public class MultilineTextView extends TextView {
    /**
     * Set after the first fit, so later size changes never refit.
     */
    private boolean linesFitted = false;


    public MultilineTextView(Context context) {
        super(context);
    }


    private void fitLines() {
        // Integer division drops a partial line. For example, 100px / 32px gives 3 lines, and a
        // zero height gives 0 lines.
        int lines = getMeasuredHeight() / getLineHeight();
        setLines(lines);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (!linesFitted) {
            fitLines();
            linesFitted = true;
        }
        super.onDraw(canvas);
    }

    public MultilineTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MultilineTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
