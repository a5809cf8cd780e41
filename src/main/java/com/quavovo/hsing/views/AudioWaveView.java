/*
 * An ImageView that paints its image as usual and then, when showCursor is set, draws a vertical
 * line in the secondary colour at cursorX. onMeasure caches the measured size, which drawCursor
 * uses both to clamp the cursor position and to set the line length. setSrc replaces the image
 * with a bitmap loaded synchronously through the image-loader singleton.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.utils.ViewUtil;


public class AudioWaveView extends ImageView {
    private float width;
    private float height;

    private Paint primaryPaint;
    private Paint secondaryPaint;

    private int primaryColor;
    private int secondaryColor;

    private float strokeWidth;

    /**
     * Measured in pixels from the left edge. It is clamped to the view width each time the view
     * draws.
     */
    private float cursorX;
    private boolean showCursor;

    public AudioWaveView(Context context) {
        this(context, null);
    }

    public AudioWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.primaryColor = Color.WHITE;
        this.secondaryColor = Color.RED;
        // 1.34 dp is converted to pixels once, at construction. Both paints take this value in
        // initPaints, so changing strokeWidth later does not affect them.
        this.strokeWidth = ViewUtil.dpToPxApp(1.34F);
        this.cursorX = 0.0F;
        this.showCursor = true;
        this.initPaints();
    }

    /**
     * The two paints share every setting except colour, which is copied from the colour fields at
     * this moment.
     */
    private void initPaints() {
        this.primaryPaint = new Paint();
        this.primaryPaint.setColor(this.primaryColor);
        this.primaryPaint.setStrokeWidth(this.strokeWidth);
        this.primaryPaint.setAntiAlias(true);
        this.primaryPaint.setFilterBitmap(true);
        this.primaryPaint.setStrokeCap(Paint.Cap.ROUND);
        this.primaryPaint.setStyle(Paint.Style.FILL);
        this.secondaryPaint = new Paint();
        this.secondaryPaint.setColor(this.secondaryColor);
        this.secondaryPaint.setStrokeWidth(this.strokeWidth);
        this.secondaryPaint.setAntiAlias(true);
        this.secondaryPaint.setFilterBitmap(true);
        this.secondaryPaint.setStrokeCap(Paint.Cap.ROUND);
        this.secondaryPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first so that the cursor line ends up on top of it.
        super.onDraw(canvas);
        if (this.showCursor) {
            this.drawCursor(canvas);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached here because drawCursor has no other size source. Before the first measure, both
        // are 0, so the cursor draws at x 0 with no length.
        this.width = (float) this.getMeasuredWidth();
        this.height = (float) this.getMeasuredHeight();
    }

    /**
     * loadImageSync blocks the calling thread until the drawable resource is decoded. A null
     * result clears the image.
     */
    public void setSrc(int resid) {
        String uri = "drawable://" + resid;
        final ImageLoader imageLoader = ImageLoader.getInstance();
        this.setImageBitmap(imageLoader.loadImageSync(uri));

        this.invalidate();
    }

    private void drawCursor(Canvas canvas) {
        // The clamp is written back to the field. For example, with cursorX 500 and width 400, the
        // line is drawn at 400 and cursorX stays 400 afterwards.
        if (this.cursorX >= this.width) {
            this.cursorX = this.width;
        }

        canvas.drawLine(this.cursorX, 0.0F, this.cursorX, this.height, this.secondaryPaint);
    }
}
