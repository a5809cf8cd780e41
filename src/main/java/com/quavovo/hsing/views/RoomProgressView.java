/*
 * Draws a light grey rounded bar and fills the share set by a 0–100 progress with an orange
 * gradient, clipped to the bar. Ten white divider lines are then drawn on top. The fill uses
 * SRC_IN inside an offscreen layer, so it shows only where the grey bar was painted.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

public class RoomProgressView extends View {

    private Paint paint;
    private float progress;

    public RoomProgressView(Context context) {
        this(context, null);
    }

    public RoomProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // onDraw clears this mode before drawing anything, so it never applies.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int level = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null,
                Canvas.ALL_SAVE_FLAG);

        paint.setXfermode(null);
        paint.setColor(Color.parseColor("#E5E5E5"));

        RectF rectF = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRoundRect(rectF,
                ViewUtil.dpToPxApp(7), ViewUtil.dpToPxApp(7), paint);

        // Example: width 200 and progress 0.4 give a filled width of 80.
        float w = getMeasuredWidth() * progress;

        // The gradient runs from the left edge to the fill's right edge, so the full colour range
        // shows whatever the progress.
        paint.setShader(new LinearGradient(0, 0, w,
                getMeasuredHeight(),
                Color.parseColor("#FFDB98"),
                Color.parseColor("#FB8E09"), Shader.TileMode.REPEAT));

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawRoundRect(new RectF(0, 0, w, getMeasuredHeight()),
                ViewUtil.dpToPxApp(7), ViewUtil.dpToPxApp(7), paint);
        paint.setXfermode(null);

        canvas.restoreToCount(level);

        // 画分割线
        paint.setShader(null);
        paint.setColor(getContext().getResources().getColor(R.color.pure_white));
        for(int i = 1; i < 11; ++ i) {
            // Integer division sets the spacing. Width 205 gives steps of 20, so lines fall at 20
            // through 200. Width 200 puts the tenth line on the right edge.
            int x = getMeasuredWidth() / 10 * i;
            canvas.drawLine(
                    x, 0, x + 1,
                    getMeasuredHeight(),
                    paint);
        }

        super.onDraw(canvas);
    }

    public void setProgress(int progress) {
        // Takes a percentage, so 40 becomes 0.4. Values outside 0–100 are not clamped.
        this.progress = progress / 100.f;
        invalidate();
    }
}
