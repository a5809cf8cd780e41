/*
 * Draws the view's drawable clipped to a circle or to a rounded rectangle, optionally over a
 * filled rounded-rect border. The shape type and corner radius come from XML attributes, setters
 * or saved instance state. Layout fixes the geometry: onMeasure squares the view and sets the
 * circle radius, and onSizeChanged builds the rounded-rect bounds. onDraw then uses that geometry
 * to draw the border and masked image each frame.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;

import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

/**
 * Simple implementation of an {@link ImageView} that shows a circle or rounded-rect bitmap.
 */
public class RoundImageView1 extends ImageView {
    /**
     * Shape constants stored in type. setType maps any other value to TYPE_CIRCLE.
     */
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    /**
     * Circle radius in pixels, set in onMeasure as half the squared side. It stays 0 until the
     * first measure pass in circle mode.
     */
    private int radius;
    private int size;

    /**
     * Whole-view bounds used to fill the border. It is built only in round mode, by onSizeChanged.
     */
    private RectF boundsRect;
    /**
     * Image area: the view inset by padding plus borderWidth on each side, so the border fill
     * stays visible around it.
     */
    private RectF contentRect;
    private Paint borderPaint;
    private Paint bitmapPaint;

    private float borderRadius;
    private int borderColor;
    private int borderWidth;
    private int type;

    public RoundImageView1(Context context) {
        super(context);
        initPaints();
    }

    /**
     * Attribute index 0 is the corner radius in pixels and index 1 is the shape. The one-argument
     * constructor skips this, leaving radius 0 and the circle type.
     */
    public RoundImageView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);//Default 10dp
        borderRadius = a.getDimensionPixelSize(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().getDisplayMetrics()));
        type = a.getInt(1, TYPE_CIRCLE);
        a.recycle();
    }

    private void initPaints() {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
    }

    /**
     * Reuses a BitmapDrawable's own bitmap. Any other drawable is rendered into a new ARGB_8888
     * bitmap on every call. Returns null if allocation runs out of memory, and drawImage then
     * skips drawing.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Drawables without an intrinsic size, which report -1, are rendered at the view's
        // measured size instead.
        if (width <= 0 || height <= 0) {
            width = getMeasuredWidth();
            height = getMeasuredHeight();
        }

        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        } catch (OutOfMemoryError  ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }

    /**
     * The paint keeps its default FILL style, so the whole bounds are filled with borderColor. The
     * image is drawn afterwards inside contentRect, which is inset by borderWidth, so only a ring
     * of this fill shows.
     */
    private void drawBorder(Canvas canvas) {
        borderPaint.setAntiAlias(true);
        borderPaint.setFilterBitmap(true);

        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        if (boundsRect != null && borderPaint != null) {
            canvas.drawRoundRect(boundsRect, borderRadius, borderRadius, borderPaint);
        }
    }

    /**
     * Masks through an offscreen layer. The shape is drawn first, then the bitmap with SRC_IN
     * keeps only the pixels that cover the shape. Passing a null source rect stretches the whole
     * bitmap into dstRect, ignoring its aspect ratio.
     */
    private void drawImage(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Bitmap bitmap = drawableToBitmap(drawable);
        if (bitmap == null) {
            return;
        }

        RectF dstRect = new RectF();
        if (type == TYPE_ROUND) {
            dstRect.set(contentRect);
            canvas.saveLayer(contentRect,null,Canvas.ALL_SAVE_FLAG);
            canvas.drawRoundRect(contentRect, borderRadius, borderRadius, bitmapPaint);
        } else {
            // Circle mode ignores padding. For example, radius 100 gives a destination of
            // (0,0,200,200), centred on (100,100).
            dstRect.set(radius - radius, radius - radius, radius + radius, radius + radius);
            canvas.saveLayer(dstRect,null,Canvas.ALL_SAVE_FLAG);
            canvas.drawCircle(radius, radius, radius, bitmapPaint);
        }
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, dstRect, bitmapPaint);
        // Clears the transfer mode so the next shape mask is drawn normally rather than being
        // clipped by it.
        bitmapPaint.setXfermode(null);
        // Pops the saveLayer, compositing the masked result onto the canvas.
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        // Only round mode has a border. Circle mode draws the image alone.
        if(type == TYPE_ROUND) {
            drawBorder(canvas);
            drawImage(canvas);

        } else {
            drawImage(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.e("TAG", "onMeasure");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Circle mode forces a square of the smaller side. For example, 300x200 becomes 200x200
        // with radius 100.
        if (type == TYPE_CIRCLE) {
            size = Math.min(getMeasuredWidth(), getMeasuredHeight());
            radius = size / 2;
            setMeasuredDimension(size, size);
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("state_instance"));
            type = bundle.getInt("state_type");
            borderRadius = bundle.getFloat("state_border_radius");
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Only type and border radius are saved, nested with the superclass state under their own
     * keys. Border width and colour are not kept.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("state_instance", super.onSaveInstanceState());
        bundle.putInt("state_type", type);
        bundle.putFloat("state_border_radius", borderRadius);

        return bundle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (type == TYPE_ROUND) {
            contentRect = new RectF(getPaddingStart() + borderWidth, getPaddingTop() + borderWidth,
                    getWidth() - borderWidth - getPaddingEnd(), getHeight() - borderWidth - getPaddingBottom());
            boundsRect = new RectF(0, 0, getWidth(), getHeight());
        }
    }

    /**
     * Converts dp to whole pixels by rounding. For example, 2dp at density 2.75 gives 5.5 + 0.5,
     * which becomes 6. A zero width returns early and keeps the previous border. Neither rect nor
     * redraw is updated here.
     */
    public void setBorder(float width, int color) {
        if(width == 0) {
            return;
        }
        Context context = getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.density;

        borderWidth = (int) (width * density + 0.5f);
        borderColor = color;
    }

    /**
     * Takes dp, and redraws only when the pixel value actually changes.
     */
    public void setBorderRadius(float radius) {
        float px = ViewUtil.dpToPxApp(radius);
        if (borderRadius != px) {
            borderRadius = px;
            invalidate();
        }
    }

    public void setType(int type) {
        if (type != this.type) {
            this.type = type;
            if (this.type != TYPE_ROUND &&  this.type != TYPE_CIRCLE) {
                this.type = TYPE_CIRCLE;
            }
            // Round mode needs contentRect and boundsRect, so they are rebuilt at the current size
            // without waiting for a real size change.
            if (this.type == TYPE_ROUND) {
                onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
            }
            // Re-measures so that onMeasure squares the view again, or stops squaring it, for the
            // new type.
            requestLayout();
        }
    }
}
