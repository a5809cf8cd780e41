/*
 * Image view that sets its width to keep the drawable's aspect ratio at the view's height, then
 * animates a translucent white diagonal band sweeping across the image. onDraw first corrects the
 * width through a layout pass, with onSizeChanged recording the new size, and draws only once the
 * width matches. Each drawn frame moves the gradient and schedules the next frame 50 ms later.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

public class StreamerImageView extends ImageView {
    private int viewWidth;
    private int viewHeight;
    private Paint paint = new Paint();
    private float offsetX;
    private float offsetY;

    /**
     * Band from (-25dp, 5dp) to (0, -5dp); CLAMP extends the end colours over the rest of the
     * canvas.
     */
    private LinearGradient gradient = new LinearGradient(-ViewUtil.dpToPxApp(25), ViewUtil.dpToPxApp(5), 0, -ViewUtil.dpToPxApp(5),
            new int[]{
                    getContext().getResources().getColor(R.color.pure_white_0),
                    getContext().getResources().getColor(R.color.pure_white_40),
                    getContext().getResources().getColor(R.color.pure_white_0)
            },
            new float[]{0, 0.5f, 1},
            Shader.TileMode.CLAMP);
    private Matrix matrix;
    private int drawnWidth;

    public StreamerImageView(Context context) {
        this(context, null);
    }

    public StreamerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StreamerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint.setShader(gradient);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(3, 2, 2, 0xffff00ff);

        matrix = new Matrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawnWidth = 0;
        if (getDrawable() != null) {
            // The drawable is scaled to the view height. For example, a 100x50 image in a
            // 100px-tall view gives scale = 0.5 and drawnWidth = 200.
            float scale = (float) getDrawable().getIntrinsicHeight() / viewHeight;
            drawnWidth = (int) (getDrawable().getIntrinsicWidth() / scale);
        }
        // A mismatch skips drawing this frame; the new width goes through layout and
        // onSizeChanged, and a later frame passes this check.
        if (viewWidth != drawnWidth) {
            getLayoutParams().width = drawnWidth;
            requestLayout();
            return;
        }

        // 绘制图像
        getDrawable().draw(canvas);
        canvas.drawPaint(paint);
        if (matrix != null) {
            // Moves 5dp per frame on both axes. At density 2, offsetX grows by 10px every 50 ms
            // and wraps to -50px once it passes drawnWidth + 150px.
            offsetX += ViewUtil.dpToPxApp(50) / 10;
            offsetY += ViewUtil.dpToPxApp(50) / 10;
            if (offsetX > drawnWidth + ViewUtil.dpToPxApp(75)) {
                offsetX = -ViewUtil.dpToPxApp(25);
                offsetY = -ViewUtil.dpToPxApp(25);
            }
            matrix.setTranslate(offsetX, offsetY);
            gradient.setLocalMatrix(matrix);
            postInvalidateDelayed(50);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }
}
