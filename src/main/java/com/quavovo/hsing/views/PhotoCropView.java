/*
 * Lets the user pan and pinch-zoom a bitmap behind a fixed square crop window, then extract that
 * square. init sizes the window from the display, and setBitmap fits the image over it.
 * onTouchEvent turns gestures into a pending drag or a new scale plus a mode, which onDraw applies
 * through drawDragged or drawZoomed before shading everything outside the window. offsetX,
 * offsetY, scale and the scaled sizes are shared by the drawing code and getCroppedBitmap.
 * setBitmap must run before the view draws or is touched.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quavovo.hsing.utils.ViewUtil;

public class PhotoCropView extends View {

    private int screenWidth;
    private int screenHeight;

    private Paint paint;
    private PorterDuffXfermode xferMode;
    private Bitmap bitmap;
    private Matrix matrix;
    private Rect cropRect;

    /**
     * Gesture type set in onTouchEvent and read by onDraw; 0, before any gesture, draws the
     * setBitmap matrix as is.
     */
    private int mode;
    private static final int MODE_ZOOM_IN = 2;
    private static final int MODE_ZOOM_OUT = 3;
    private static final int MODE_DRAG = 4;

    private float offsetX;
    private float offsetY;

    /**
     * Finger movement gathered since the last draw; drawDragged consumes it and resets it to zero.
     */
    private float dragX;
    private float dragY;
    private float scale;
    private float scaledWidth;
    private float scaledHeight;
    private float zoomRatio;

    private double lastSpacing;
    private float midX;
    private float midY;
    /**
     * -1 marks that no finger position is recorded yet, so the next one-finger move starts with a
     * zero delta instead of a jump.
     */
    private float lastTouchX = -1;
    private float lastTouchY = -1;

    public PhotoCropView(Context context) {
        super(context);
        init();
    }

    private void init() {
        screenWidth = ViewUtil.getDisplayWidth(getContext());
        screenHeight = ViewUtil.getDisplayHeight(getContext());

        // Example: a 1080 by 1920 display gives a side of 864 and the rect 108,528 to 972,1392,
        // centred on the display.
        int cropSideLength = (int) (screenWidth * 0.8f);

        cropRect = new Rect();
        cropRect.left = (screenWidth - cropSideLength) / 2;
        cropRect.top = (screenHeight - cropSideLength) / 2;
        cropRect.right = cropRect.left + cropSideLength;
        cropRect.bottom = cropRect.top + cropSideLength;

        paint = new Paint();
        // DST_OUT erases the destination wherever the source is drawn; onDraw uses it to cut the
        // crop window out of the shade.
        xferMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    }

    /**
     * Scale grows in whole steps from 1 until both sides cover the crop window, so small images
     * are only enlarged. For example, 300 by 200 against an 864 side stops at scale 5 (1500 by
     * 1000). The result is then centred on the screen.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        scale = 1.0f;
        float scaledWidth = this.bitmap.getWidth();
        float scaledHeight = this.bitmap.getHeight();
        while (scaledWidth < cropRect.width() || scaledHeight < cropRect.height()) {
            scale += 1.0f;
            scaledWidth = this.bitmap.getWidth() * scale;
            scaledHeight = this.bitmap.getHeight() * scale;
        }
        this.scaledWidth = scaledWidth;
        this.scaledHeight = scaledHeight;
        offsetX = (ViewUtil.getScreenWidth() - scaledWidth) / 2;
        offsetY = (ViewUtil.getScreenHeight() - scaledHeight) / 2;
        matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(offsetX, offsetY);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.BLACK);

        switch (mode) {
            case MODE_DRAG:
                drawDragged(canvas);
                break;
            case MODE_ZOOM_IN:
            case MODE_ZOOM_OUT:
                drawZoomed(canvas);
                break;
            default:
                canvas.drawBitmap(bitmap, matrix, null);
                break;
        }

        // The shade goes on a separate layer so DST_OUT clears only the translucent fill, not the
        // photo, and the crop window stays unshaded when the layer is restored.
        canvas.saveLayer(0, 0, ViewUtil.getDisplayWidth(this.getContext()),
                ViewUtil.getDisplayHeight(this.getContext()), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(0xb4000000);
        paint.setXfermode(xferMode);
        paint.setColor(Color.BLACK);
        canvas.drawRect(cropRect, paint);
        paint.setXfermode(null);
        canvas.restore();
    }

    /**
     * Scale was already multiplied by zoomRatio in onTouchEvent; this rebuilds the matrix and
     * moves the offsets so the pinch midpoint stays put. Whether to centre is decided from the
     * size before this zoom, held in this.scaledWidth and this.scaledHeight.
     */
    private void drawZoomed(Canvas canvas) {
        matrix.reset();
        matrix.postScale(scale, scale);
        float scaledWidth = bitmap.getWidth() * scale;
        float scaledHeight = bitmap.getHeight() * scale;

        float newOffsetX = this.offsetX;
        float newOffsetY = this.offsetY;
        if (this.scaledWidth < screenWidth) {
            newOffsetX = (screenWidth - scaledWidth) / 2;
        } else {
            // Scaling about the midpoint: with offset 0, midX 500 and ratio 1.2 this gives -100,
            // so the image point that was at 500 stays at 500.
            float zoomedOffsetX = this.offsetX * zoomRatio + midX * (1 - zoomRatio);
            // past the crop's left edge the horizontal offset is left unchanged
            if (!(zoomedOffsetX > cropRect.left)) {
                if (zoomedOffsetX + this.scaledWidth < cropRect.right) {
                    newOffsetX = cropRect.right - this.scaledWidth;
                } else {
                    newOffsetX = zoomedOffsetX;
                }
            }
        }
        if (this.scaledHeight < screenHeight) {
            newOffsetY = (screenHeight - scaledHeight) / 2;
        } else {
            // Vertically the bound is the screen, not the crop window: the offset is clamped
            // between screenHeight - scaledHeight and 0.
            newOffsetY = this.offsetY * zoomRatio + midY * (1 - zoomRatio);
            if (newOffsetY > 0) {
                newOffsetY = 0;
            } else if (screenHeight - newOffsetY > scaledHeight) {
                newOffsetY = screenHeight - scaledHeight;
            }
        }

        matrix.postTranslate(newOffsetX, newOffsetY);
        this.offsetX = newOffsetX;
        this.offsetY = newOffsetY;
        this.scaledWidth = scaledWidth;
        this.scaledHeight = scaledHeight;
        canvas.drawBitmap(bitmap, matrix, null);
    }

    /**
     * Each axis is checked on its own, and a move that would open a gap at a crop edge drops that
     * axis's drag. For example, offsetX 100, crop left 108 and dragX 20 give 120 > 108, so dragX
     * becomes 0.
     */
    private void drawDragged(Canvas canvas) {
        matrix.reset();
        matrix.postScale(scale, scale);
        if (offsetX + dragX > cropRect.left || offsetX + scaledWidth + dragX < cropRect.right) {
            dragX = 0;
        }
        if (offsetY + dragY > cropRect.top || offsetY + scaledHeight + dragY < cropRect.bottom) {
            dragY = 0;
        }
        float newOffsetX = this.offsetX + dragX;
        float newOffsetY = this.offsetY + dragY;
        matrix.postTranslate(newOffsetX, newOffsetY);
        this.offsetX = newOffsetX;
        this.offsetY = newOffsetY;
        dragX = 0;
        dragY = 0;
        canvas.drawBitmap(bitmap, matrix, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                lastTouchX = -1;
                lastTouchY = -1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    lastSpacing = spacing(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The pointer count still includes the finger being lifted, so 2 means one finger
                // remains; its position is forgotten so its next move does not jump.
                if (event.getPointerCount() == 2) {
                    lastTouchX = -1;
                    lastTouchY = -1;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    float x = event.getX();
                    float y = event.getY();
                    if (lastTouchX == -1 && lastTouchY == -1) {
                        lastTouchX = x;
                        lastTouchY = y;
                    }
                    mode = MODE_DRAG;
                    dragX += x - lastTouchX;
                    dragY += y - lastTouchY;
                    invalidate();
                    lastTouchX = x;
                    lastTouchY = y;
                } else if (event.getPointerCount() == 2) {
                    midPoint(event);
                    double newSpacing = spacing(event);
                    if (newSpacing > lastSpacing) {
                        mode = MODE_ZOOM_IN;
                    } else {
                        mode = MODE_ZOOM_OUT;
                    }
                    // Zoom in is always applied. Zoom out is applied only if the image would still
                    // cover the crop window. The baseline moves only when a change is applied, so
                    // a refused pinch keeps comparing against the old spacing.
                    zoomRatio = (float) (newSpacing / lastSpacing);
                    float newScaledWidth = bitmap.getWidth() * scale * zoomRatio;
                    float newScaledHeight = bitmap.getHeight() * scale * zoomRatio;
                    if (mode == MODE_ZOOM_IN || (mode == MODE_ZOOM_OUT
                            && newScaledWidth >= cropRect.width()
                            && newScaledHeight >= cropRect.height())) {
                        scale *= zoomRatio;
                        invalidate();
                        lastSpacing = newSpacing;
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    private double spacing(MotionEvent event) {
        float x = Math.abs(event.getX(0) - event.getX(1));
        float y = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(x * x + y * y);
    }

    private void midPoint(MotionEvent event) {
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        midX = (x0 + x1) / 2;
        midY = (y0 + y1) / 2;
    }

    /**
     * Maps the crop window back to bitmap pixels. With scale 2, offsetX -100 and crop left 108, x
     * is (108 + 100) / 2 = 104, and the 864 side becomes 432 pixels. The region is then resized to
     * 720 by 720.
     */
    public Bitmap getCroppedBitmap(){
        float newX = (cropRect.left - offsetX)/scale;
        if (newX<0){
            newX = 0;
        }
        float newY = (cropRect.top - offsetY)/scale;
        if (newY<0){
            newY = 0;
        }
        float newWidth = cropRect.width() <= scaledWidth ? cropRect.width() : scaledWidth;
        newWidth /= scale;
        float newHeight = cropRect.height() <= scaledHeight ? cropRect.height() : scaledHeight;
        newHeight /= scale;
        Bitmap cropedBitmap;
        try{
            int cropedFixedWidth = 720;
            int cropedFixedHeight = 720;
            matrix.reset();

            float scaleX = (cropedFixedWidth*1.0f)/newWidth;
            float scaleY = (cropedFixedHeight*1.0f)/newHeight;
            matrix.postScale(scaleX, scaleY);

            cropedBitmap = Bitmap.createBitmap(bitmap, (int) newX, (int) newY, (int) newWidth, (int) newHeight, matrix, true);
        }catch (Throwable throwable){
            throwable.printStackTrace();
            cropedBitmap = bitmap;
        }
        return cropedBitmap;
    }

    public PhotoCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

}
