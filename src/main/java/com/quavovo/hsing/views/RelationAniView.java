/*
 * Draws a pink circle with an outline, filled from the bottom up to the current progress. When
 * showAddAnimation runs, a one-second ValueAnimator moves addFraction from 0 to 1, and onDraw uses
 * it to raise and fade the "+n" text. release cancels that animation and can also clear the fill.
 */
package com.quavovo.hsing.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The relation meter of a chat: a circle filled from the bottom by the progress within the current
 * relation level (setInfo, 0 to 1), and a "+n" that rises and fades when the relation grows.
 */
public class RelationAniView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private int added;
    /**
     * Value 1 means no "+n" is showing; only values below 1 draw the text.
     */
    private float addFraction = 1f;
    private ValueAnimator addAnimator;

    public RelationAniView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3);
        ringPaint.setColor(Color.rgb(255, 94, 135));
        fillPaint.setColor(Color.rgb(255, 94, 135));
        textPaint.setColor(Color.rgb(255, 94, 135));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(28);
    }

    public void setInfo(float progress) {
        // NaN becomes 0 and other values are clamped to 0–1.
        this.progress = Float.isNaN(progress) ? 0 : Math.max(0, Math.min(1, progress));
        invalidate();
    }

    public void showAddAnimation(int add) {
        // Zero or negative gains show nothing.
        if (add <= 0) {
            return;
        }
        added = add;
        // Cancels an animation that is still running, so only one "+n" shows at a time.
        release(false);
        addAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);
        addAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                addFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        addAnimator.start();
    }

    /** Stops the "+n" animation; with clear, the meter is emptied too. */
    public void release(boolean clear) {
        if (addAnimator != null) {
            addAnimator.cancel();
            addAnimator = null;
        }
        addFraction = 1f;
        if (clear) {
            progress = 0;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke width is taken off so the outline stays inside the view; a view too small for
        // that draws nothing.
        float r = Math.min(getWidth(), getHeight()) / 2f - ringPaint.getStrokeWidth();
        if (r <= 0) {
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.save();
        // The clip's top edge rises from the circle's bottom (progress 0) to its top (progress 1);
        // with cy 60 and r 50, progress 0.5 puts it at 60, so the lower half is filled.
        canvas.clipRect(0, cy + r - 2 * r * progress, getWidth(), getHeight());
        canvas.drawCircle(cx, cy, r, fillPaint);
        canvas.restore();
        canvas.drawCircle(cx, cy, r, ringPaint);
        if (addFraction < 1f) {
            // At fraction 0.5 the text is about half transparent (alpha 127) and sits r/2 above
            // the centre.
            textPaint.setAlpha((int) (255 * (1 - addFraction)));
            canvas.drawText("+" + added, cx, cy - r * addFraction, textPaint);
        }
    }
}
