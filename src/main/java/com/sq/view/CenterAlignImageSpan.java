/*
 * Draws an image inline with text, centred on the midpoint of the font's ascent and descent rather
 * than resting on the baseline, with an optional circular ring painted over it. getSize stretches
 * the line's metrics to the image's height around that midpoint, and draw places the image at the
 * same midpoint, so both must keep the same centre formula.
 */
package com.sq.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span drawn centred on the text line. url names an image that Utils.loadImageSpans
 * loads later in place of this span's drawable; a positive borderWidth draws a ring of
 * borderColor around the image.
 */
public class CenterAlignImageSpan extends ImageSpan {
    public String url;
    public int width;
    public int height;
    public float borderWidth;
    public int borderColor;

    public CenterAlignImageSpan(Context context, int resourceId) {
        super(context, resourceId);
        Drawable d = getDrawable();
        // Width and height come from the bounds ImageSpan gives the drawable it loads from the
        // resource.
        width = d.getBounds().width();
        height = d.getBounds().height();
    }

    public CenterAlignImageSpan(Context context, Bitmap bitmap, int width, int height) {
        super(context, bitmap);
        this.width = width;
        this.height = height;
        // The bounds, not the bitmap's own size, decide how wide the span measures and how large
        // it draws.
        getDrawable().setBounds(0, 0, width, height);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            // This is the midpoint relative to the baseline: ascent -28 and descent 8 give -10, so
            // a 40px image gets ascent -30 and descent 10.
            int center = (pfm.descent + pfm.ascent) / 2;
            fm.ascent = fm.top = center - d.getBounds().height() / 2;
            fm.descent = fm.bottom = center + d.getBounds().height() / 2;
        }
        // The right edge of the bounds is the horizontal space the span takes in the line.
        return d.getBounds().right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // y is the baseline, so shifting it by the same midpoint and up by half the height matches
        // the box getSize reserved.
        int transY = y + (fm.descent + fm.ascent) / 2 - d.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        d.draw(canvas);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            float r = Math.min(d.getBounds().width(), d.getBounds().height()) / 2f;
            // The radius is inset by half the stroke, so the ring stays inside the smaller side of
            // the image.
            canvas.drawCircle(d.getBounds().exactCenterX(), d.getBounds().exactCenterY(), r - borderWidth / 2, border);
        }
        canvas.restore();
    }
}
