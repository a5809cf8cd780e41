/*
 * Rounded-corner text label that counts down in one-second steps and then switches to a pending
 * state. The ticker runnable decrements remaining, shows it through DateUtil and reposts itself
 * until the value drops below zero, then calls setStatu(0) and notifies the listener; detaching
 * from the window removes it. onDraw paints a 7dp rounded background from fillPaint, or in status
 * 2 a white or dark panel with an orange progress bar, before the normal text drawing. setStatu
 * and setType control colours, text and clickability.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

public class CountdownTextView extends TextView {

    private Paint fillPaint,overLayPaint;
    private boolean showProgress;

    private long remaining, startTime;

    private String text = "";   // 显示内容
    private int status = 0;

    private int type;

    Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Each tick subtracts 1000 ms; starting at 2500 it shows 1500, 500 and then -500, and
            // the -500 tick ends the countdown, with setStatu replacing that text.
            remaining -= 1000;
            text = DateUtil.formatCountdown(remaining);
            setText(text);

            if (remaining >= 0) {
                postDelayed(ticker, 1000);
            } else {
                // Clamped so getCountdown reports 0 once finished.
                remaining = 0;
                setStatu(0);
                if (listener != null) listener.onCountdownFinished(getId(), CountdownTextView.this);
            }
        }
    };

    public CountdownTextView(Context context) {
        this(context, null);
    }

    public long getCountdown() {
        return remaining;
    }

    public CountdownTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the self-reposting ticker so it does not keep running for a detached view.
        removeCallbacks(ticker);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null) return;
        if (status == 2) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            if (showProgress) {
                // An offscreen layer, so the SRC_ATOP bar below is composed only against the
                // rounded panel drawn into it and stays inside that shape.
                int layerId = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);

                // 设置背景为白色或黑白半透明
                overLayPaint.setColor(getContext().getResources().getColor(type == 1 ? R.color.pure_black_70 : R.color.pure_white));
                canvas.drawRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), ViewUtil.dpToPxApp(7.0F), ViewUtil.dpToPxApp(7.0F), overLayPaint);

                overLayPaint.setColor(getContext().getResources().getColor(R.color.orange));
                overLayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                // Fraction of time still remaining; the bar grows as time runs out, e.g. startTime
                // 10000 and remaining 2500 give 0.25, so the orange rect covers 75% of the width.
                float progress = (float)remaining / (float)startTime;
                canvas.drawRoundRect(new RectF(0, 0, (1 - progress) * getMeasuredWidth(), getMeasuredHeight()), ViewUtil.dpToPxApp(7.0F), ViewUtil.dpToPxApp(7.0F), overLayPaint);

                // Cleared before the layer is restored, so the next panel drawn with this paint
                // uses normal compositing.
                overLayPaint.setXfermode(null);

                canvas.restoreToCount(layerId);
            } else {
                overLayPaint.setColor(getContext().getResources().getColor(R.color.pure_white));
                canvas.drawRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), ViewUtil.dpToPxApp(7.0F), ViewUtil.dpToPxApp(7.0F), overLayPaint);
            }
        } else {
            canvas.drawRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), ViewUtil.dpToPxApp(7.0F), ViewUtil.dpToPxApp(7.0F), fillPaint);
        }
        // Background first, then the superclass draws the text on top of it.
        super.onDraw(canvas);
    }

    /**
     * Only updates the stored value and redraws; it neither starts nor stops the ticker.
     */
    public void setProgress(long milisec) {
        remaining = milisec;
        invalidate();
    }

    /**
     * 0 selects the orange pending look, any other value the blue received look; type 1 views keep
     * their current clickable state, others are clickable only while pending.
     */
    public void setStatu(int statu) {
        if (statu == 0) {
            if (type != 1) setClickable(true);
            fillPaint.setColor(getContext().getResources().getColor(R.color.orange));
            text = HSingApplication.getResString(R.string.pending);
            setTextColor(getContext().getResources().getColor(R.color.pure_white));
        } else {
            if (type != 1) setClickable(false);
            fillPaint.setColor(Color.parseColor("#66ADFF"));
            text = HSingApplication.getResString(R.string.received);
            setTextColor(getContext().getResources().getColor(R.color.pure_white_60));
        }
        setText(text);

        postInvalidate();
    }

    public void setType(int type) {
        // Makes the view clickable whatever the type, after which setStatu changes clickability
        // only for views not of type 1.
        this.type = type;
        setClickable(true);
    }

    private void initPaints() {
        // Starts non-clickable with centred 9dp text until setType or setStatu changes it.
        setClickable(false);

        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getContext().getResources().getColor(R.color.orange));

        overLayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overLayPaint.setStyle(Paint.Style.FILL);
        // overLayPaint starts with SRC_ATOP; onDraw sets and clears the mode around the progress
        // bar.
        overLayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    CountdownListener listener;

    public void setonCountdownListener(CountdownListener listener) {
        this.listener = listener;
    }

    /**
     * Called from the ticker on the UI thread, with this view's id and the view itself, once the
     * countdown passes zero.
     */
    public static interface CountdownListener {
        public void onCountdownFinished(int viewId, View view);
    }

}
