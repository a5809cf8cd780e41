/*
 * Draws a progress ring over the image the view already shows. setProgress clamps the value to
 * 0–100 and redraws. onDraw paints the image first and then the arc over it.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A play/stop image with a ring around it that shows the progress in percent (0 to 100).
 */
public class CircleProgressView extends AppCompatImageView {

    /**
     * Stroke-only white paint, two density-scaled pixels wide, set up in the constructor.
     */
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    /**
     * Percent value, always kept between 0 and 100 by setProgress.
     */
    private int progress;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setDrawable(int resId) {
        setImageResource(resId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bounds are pulled in by half the stroke so the whole stroke stays inside the view
        // and is not clipped at the edges.
        float half = ringPaint.getStrokeWidth() / 2;
        ring.set(half, half, getWidth() - half, getHeight() - half);
        // The arc starts at 12 o'clock (-90 degrees) and runs clockwise; progress 25 gives a 90
        // degree sweep that ends at 3 o'clock.
        canvas.drawArc(ring, -90, 360f * progress / 100, false, ringPaint);
    }
}
