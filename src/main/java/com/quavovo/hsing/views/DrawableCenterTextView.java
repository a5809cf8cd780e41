/*
 * Centres a TextView's start drawable and its text as one block. onDraw measures the text, adds
 * the drawable and its padding, and shifts the normal drawing right by half the space left over. A
 * view without a start drawable draws as usual.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose start drawable and text are drawn together in the middle of the view, instead of
 * the drawable at the edge.
 */
public class DrawableCenterTextView extends AppCompatTextView {

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawablesRelative();
        // Falls back to the absolute left drawable when no relative start drawable is set.
        Drawable start = drawables[0] != null ? drawables[0] : getCompoundDrawables()[0];
        if (start != null) {
            float textWidth = getPaint().measureText(getText().toString());
            float bodyWidth = textWidth + start.getBounds().width() + getCompoundDrawablePadding();
            // Example: width 300, padding 10 and 10, text 100, drawable 40, drawable padding 8
            // gives a body of 148, 132 free and a shift of 66.
            float free = getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth;
            canvas.save();
            // When the body is wider than the room, free is negative and no shift is made.
            canvas.translate(Math.max(0, free / 2), 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
