/*
 * Drawable that fills a solid-colour triangle with a flat top edge and a bottom apex; the
 * constructor's width and height set both the shape and the intrinsic size.
 */
package com.sq;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

public class TriangleDrawable extends Drawable {
    int width;
    int height;
    int color;

    public TriangleDrawable(int width, int height, @ColorInt int color) {
        this.width = width;
        this.height = height;
        this.color = color;
    }

    /**
     * The path goes from (0,0) to (width,0) and then to the bottom-centre apex. width/2 is integer
     * division, so width 7 puts the apex at x=3.
     */
    public void draw(Canvas canvas) {
        Path path = new Path();
        Paint paint = new Paint();
        paint.setColor(this.color);
        paint.setStyle(Paint.Style.FILL);
        path.moveTo(0.0F, 0.0F);
        path.lineTo((float)this.width, 0.0F);
        path.lineTo((float)(this.width / 2), (float)this.height);
        path.close();
        canvas.drawPath(path, paint);
    }

    public void setAlpha(int alpha) {
    }

    public void setColorFilter(ColorFilter colorFilter) {
    }

    public int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT.
        return -3;
    }

    public int getIntrinsicHeight() {
        return this.height;
    }

    public int getIntrinsicWidth() {
        return this.width;
    }
}
