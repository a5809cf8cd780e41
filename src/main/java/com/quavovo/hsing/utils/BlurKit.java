/*
 * Wraps RenderScript's intrinsic blur behind a process-wide singleton. init must run once with a
 * Context before getInstance, which throws otherwise. blurView draws a view into a scaled bitmap
 * and then blurs that bitmap in place.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

public class BlurKit {
    private static BlurKit instance = null;

    private RenderScript renderScript;

    public static void init(Context context) {
        // Calls after the first are ignored, so the RenderScript created from the first Context is
        // kept.
        if (instance != null) {
            return;
        }
        instance = new BlurKit();
        instance.renderScript = RenderScript.create(context);
    }

    /**
     * Writes the result back into bmp and returns that same object. The intrinsic accepts radii
     * only above 0 and up to 25, and throws for other values.
     */
    public Bitmap blur(Bitmap bmp, int radius) {
        Allocation contentAllocation = Allocation.createFromBitmap(renderScript, bmp);
        Allocation outAllocation = Allocation.createTyped(renderScript, contentAllocation.getType());
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        blurScript.setRadius(radius);
        blurScript.setInput(contentAllocation);
        blurScript.forEach(outAllocation);
        outAllocation.copyTo(bmp);
        contentAllocation.destroy();
        outAllocation.destroy();
        blurScript.destroy();
        return bmp;
    }

    public Bitmap blurView(View view, int radius, float scale) {
        Bitmap bmp = captureView(view, scale);
        return blur(bmp, radius);
    }

    private Bitmap captureView(View view, float scale) {
        int widthOfView = view.getWidth();
        int heightOfView = view.getHeight();
        // The sizes are scaled and truncated to int. For example, a 1080 by 1920 view at scale
        // 0.25 gives a 270 by 480 bitmap, and the matrix shrinks the drawing to fit. A scale that
        // truncates either size to 0 makes createBitmap throw.
        Bitmap viewBmp = Bitmap.createBitmap((int) (widthOfView * scale), (int) (heightOfView * scale), Bitmap.Config.ARGB_8888);
        Canvas viewCanvas = new Canvas(viewBmp);
        Matrix matrix = new Matrix();
        matrix.preScale(scale, scale);
        viewCanvas.setMatrix(matrix);
        view.draw(viewCanvas);
        return viewBmp;
    }

    public static BlurKit getInstance() {
        if (instance == null) {
            throw new RuntimeException("BlurKit not initialized!");
        }
        return instance;
    }
}
