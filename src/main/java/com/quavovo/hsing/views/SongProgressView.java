/*
 * Draws only a clockwise progress arc starting at twelve o'clock, with progress measured out of
 * 100. setProgress stores the value and posts a redraw, and onDraw sizes the arc from the current
 * view size.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.quavovo.hsing.utils.ViewUtil;

public class SongProgressView extends View {

    /**
     * Progress is read on a 0 to 100 scale; 25 gives a sweep of 360 * 25 / 100 = 90 degrees.
     */
    private float maxProgress = 100;
    private float progress;
    private float radius;
    private float arcRadius;
    private Paint progressPaint;
    private int centerX;
    private int centerY;

    public SongProgressView(Context context) {
        this(context, null);
    }

    public SongProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SongProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ViewUtil.dpToPxApp(3));
    }

    public float getProgress() {
        return this.progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // The radius is half the smaller side less 3 dp, so the 3 dp round-capped stroke stays
        // inside the view.
        if (getWidth() > getHeight()) {
            radius = centerY - ViewUtil.dpToPxApp(3);
        } else {
            radius = centerX - ViewUtil.dpToPxApp(3);
        }
        arcRadius = radius;
        // Zero or negative progress draws nothing.
        if (progress > 0) {
            RectF rectF = new RectF();
            rectF.left = centerX - arcRadius;
            rectF.top = centerY - arcRadius;
            rectF.right = (centerX - arcRadius) + 2 * arcRadius;
            rectF.bottom = (centerY - arcRadius) + 2 * arcRadius;
            canvas.drawArc(rectF, -90, 360 * (progress / maxProgress), false, progressPaint);
        }
    }

    public void setProgress(float value) {
        // Posts a redraw on every call, even when the value is unchanged; postInvalidate allows
        // calls from any thread.
        progress = value;
        postInvalidate();
    }

}
