/*
 * Draws an image twice as two squares that grow outward from the centre while fading, like a
 * speaking pulse. A background thread started by start() moves the squares and lowers their alpha
 * every 40 ms, then asks the UI thread to redraw. onDraw builds the geometry on its first pass
 * after setInfo and loads the bitmap for the id given to setImage. The thread works only once
 * viewWidth and viewHeight are non-zero. setImage and setInfo must both be called before anything
 * is drawn.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ViewUtil;

public class SeatSpeakView extends View implements Runnable {

    /**
     * Two squares are in use. The second starts further in, which staggers the two pulses.
     */
    private RectF[] rects;
    private int[] alphas;
    private float baseLeft, baseRight, baseTop, baseBottom;
    private float moveStep;
    private float alphaStep;
    private int inset;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private Thread animThread;
    private boolean stopped = true;
    private int imageWidth, imageHeight, resId;
    private int loadedResId;
    private Paint paint;
    private Bitmap speakBitmap;
    private int width, height;

    public SeatSpeakView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        rects = new RectF[2];
        alphas = new int[rects.length];

    }

    private void resetRects() {
        for (int i = 0; i < rects.length; ++i) {
            if (rects[i] != null) {
                rects[i].set(baseLeft + inset * i, baseTop + inset * i, baseRight - inset * i, baseBottom - inset * i);
            }
            // Alpha values may exceed 255 or go negative. The second square starts at 382, and
            // onDraw clamps negative values to 0.
            alphas[i] = (255 + 127 * i);
        }
    }
    public void start() {
        if (stopped) {
            stopped = false;
            // If a thread is still alive after a recent stop, it is reused: it sees stopped
            // cleared and keeps looping.
            if (animThread == null || !animThread.isAlive()) {
                animThread = new Thread(this);
                animThread.start();
            }
        }
    }

    public void stop() {
        stopped = true;
        if (animThread != null) {
            animThread.interrupt();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (resId <= 0) {
            return;
        }

        if (viewWidth == 0 || viewHeight == 0) {
            int measuredWidth = getMeasuredWidth();
            // The step size brings the base square to the view edge in 40 ticks. For example, a
            // 200px view with a 100px image gives baseLeft 50, moveStep 1.25 and inset 25. The
            // second square starts at 75 and first resets after 60 ticks, 20 ticks behind the
            // first.
            moveStep = (measuredWidth - width) / 2.0f / 40.0f;
            alphaStep = 255.0f / 40.0f;
            baseLeft =  (measuredWidth - width) / 2.0f;
            baseRight = baseLeft + width;
            baseTop =  (measuredWidth - height) / 2.0f;
            baseBottom = baseTop + height;
            inset = (int) baseLeft / 2;
            for (int i = 0; i < rects.length; ++i) {
                rects[i] = new RectF(baseLeft + inset * i, baseTop + inset * i, baseRight - inset * i, baseBottom - inset * i);
                alphas[i] = (255 + 127 * i);
            }
            // Set last so the animation thread only sees fully built rects.
            viewWidth = measuredWidth;
            // The view is treated as square using its measured width.
            viewHeight = measuredWidth;
        }

        // Reloads synchronously whenever no usable bitmap is cached or the id has changed since
        // the last load. The image loader's drawable URI scheme decodes it at the requested size.
        if (speakBitmap == null || speakBitmap.isRecycled() || resId != loadedResId) {
            speakBitmap = ImageLoader.getInstance().loadImageSync("drawable://" + resId, new ImageSize(imageWidth, imageHeight), HSingApplication.defaultImageOptions);
            loadedResId = resId;
            if (speakBitmap == null || speakBitmap.isRecycled()) {
                return;
            }
        }

        for (int i = 0; i < rects.length; ++i) {
            paint.setAlpha(alphas[i] > 0 ? alphas[i] : 0);
            canvas.drawBitmap(speakBitmap, null, rects[i], paint);
        }
    }


    // Grows and fades the rects every 40 ms until stopped, then resets them.
    @Override
    public void run() {
        while (!stopped) {
            if (viewWidth != 0 && viewHeight != 0) {
                for (int i = 0; i < rects.length; ++i) {
                    rects[i].left -= moveStep;
                    rects[i].top -= moveStep;
                    rects[i].right += moveStep;
                    rects[i].bottom += moveStep;
                    // The int field takes the float result truncated. With alphaStep 6.375, 255
                    // becomes 248.
                    alphas[i] -= alphaStep;
                    // Once a square touches any edge it restarts at the base size, fully opaque.
                    if (rects[i].left <= 0 || rects[i].top <= 0 || rects[i].right >= viewWidth || rects[i].bottom >= viewHeight) {
                        rects[i].set(baseLeft, baseTop, baseRight, baseBottom);
                        alphas[i] = 255;
                    }
                }
                postInvalidate();
            }

            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // stop() interrupts the sleep. The flag is restored only when stopping, and the
                // loop then exits because stopped is set.
                if (stopped) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        // Puts the squares back at their staggered start positions, so the next start begins
        // fresh.
        resetRects();
        postInvalidate();
    }

    /**
     * The width and height of the drawn square, in dp. Clearing viewWidth makes the next onDraw
     * rebuild the geometry and pauses the thread's stepping until then.
     */
    public void setInfo(float w) {
        this.width = this.height = ViewUtil.dpToPxApp(w);
        viewWidth = 0;
    }

    /**
     * The view does not redraw here. The new id takes effect on the next onDraw, which sees that
     * the id differs from the loaded one.
     */
    public void setImage(int id, int imageW, int imageH) {
        this.imageWidth = imageW;
        this.imageHeight = imageH;
        this.resId = id;
    }

}
