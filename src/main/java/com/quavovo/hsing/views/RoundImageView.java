/*
 * Displays the image view's bitmap as a centre-cropped circle. Options add a coloured border ring,
 * a dark overlay while pressed, a gift frame stretched over the whole view, and a small anchor
 * icon at the lower right. When a gift is set, the circle shrinks by 1.212 and moves down so its
 * bottom meets the view's bottom, leaving room for the frame. Touches are handled only after a
 * click listener is set through setOnClickListener. setScale resizes the layout params by 1.212 or
 * 0.825.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yinlang.app.R;

public class RoundImageView extends AppCompatImageView {

    /**
     * onDraw draws a border only when this differs from defaultBorderColor (0), so a colour value
     * of 0 never draws one.
     */
    private int borderColor = 0;
    private int borderWidth = 0;
    private int defaultBorderColor = 0;
    private Context context;
    private Paint borderPaint;
    private Paint bitmapPaint;
    private float drawWidth = 0;
    private float drawHeight = 0;
    private float radius = 0;
    /**
     * Degrees the canvas is turned by in onDraw. It is package-visible so RotationUpdateListener
     * can set it.
     */
    int rotation;
    private boolean rotating;
    private float offsetX;
    private float offsetY;
    private boolean pressed;
    private Bitmap anchorIcon;
    private Rect anchorRect;
    private boolean hasGift;
    private Bitmap giftBitmap;

    public void setGift(boolean hasGift, Place place) {

        this.hasGift = hasGift;

        // hasGift alone drives the shrinking in onDraw. A NONE place therefore still shrinks the
        // circle while drawing no frame.
        if (!this.hasGift) {
            giftBitmap = null;
            postInvalidate();
        }
        else {
            giftRect = new Rect();
            switch (place) {
                case FIRST:
                    // Each call decodes a fresh bitmap that replaces any earlier frame.
                    giftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_send_gift_first);
                    break;
                case SECOND:
                    giftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_send_gift_second);
                    break;
                case THIRD:
                    giftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_send_gift_third);
                    break;
                case NONE:
                    giftBitmap = null;
                    break;
            }
            postInvalidate();
        }

    }

    /**
     * 将图片显示为圆环
     */
    @Override
    protected void onDraw(Canvas canvas) {

        // The rotation is applied around the view's centre before any early return, so it turns
        // every later draw.
        if (!rotating)
            canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);

        Drawable drawable = getDrawable();

        if (null == drawable) {
            return;
        }

        // Content other than a BitmapDrawable is skipped; the cast below needs a BitmapDrawable.
        if (!(drawable instanceof BitmapDrawable)) {
            return;
        }

        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (null == bitmap) {
            return;
        }

        if (getWidth() <= 0 || getHeight() <= 0)
            return;

        drawWidth = getWidth();
        // Example: a 100 px gift view draws the circle in a square of about 82.5 px (100 / 1.212)
        // and pushes it down by about 17.5 px.
        if(hasGift)
            drawWidth = getWidth() * 1.0f / 1.212f;

        drawHeight = getHeight();
        offsetY = 0;
        if(hasGift) {
            drawHeight = getHeight() * 1.0f / 1.212f;
            offsetY = (getHeight() - drawHeight);
        }

        // Half the smaller side, so the circle fits a view that is not square.
        radius = (drawWidth < drawHeight ? drawWidth : drawHeight ) / 2f;

        if (0 >= radius)
            return;

        if (borderColor != defaultBorderColor) {

            // The border width comes off the radius so the image and ring together stay within the
            // original circle. A border as wide as the radius leaves nothing to draw.
            radius -= borderWidth;

            if (0 >= radius)
                return;

            // drawBorder paints a filled disc of the full radius. The image disc drawn over it
            // leaves a ring borderWidth wide.
            drawBorder(canvas, radius + borderWidth, borderColor);
        }

        //bitmap
        drawCroppedBitmap(canvas, bitmap, radius);

        if (pressed) {
            // The overlay covers the image circle only, using the radius already reduced by any
            // border.
            canvas.drawCircle(drawWidth / 2 + offsetX, drawHeight / 2 + offsetY, radius, borderPaint);
        }

        // The gift frame is stretched to the whole view, not to the shrunk circle.
        if(giftBitmap != null) {
            giftRect.left = 0;
            giftRect.right = getWidth();
            giftRect.top = 0;
            giftRect.bottom = getHeight();
            canvas.drawBitmap(giftBitmap, null, giftRect, bitmapPaint);
        }

        if(anchorIcon != null) {

            //最终导出主播icon和头像占比2：7
            int size = (int) (drawWidth / 7 * 2);
            // Example: drawWidth 70 gives size (int)(70 / 7 * 2) = 20, so the icon fills a 20 px
            // square with its right edge at 70 and its bottom on the view's bottom.
            anchorRect.right = (int) (drawWidth + offsetX);
            anchorRect.left = anchorRect.right - size;
            anchorRect.top = getHeight() - size;
            anchorRect.bottom = getHeight();
            canvas.drawBitmap(anchorIcon, null, anchorRect, bitmapPaint);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Without a listener the view declines the touch, so the overlay never shows and the event
        // goes to parent views.
        if (clickListener == null)
            return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                break;
            case MotionEvent.ACTION_UP:
                pressed = false;
                // The click fires on any ACTION_UP that reaches this view.
                performClick();
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                break;
        }

        // Redraws so the pressed overlay appears or disappears at once.
        invalidate();
        return true;
    }

    private View.OnClickListener clickListener;

    public void setAnchorIcon(String iconUrl) {
        // Null or empty clears the icon. Otherwise the image loads asynchronously, and failed or
        // cancelled loads leave the previous icon in place.
        if(iconUrl == null || iconUrl.isEmpty()) {
            anchorIcon = null;
            postInvalidate();
            return;
        }

        ImageLoader.getInstance().loadImage(iconUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                anchorIcon = loadedImage;
                // The rectangle is created together with the icon, so onDraw has it whenever a
                // loaded icon is set.
                anchorRect = new Rect();
                postInvalidate();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }
        });
    }

    public enum Place {
        FIRST, SECOND, THIRD, NONE;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Kept so onTouchEvent can tell whether this view should handle touches.
        clickListener = listener;
        super.setOnClickListener(listener);
    }

    public RoundImageView(Context context) {
        super(context);
        init(context);
    }

    private Rect giftRect;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        borderPaint = new Paint();
        // semi-transparent black overlay shown while pressed
        borderPaint.setColor(0x7F000000);
        borderPaint.setAntiAlias(true);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
    }

    public void setBorder(float dp, int color) {
        if (dp == 0) {
            return;
        }

        // Converts dp to pixels, rounding to nearest. For example, 2 dp at density 2.75 gives
        // (int)(5.5 + 0.5) = 6. A dp of 0 returns early and keeps the previous border.
        borderWidth = (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        this.borderColor = color;
        postInvalidate();
    }

    public void clearBorder() {
        borderWidth = 0;
        // A colour of 0 matches defaultBorderColor, so onDraw stops drawing the ring.
        borderColor = 0;
        postInvalidate();
    }

    private void drawBorder(Canvas canvas, float radius, int borderColor) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        canvas.drawCircle(drawWidth / 2 + offsetX, drawHeight/ 2 + offsetY, radius, paint);
    }

    /**
     * Draws the bitmap center-cropped to a square and clipped to a circle.
     * @param canvas   the draw target
     * @param bitmap   bitmap for draw
     * @param radius pixel
     */
    public void drawCroppedBitmap(Canvas canvas, Bitmap bitmap, float radius) {
        // Centre-crops the source to a square. A 300x200 bitmap gets a padding of 50, so the
        // source rect spans 50 to 250 horizontally and keeps the full height.
        int diameter = (int) (radius * 2);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Rect bitmapCrop = new Rect(0, 0, bitmapWidth, bitmapHeight);
        if (bitmapHeight > bitmapWidth) {
            int cropPadding = (bitmapHeight - bitmapWidth) / 2;
            bitmapCrop.set(0, cropPadding, bitmapWidth, cropPadding + bitmapWidth);
        } else if (bitmapHeight < bitmapWidth) {
            int cropPadding = (bitmapWidth - bitmapHeight) / 2;
            bitmapCrop.set(cropPadding, 0, bitmapHeight + cropPadding, bitmapHeight);
        }
        // The destination square starts borderWidth in from the offsets, which places it inside
        // the border ring.
        RectF bitmapRec = new RectF(offsetX + borderWidth, offsetY + borderWidth,  offsetX + diameter + borderWidth, offsetY + diameter + borderWidth);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        // The circle goes into its own layer, and the bitmap drawn with SRC_IN keeps only pixels
        // inside that circle. restore() then composites the layer back onto the canvas.
        canvas.saveLayer(bitmapRec, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawCircle(bitmapRec.centerX(), bitmapRec.centerY(), bitmapRec.width() / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, bitmapCrop, bitmapRec, paint);
        canvas.restore();
    }


    private float scaleFactor = 0;
    private boolean scaled = false;
    /**
     * True once the current scale has reached the layout, so repeated calls with the same value do
     * not keep multiplying the size.
     */
    private boolean scaleApplied = false;

    public void setScale(boolean scaled) {

        if(this.scaled != scaled) {
            this.scaled = scaled;
            scaleApplied = false;
        }

        // 1.212 * 0.825 is about 1.0, so toggling roughly restores the size. A 100 px width
        // becomes 121 (rounded from 121.2) and then 100 again (rounded from 99.8).
        if(this.scaled)
            scaleFactor = 1.212f;
        else
            scaleFactor = 0.825f;

        if(!scaleApplied) {
            scaleApplied = true;
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if(layoutParams == null) {
                // With no layout params, the current laid-out size scaled by the factor becomes
                // the new params.
                setLayoutParams(new ViewGroup.LayoutParams((int) (getWidth() * scaleFactor), (int) (getHeight() * scaleFactor)));
            }
            else {
                // A width of 0 cannot be scaled, so the flag is reset and a later call tries
                // again.
                if(layoutParams.width == 0) {
                    scaleApplied = false;
                    return;
                }
                layoutParams.width = Math.round(layoutParams.width * scaleFactor);
                layoutParams.height = Math.round(layoutParams.height * scaleFactor);
                requestLayout();
            }
        }

    }
}
