/*
 * Glide bitmap transformation that centre-crops the source to the target's aspect ratio and paints
 * the crop into a new bitmap with rounded corners, optionally squaring chosen corners afterwards.
 * The constructor takes the radius and the bitmap pool from Glide. setCorners picks which corners
 * to square, and transform reads those flags on each call. transform sizes the crop, scales the
 * radius, draws through a bitmap shader and returns the result wrapped for the pool.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;

public class CornerTransform implements Transformation<Bitmap> {

    private BitmapPool pool;
    /**
     * Given in output pixels; transform multiplies it by crop height over outHeight so the curve
     * keeps its size after Glide scales the bitmap, e.g. 20 with crop height 300 and outHeight 200
     * becomes 30.
     */
    private float radius;                           // 圆角半径

    private boolean leftTop;
    private boolean rightTop;
    private boolean leftBottom;
    private boolean rightBottom;

    public CornerTransform(Context context, float radius) {
        pool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    /**
     * A true flag keeps that corner square, because transform paints a radius-sized square over
     * the rounded corner; all four start false, so every corner is rounded by default.
     */
    public void setCorners(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.leftBottom = leftBottom;
        this.rightBottom = rightBottom;
    }

    @Override
    public int hashCode() {
        // Only the class name and radius feed the hash; the corner flags do not.
        return Util.hashCode(cacheKey().hashCode(), Util.hashCode(radius));
    }

    @Override
    public void updateDiskCacheKey(@NonNull final MessageDigest messageDigest) {
    }

    private String cacheKey() {
        return CornerTransform.class.getName();
    }

    @Override
    @NonNull
    public com.bumptech.glide.load.engine.Resource<Bitmap> transform(@NonNull Context context, @NonNull com.bumptech.glide.load.engine.Resource<Bitmap> bitmap, int outWidth, int outHeight) {
        Bitmap source = bitmap.get();
        int width;
        int height;
        // 取相对较小的尺寸为剪切尺寸
        if (outWidth > outHeight) {
            // Wider target: take the full source width and height = width × outHeight/outWidth; if
            // that exceeds the source, use the full height instead. E.g. out 300×200 with source
            // 1000×300 gives height 666 > 300, so height 300 and width 300 × 1.5 = 450.
            float rate = (float) outHeight / (float) outWidth;
            width = source.getWidth();
            height = (int) (source.getWidth() * rate);
            if (height > source.getHeight()) {
                height = source.getHeight();
                width = (int) (source.getHeight() * ((float) outWidth / (float) outHeight));
            }
        } else if (outWidth < outHeight) {
            // Taller target mirrors the wider case with width and height swapped.
            float rate = (float) outWidth / (float) outHeight;
            height = source.getHeight();
            width = (int) (source.getHeight() * rate);
            if (width > source.getWidth()) {
                width = source.getWidth();
                height = (int) (source.getWidth() * ((float) outHeight / (float) outWidth));
            }
        } else {
            // A square target uses the smaller source side as its side.
            width = Math.min(source.getWidth(), source.getHeight());
            height = width;
        }

        // 修改圆角半径
        float radius = this.radius * ((float) height / (float) outHeight);

        // Reuses a pooled ARGB_8888 bitmap of the crop size; a null from the pool falls back to a
        // fresh bitmap.
        Bitmap output = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (output == null) {
            output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Shader mBitmapShader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        int iw = source.getWidth();
        int ih = source.getHeight();
        // Offsets that centre the crop in the source; in the 1000×300 example dx = (1000 − 450) /
        // 2 = 275 and dy = 0, and translating the shader by the negatives samples that centred
        // window.
        int dx = (iw - width) / 2;
        int dy = (ih - height) / 2;
        if (dx != 0 || dy != 0) {
            Matrix shaderMatrix = new Matrix();
            shaderMatrix.setTranslate(-dx, -dy);
            mBitmapShader.setLocalMatrix(shaderMatrix);
        }

        paint.setShader(mBitmapShader);
        paint.setAntiAlias(true);
        RectF rect = new RectF(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight());
        // The rounded rect covers the whole output; the corner squares below use the same shader
        // paint, so they fill in the matching image pixels.
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (leftTop) {
            canvas.drawRect(0, 0, radius, radius, paint);
        }

        if (rightTop) {
            canvas.drawRect(canvas.getWidth() - radius, 0, canvas.getWidth(), radius, paint);
        }
        if (leftBottom) {
            canvas.drawRect(0, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
        }

        if (rightBottom) {
            canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius, canvas.getWidth(), canvas.getHeight(), paint);
        }
        // Wrapping with the pool lets Glide return the output bitmap to it when the resource is
        // released.
        return BitmapResource.obtain(output, pool);
    }


}
