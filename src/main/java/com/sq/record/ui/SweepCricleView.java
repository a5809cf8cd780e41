/*
 * Draws a square circular progress ring: a translucent gradient circle as the track, an opaque
 * gradient arc from the top for the current progress, and small dots marking gap points that
 * progress has not yet reached. Progress, the maximum and the gap times share one unit, with 360
 * as the default maximum. onSizeChanged must run before onDraw, because it creates the bounds and
 * gradients that drawing reads. setProgress and setMax post a redraw.
 */
package com.sq.record.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

public class SweepCricleView extends View {
    /**
     * The track colors carry a reduced alpha byte, so the track shows faintly behind the fully
     * opaque progress colors.
     */
    private int[] backgroundColors = new int[]{0x4DF65CF0,0x4D1F7EFF,0x4DF65CF0};
    private int[] progressColors=new int[]{0xFF1F7EFF, 0xFFF65CF0, 0xFF1F7EFF};

    private int progress;
    private int maxProgress=360;

    private SweepGradient backgroundGradient;
    private SweepGradient progressGradient;

    private Paint strokePaint;
    private Paint dotPaint;

    private RectF bounds;

    /**
     * Gap times use the same unit as progress and are converted to angles against maxProgress when
     * drawn.
     */
    protected int[] gapTimes = new int[]{4000};

    public SweepCricleView(Context context) {
        this(context, null);
    }

    public SweepCricleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SweepCricleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        initPaints();
    }

    public SweepCricleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setWillNotDraw(false);
        initPaints();
    }

    void initPaints() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        // Round caps give the progress arc rounded ends.
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(ViewUtil.dpToPxApp(2.5f));

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setDither(true);
        dotPaint.setStrokeWidth(ViewUtil.dpToPxApp(1f));
        dotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        dotPaint.setColor(ContextCompat.getColor(HSingApplication.getInstance(), R.color.pure_white_30));
    }

    /**
     * @return the maximum progress the circle can animate to.
     */
    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * @return the current progress the circle has animate to.
     */
    public int getProgress() {
        return progress;
    }

    /**
     * Each fraction places one of the three colors along the sweep, so the gradient stops short of
     * a full turn at 0.95.
     */
    float[] gradientPositions = new float[]{0.33f, 0.66f, 0.95f};//一圈的比例

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int saveCount = canvas.save();

        strokePaint.setShader(backgroundGradient);

        float strokeWidth = strokePaint.getStrokeWidth();

        // The view is square, so centerX is half its size. For example, a 200 px view with a 7.5
        // px stroke gives a radius of 92.5.
        float radius = bounds.centerX() - strokeWidth;

        // rotate the canvas so the arc starts at the top.
        canvas.rotate(270f,bounds.centerX(),bounds.centerY());
        canvas.drawCircle(bounds.centerX(),bounds.centerY(),radius, strokePaint);

        if (progress > 0 && maxProgress > 0) {
            strokePaint.setShader(progressGradient);
            // Insetting the rectangle by the stroke width gives the arc the same radius as the
            // track circle.
            RectF workBounds = new RectF(bounds.left + strokeWidth,
                    bounds.top + strokeWidth,
                    bounds.right - strokeWidth,
                    bounds.bottom - strokeWidth);

            // The sweep is worked out in integer math. Progress 90 with maximum 360 sweeps 90
            // degrees, and progress 1000 with maximum 8000 sweeps 45 degrees.
            canvas.drawArc(workBounds, 0, (int)(progress*360 / maxProgress), false, strokePaint);
        }

        // Restoring before the dots are drawn means their positions are worked out on the
        // unrotated canvas, measured from the top by sin and cos.
        canvas.restoreToCount(saveCount);

        // draw a dot on the circle for each gap time not yet reached
        if (gapTimes!=null&&gapTimes.length>0&&maxProgress>0){
            for (int i = 0; i < gapTimes.length; i++) {
                float radius2 = bounds.centerX() - strokeWidth;
                // A gap time of 4000 with a maximum of 8000 gives 180 degrees, the bottom of the
                // ring.
                float circleTime = (float) ((gapTimes[i] * 360 / maxProgress));
                float radian = (float) Math.abs(circleTime * Math.PI / 180);
                // Once progress passes a gap point, its dot is no longer drawn.
                if (progress <= gapTimes[i]){
                    // At 0 degrees the dot sits at the top, with cy equal to the center minus the
                    // radius. It moves clockwise as the angle grows, matching the arc. centerX
                    // stands in for centerY because the view is square.
                    float cx = (float) Math.abs(radius2 * Math.sin(radian) + bounds.centerX());
                    float cy = (float) Math.abs(bounds.centerX() - radius2 * Math.cos(radian));
                    canvas.drawCircle(cx,cy,ViewUtil.dpToPxApp(1.25f),dotPaint);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width is used, and the view is forced square with a side of at least 100 px.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        if (size < 100) {
            size = 100;
        }
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The gradients are centered on the view, so they are rebuilt on every size change.
        bounds = new RectF(0, 0, w, h);

        backgroundGradient = new SweepGradient(bounds.centerX(), bounds.centerY(),backgroundColors,gradientPositions);
        progressGradient = new SweepGradient(bounds.centerX(), bounds.centerY(),progressColors,gradientPositions);
    }

    public void setGapTimes(int[] gapTimes) {
        // The array is kept as given, and the change appears on the next redraw.
        this.gapTimes = gapTimes;
    }

    /**
     * Set the maximum progress of the SweepCricleView.
     *
     * @param max
     *            the maximum progress the SweepCricleView can animate to. By default this is set to
     *            360.
     */
    public void setMax(int max) {
        // A maximum of zero or less skips both the progress arc and the dots in onDraw.
        // postInvalidate lets this be called off the UI thread.
        maxProgress = max;
        postInvalidate();
    }

    public void setProgress(int progress){
        // The value is compared with maxProgress and the gap times, so it must use the same unit.
        this.progress = progress;
        postInvalidate();
    }
}
