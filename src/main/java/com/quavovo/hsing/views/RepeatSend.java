/*
 * Shows a countdown number over a pill-shaped filled background, with an arc that sweeps clockwise
 * from the top as time passes. Attaching to a window starts a ticker thread. While the view is
 * visible, that thread adds 20 degrees every 111 ms and requests a redraw. When the arc reaches
 * 360 degrees, the angle resets and cancel() is posted to the UI thread, which hides the view and
 * notifies the listener. Detaching ends the thread at its next loop check.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.interfaces.OnCancleListener;
import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

import java.util.Locale;

public class RepeatSend extends TextView implements Runnable {

    private Context context;
    private Paint paint;
    private volatile boolean detached = false;
    /**
     * A ticker thread exits once it is no longer the thread stored here, so after a reattach only
     * the newest thread keeps ticking.
     */
    private volatile Thread tickThread;
    private int width;
    private int height;
    private RectF backgroundRect;
    private RectF arcRect;
    /**
     * Swept angle in degrees, used by both the ticker thread and onDraw, so it is read and written
     * only through the synchronized accessors.
     */
    private float angle = 0f;
    private float angleStep;
    private OnCancleListener cancelListener;

    synchronized private void setAngle(float angle) {
        this.angle = angle;
    }

    synchronized private float getAngle() {
        return this.angle;
    }

    public void cancel() {

        setVisibility(View.GONE);
        if(cancelListener != null)
            cancelListener.onCancel();
    }

    public void setOnCancleListener(OnCancleListener listener) {
        cancelListener = listener;
    }

    public RepeatSend(Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // 18 steps of 20 degrees make a full circle, which at 111 ms each takes about 2 seconds
        // (1998 ms).
        angleStep = 360f / 18f;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(context.getResources().getColor(R.color.orange));
        paint.setStrokeWidth(ViewUtil.dpToPx(context, 4.67f));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
        setAngle(0);
        tickThread = new Thread(this);
        tickThread.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The count falls from 20 to 0 as the angle grows. At 180 degrees it is (1 - 0.5) * 20 =
        // 10, and at 20 degrees (int) 18.9 = 18.
        setText(String.format(Locale.US, HSingApplication.getResString(R.string.repeat_send_count),
                                (int)((1.0f - getAngle() / 360.0f) * 20f)));

        paint.setAlpha(255);
        paint.setStyle(Paint.Style.FILL);
        // Corner radii of half the width and height give the background fully rounded ends.
        canvas.drawRoundRect(backgroundRect, width/2, height/2, paint);

        paint.setAlpha(179);
        paint.setStyle(Paint.Style.STROKE);
        // A start angle of 270 degrees puts the arc's starting point at the top of the oval.
        canvas.drawArc(arcRect, 270f, getAngle(), false, paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        // The background is inset by the full stroke width (4.67 dp) and the arc by half of it.
        // Since the stroke is centred on the arc's oval, the arc fills the margin between the
        // background and the view edge.
        backgroundRect = new RectF(0 + ViewUtil.dpToPx(context, 4.67f),
                0 + ViewUtil.dpToPx(context, 4.67f),
                width - ViewUtil.dpToPx(context, 4.67f),
                height - ViewUtil.dpToPx(context, 4.67f));

        arcRect = new RectF(0 + ViewUtil.dpToPx(context, 2.34f),
                0 + ViewUtil.dpToPx(context, 2.34f),
                width - ViewUtil.dpToPx(context, 2.34f),
                height - ViewUtil.dpToPx(context, 2.34f));
    }

    @Override
    public void run() {
        // Checking against tickThread lets a thread that a later attach has replaced stop by
        // itself.
        while (!detached && Thread.currentThread() == tickThread) {
            try {
                Thread.sleep(111);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // While the view is hidden the angle does not advance, so the countdown pauses.
            if (getVisibility() == View.VISIBLE) {
                postInvalidate();
                setAngle(getAngle() + angleStep);
                if (getAngle() >= 360f) {
                    setAngle(0);
                    // cancel() changes visibility, which has to happen on the UI thread, so it is
                    // posted rather than called from the ticker thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            cancel();
                        }
                    });

                }

            }
        }
    }
}
