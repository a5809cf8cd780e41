package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Avatar image clipped to a circle, or to a rounded rectangle once a corner radius is set, with an
 * optional border ring drawn over the edge. Sizes are in px.
 */
public class BorderRoundImageView extends AppCompatImageView {
    private float mBorder = 0;
    private int mBorderColor = 0xFFFFFFFF;
    private float mRadius = 0;
    private boolean drawStroke = true;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BorderRoundImageView(Context context) {
        super(context);
    }

    public BorderRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmBorder(float border) {
        this.mBorder = border;
        invalidate();
    }

    public void setmBorderColor(int color) {
        this.mBorderColor = color;
        invalidate();
    }

    /**
     * With false the border is left out, whatever its width.
     */
    public void setDrawStroke(boolean drawStroke) {
        this.drawStroke = drawStroke;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        // Radius 0 means a circle on the shorter side.
        if (mRadius > 0) {
            clipPath.addRoundRect(rect, mRadius, mRadius, Path.Direction.CW);
        } else {
            clipPath.addCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2f, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (drawStroke && mBorder > 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(mBorder);
            borderPaint.setColor(mBorderColor);
            // The ring is drawn inside the view, half a stroke in from the edge.
            rect.inset(mBorder / 2f, mBorder / 2f);
            if (mRadius > 0) {
                canvas.drawRoundRect(rect, mRadius, mRadius, borderPaint);
            } else {
                canvas.drawCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2f, borderPaint);
            }
        }
    }
}
