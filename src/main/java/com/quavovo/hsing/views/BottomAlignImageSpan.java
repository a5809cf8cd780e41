package com.quavovo.hsing.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An emoji image drawn with its bottom on the line's bottom; a line-sized one (onBaseline) sits on
 * the text's baseline instead, so it lines up with the letters beside it.
 */
public class BottomAlignImageSpan extends ImageSpan {
    private final boolean onBaseline;

    public BottomAlignImageSpan(Drawable drawable, boolean onBaseline) {
        super(drawable, ALIGN_BOTTOM);
        this.onBaseline = onBaseline;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        int base = onBaseline ? y : bottom;
        canvas.save();
        canvas.translate(x, base - drawable.getBounds().bottom);
        drawable.draw(canvas);
        canvas.restore();
    }
}
