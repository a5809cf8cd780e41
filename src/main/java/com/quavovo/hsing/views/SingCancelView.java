/*
 * Draws a round cancel control made of a filled disc, a clockwise progress ring starting at twelve
 * o'clock and a centered rounded square. runProgressAnimation moves progress from 1 down to 0
 * through setProgress, which stores the value and posts a redraw, so the ring empties over the
 * given duration. onDraw recomputes the center and radii from the current size on every frame, so
 * no size callback is needed.
 */
package com.quavovo.hsing.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

public class SingCancelView extends View {

    /**
     * Denominator for the sweep angle; the constructor fixes it at 1, so progress is a fraction of
     * a full turn.
     */
    private float maxProgress;
    private float progress;
    private Paint progressPaint;
    private Paint backgroundPaint;
    private Paint iconPaint;

    /**
     * Created on the first runProgressAnimation call and reused afterward; only its duration
     * changes between runs.
     */
    private ValueAnimator animator;
    private float radius;
    private float arcRadius;
    private int centerX;
    private int centerY;
    public SingCancelView(Context context) {
        this(context, null);
    }

    public SingCancelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxProgress = 1;
        initAttributes(context, attrs);
        initPaints();

    }

    /**
     * Each TypedArray obtained here is recycled before the method returns, as the styled-attribute
     * API requires.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleProgressValue, 0, 0);
        float borderWidth = a.getDimension(2, 10.0f);
        int bgColor = a.getColor(0, -1);
        int progressColor = a.getColor(6, -1);
        int iconColor = a.getColor(5, -1);
        a.recycle();
    }

    private void initPaints() {
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.parseColor("#1F7EFF"));
        backgroundPaint.setStyle(Paint.Style.FILL);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(Color.parseColor("#F0B404"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ViewUtil.dpToPxApp(3));

        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);
        iconPaint.setColor(Color.WHITE);
        iconPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // The smaller half-dimension bounds the radius so the disc fits; for a 100x60 view,
        // centerX is 50, centerY is 30 and the disc radius is 30 minus 2 dp.
        if (getWidth() > getHeight()) {
            radius = centerY - ViewUtil.dpToPxApp(2);
        } else {
            radius = centerX - ViewUtil.dpToPxApp(2);
        }
        canvas.drawCircle(centerX, centerY, radius, backgroundPaint);

        // The 3 dp stroke is centered on this radius, so its outer edge sits 1.5 dp inside the
        // view bound and inside the disc edge.
        if (getWidth() > getHeight()) {
            radius = centerY - ViewUtil.dpToPxApp(3);
        } else {
            radius = centerX - ViewUtil.dpToPxApp(3);
        }
        arcRadius = radius;

        if (progress > 0) {
            RectF rectF = new RectF();
            rectF.left = centerX - arcRadius;
            rectF.top = centerY - arcRadius;
            rectF.right = (centerX - arcRadius) + 2 * arcRadius;
            rectF.bottom = (centerY - arcRadius) + 2 * arcRadius;
            // Starts at -90 degrees (twelve o'clock) and sweeps clockwise; progress 0.25 gives 360
            // * 0.25 = 90 degrees, a quarter ring.
            canvas.drawArc(rectF, -90, 360 * (progress / maxProgress), false, progressPaint);
        }

        RectF rectF = new RectF();
        // Centers a 24 dp square with 5 dp corner radii, whatever the view size.
        rectF.left = (getWidth() - ViewUtil.dpToPxApp(24))/2;
        rectF.top = (getHeight() - ViewUtil.dpToPxApp(24))/2;
        rectF.right = rectF.left + ViewUtil.dpToPxApp(24);
        rectF.bottom = rectF.top + ViewUtil.dpToPxApp(24);
        canvas.drawRoundRect(rectF, ViewUtil.dpToPxApp(5), ViewUtil.dpToPxApp(5), iconPaint);
    }

    public void setProgress(float value) {
        // Skips the redraw when the value is unchanged; postInvalidate also works when called off
        // the UI thread.
        if (value != progress) {
            progress = value;
            this.postInvalidate();
        }
    }

    /**
     * ValueAnimator.end() jumps to the final value and notifies the update listener, so ending a
     * run leaves progress at 0 rather than freezing the ring partway.
     */
    public void cancelProgressAnimation() {
        if (animator != null) {
            animator.end();
        }
    }

    public void runProgressAnimation(long duration) {
        // Ends any running pass first, so a restart begins again from a full ring.
        cancelProgressAnimation();
        if (animator == null) {
            animator = ValueAnimator.ofFloat(1f, 0f);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animator) {
                    setProgress((float) animator.getAnimatedValue());
                }
            });
        }
        animator.setDuration(duration);
        animator.start();
    }


}
