/*
 * Draws a heart icon whose look is picked by an integer state and, for states other than 0 and 3,
 * fills the heart with a scrolling wave whose height follows a progress fraction. setState stores
 * the state and progress, moves the wave band up or down and, on state 1, starts a background
 * thread running run(). That thread shifts the band left every 30 ms and requests redraws until
 * stop() is called. onMeasure sizes the full-view bounds and the band, which is three view widths
 * wide. onDraw loads the bitmaps through the image loader on first use, keeps them, and masks the
 * wave to the heart shape. The band rectangle is shared with the animation thread and guarded by
 * locking on the view.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

public class RelationHeart extends View implements Runnable {

    /**
     * Starts true, so the first state-1 call to setState launches the thread. It is volatile
     * because run() polls it on the animation thread.
     */
    private volatile boolean stopped = true;
    private Thread animThread;
    private Paint paint;
    private float progress;
    private int width;
    private int height;
    private RectF bounds;
    /**
     * Wave band, three view widths wide and one view height tall. Its top sits at height * (1 -
     * progress); run() moves it sideways, while setState and onMeasure place it vertically.
     */
    private RectF waveRect;
    /**
     * 0 shows only the base image, 3 only the top image, and any other value shows the masked wave
     * with the top image over it.
     */
    private int state;
    private Bitmap baseBitmap;
    private Bitmap waveBitmap;
    private Bitmap topBitmap;

    // 是否选中
    private boolean selected = false;

    public RelationHeart(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setAntiAlias(true);
    }

    /**
     * The flag is read only when a bitmap is loaded, so it affects the size and drawable of
     * bitmaps not yet cached.
     */
    public void select() {
        selected = true;
    }

    /**
     * Tells run() to leave its loop and waits up to 500 ms for the thread to end, which covers the
     * loop's 30 ms sleep.
     */
    public void stop() {
        stopped = true;
        if (animThread != null)
            try {
                animThread.join(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Turns on anti-aliasing and bitmap filtering for every bitmap drawn this frame, so the
        // images scaled into the bounds are smoothed.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        if (state == 0) {
            // Bitmaps are loaded synchronously on the UI thread the first time they are drawn, or
            // again after they were recycled, and are then kept in the fields.
            if (baseBitmap == null || baseBitmap.isRecycled()) {
                ImageLoader imageLoader = ImageLoader.getInstance();
                baseBitmap = imageLoader.loadImageSync("drawable://2131232079",
                                        new ImageSize(
                                                ViewUtil.dpToPxApp(17),
                                                ViewUtil.dpToPxApp(17)),
                                                HSingApplication.defaultImageOptions);
            }
            canvas.drawBitmap(baseBitmap, null, bounds, paint);
        } else if (state == 3) {
            if(topBitmap == null || topBitmap.isRecycled()) {
                ImageLoader imageLoader = ImageLoader.getInstance();
                // selected picks both the larger decode size (28 dp instead of 17 dp) and the
                // alternate drawable.
                topBitmap = imageLoader.loadImageSync("drawable://" + (selected ? R.drawable.relation_heart_none_b : R.drawable.relation_heart_none),
                        new ImageSize(
                                ViewUtil.dpToPxApp(selected ? 28 : 17),
                                ViewUtil.dpToPxApp(selected ? 28 : 17)),
                        HSingApplication.defaultImageOptions);
            }
            canvas.drawBitmap(topBitmap, null, bounds, paint);
        } else {
            if (baseBitmap == null || baseBitmap.isRecycled()) {
                ImageLoader imageLoader = ImageLoader.getInstance();
                baseBitmap = imageLoader.loadImageSync("drawable://2131232079",
                        new ImageSize(
                                ViewUtil.dpToPxApp(17),
                                ViewUtil.dpToPxApp(17)),
                        HSingApplication.defaultImageOptions);
            }

            if (waveBitmap == null || waveBitmap.isRecycled()) {
                ImageLoader imageLoader = ImageLoader.getInstance();
                waveBitmap = imageLoader.loadImageSync("drawable://" + (selected ? R.drawable.heart_wave_b : R.drawable.heart_wave),
                                        new ImageSize(
                                                ViewUtil.dpToPxApp(selected? 80 : 51),
                                                ViewUtil.dpToPxApp(selected ? 22 : 14.67f)),
                                                HSingApplication.defaultImageOptions);
            }

            if(topBitmap == null || topBitmap.isRecycled()) {
                ImageLoader imageLoader = ImageLoader.getInstance();
                topBitmap = imageLoader.loadImageSync("drawable://" + (selected ? R.drawable.relation_heart_none_b : R.drawable.relation_heart_none),
                        new ImageSize(
                                ViewUtil.dpToPxApp(selected ? 28 : 17),
                                ViewUtil.dpToPxApp(selected ? 28 : 17)),
                        HSingApplication.defaultImageOptions);

            }

            // The wave and heart go into an offscreen layer so SRC_IN keeps the base heart only
            // where the wave has already painted, filling the heart up to the wave line without
            // touching what lies beneath on the canvas.
            int saveCount = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);

            // Locked because the animation thread edits waveRect's edges in place, and a frame
            // could otherwise read a half-moved rectangle.
            synchronized (this) {
                canvas.drawBitmap(waveBitmap, null, waveRect, paint);
            }
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(baseBitmap, null, bounds, paint);
            // Cleared so the top bitmap and later draws blend normally.
            paint.setXfermode(null);
            canvas.restoreToCount(saveCount);
            canvas.drawBitmap(topBitmap, null, bounds, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Rectangles are rebuilt only when the size changes. The band keeps its top from the
        // stored progress, and its left edge goes back to 0.
        if (width != getMeasuredWidth() || height != getMeasuredHeight()) {
            width = getMeasuredWidth();
            height = getMeasuredHeight();
            bounds = new RectF(0, 0, width, height);
            synchronized (this) {
                // Example: height 60 and progress 0.25 give top 45 and bottom 105, so the band
                // covers the lowest quarter of the view. Progress 0 puts it fully below the view,
                // and progress 1 fills the view.
                waveRect = new RectF(0, height * (1 - progress), width * 3, height * (1 - progress) + height);
            }
        }
    }

    @Override
    public void run() {
        while (!stopped) {
            try {
                // 30 ms per step gives about 33 redraws a second.
                Thread.sleep(30);

                synchronized (this) {
                if(waveRect != null) {
                    // Both edges move by the same amount, so the band keeps its width of three
                    // view widths.
                    waveRect.left -= ViewUtil.dpToPxApp(0.33f);
                    waveRect.right -= ViewUtil.dpToPxApp(0.33f);
                    // Wraps once two widths have scrolled past. With width 50 the band jumps from
                    // left -100 back to 0, and its right edge returns to 150.
                    if (waveRect.left <= -width * 2) {
                        waveRect.left = 0;
                        waveRect.right = width * 3;
                    }
                    postInvalidate();
                }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void setState(int state, float progress) {
        this.state = state;
        this.progress = progress;

        // Before the first measure the band does not exist yet, and onMeasure later applies the
        // stored progress.
        if(waveRect != null) {
            waveRect.top = height * (1 - progress);
            waveRect.bottom = waveRect.top + height;
        }

        postInvalidate();
        // A thread starts only for state 1. The stopped check keeps a repeat call from starting a
        // second thread while one is running.
        if (this.state == 1 && stopped) {
            stopped = false;
            animThread = new Thread(this);
            animThread.start();
        }
    }
}
