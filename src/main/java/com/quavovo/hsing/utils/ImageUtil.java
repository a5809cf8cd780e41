package com.quavovo.hsing.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image helpers. Each decode helper changes the Options object it is given, so callers see the
 * final inSampleSize.
 */
public class ImageUtil {

    // Display options are built here, but the result is not kept
    static {
        new DisplayImageOptions.Builder()
                .showImageOnLoading((Drawable) null)
                .showImageForEmptyUri((Drawable) null)
                .showImageOnFail((Drawable) null)
                .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }


    /**
     * Convert the Bitmap to round corner Bitmap use customizing corner
     * Conner： bitmap top-left bitmap top-right bitmap bottom-left bitmap bottom-right
     *
     * @param bitmap The bitmap need to round
     * @param roundPix The round radius
     * @return A new round shape bitmap
     */
    public static Bitmap toRoundedBitmap(Bitmap bitmap, float roundPix) {
        // A null input gives null back rather than an empty bitmap.
        if (bitmap == null) {
            return null;
        }
        // ARGB_8888 keeps an alpha channel, so the corners outside the rounded rectangle can stay
        // transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Only the full alpha of this colour matters: it marks where the source may show. The red
        // is never visible.
        final int color = 0xffff0000;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);        
        // Starts fully transparent, so nothing outside the mask shows through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        canvas.drawRoundRect(rectF, roundPix, roundPix, paint);

        // SRC_IN keeps the source only where the mask was already drawn, so the mask must be drawn
        // before this mode is set.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }


    /**
     * Returns 1 when the image already fits. Example: 4000x3000 into 1000x1000 gives ratios 3 and
     * 4, takes 3, and 12,000,000 / 9 is under the 2,000,000 cap, so the result is 3.
     */
    private static int computeSampleSize(BitmapFactory.Options options, int desireWidth,
            int desireHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        
        if (height > desireHeight || width > desireWidth) {
            inSampleSize = Math.round((float) height / (float) desireHeight);
            final int widthSampleSize = Math.round((float) width / (float) desireWidth);
            inSampleSize = inSampleSize < widthSampleSize ? inSampleSize : widthSampleSize;
            // a side much smaller than desired rounds to 0, which would never grow below
            if (inSampleSize < 1) {
                inSampleSize = 1;
            }
            final float totalPixels = width * height;
            // Allows up to twice the requested pixel count before sampling harder.
            final float totalReqPixelsCap = desireWidth * desireHeight * 2;
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    
    /**
     * Decode a Stream with the size which will fit on the screen
     * 
     * @param originStream The Stream need to be decode
     * @param targetStream A new Stream which will be decode
     * @param desireWidth The width which we desire
     * @param desireHeight The height of the the bitmap which desired
     * @return The Bitmap that have be sampled
     */
    public static Bitmap decodeSampledBitmap(InputStream originStream, InputStream targetStream,
            int desireWidth, int desireHeight) {

        // Create the BitmapFactory options
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the dimensions and allocates no pixels. It consumes originStream,
        // so the real decode needs targetStream.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(originStream, null, options);
        options.inSampleSize = computeSampleSize(options, desireWidth, desireHeight);
        options.inJustDecodeBounds = false;
        // With res null, targetStream must not be null here.
        return decodeStreamSafely(null, 0, targetStream, options);

    }


    /**
     * Decode Stream safely by reducing the bitmap size if meets out of memory
     * exception.
     * 
     * @param res The Resource used to open the raw resource
     * @param stream The Stream which will be decode to bitmap
     * @param opt BitmapFactory Options used to sample the bitmap
     * @return The Bitmap that decode from the stream
     */
    public static Bitmap decodeStreamSafely(Resources res, int drawableId, InputStream stream,
            BitmapFactory.Options opt) {
        if (opt == null) {
            opt = new BitmapFactory.Options();
        }
        // Falls back to the raw resource, so res must not be null when stream is null.
        InputStream opened = null;
        if (stream == null) {
            stream = res.openRawResource(drawableId);
            opened = stream;
        }
        if (!stream.markSupported()) {
            stream = new BufferedInputStream(stream);
        }
        stream.mark(Integer.MAX_VALUE);
        int reduceSize = 1;
        Bitmap b = null;
        do {
            try {
                // The factor is multiplied in place, so retries compound. From 1 the size goes 1,
                // 2, 8, 64, 1024, 32768.
                opt.inSampleSize = opt.inSampleSize * reduceSize;
                b = BitmapFactory.decodeStream(stream, null, opt);
                break;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                reduceSize = reduceSize * 2;
                // After the 32 step it gives up and returns null.
                if (reduceSize > 32) {
                    break;
                }
                try {
                    stream.reset();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    break;
                }
            }
        } while (b == null);
        if (opened != null) {
            try {
                opened.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return b;

    }


    /**
     * Decode the Stream to Bitmap
     */
    public static Bitmap decodeStream(Resources res, int drawableId, InputStream stream) {
        return decodeStreamSafely(res, drawableId, stream, null);
    }


    /**
     * Decode bitmap from the file by reducing its size.
     */
    public static Bitmap decodeFileSafely(String filePath, BitmapFactory.Options opt) {
        if (opt == null) {
            opt = new BitmapFactory.Options();
        }
        int reduceSize = 1;
        Bitmap b = null;
        do {
            try {
                opt.inSampleSize = opt.inSampleSize * reduceSize;
                b = BitmapFactory.decodeFile(filePath, opt);
                break;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                reduceSize = reduceSize * 2;
                if (reduceSize > 32) {
                    b = null;
                    break;
                }
            }
        } while (b == null);
        return b;
    }

    /**
     * compress file to limit size.
     */
    public static File compressFileToSize(File original, int limitSize) {

        // limitSize is compared with the file length in bytes. Smaller files come back as they
        // are.
        if (original.length() > limitSize) {
            try {
                // Tries JPEG quality 90, 80, down to 10. After 10 the file is returned even if it
                // is still over limitSize.
                int scale = 90;
                // Every call writes the same temp file, so a later call overwrites an earlier
                // result.
                File crop = new File(FileUtil.getTempDir(), "upload.jpg");
                Bitmap bm = BitmapFactory.decodeFile(original.getPath());
                if (bm == null) {
                    return original;
                }
                do {
                    if (scale <= 0) {
                        break;
                    }
                    OutputStream stream = new FileOutputStream(crop);
                    if (bm != null) {
                        bm.compress(Bitmap.CompressFormat.JPEG, scale, stream);
                    }
                    scale -= 10;
                    stream.flush();
                    stream.close();
                } while (crop.length() > limitSize);
                return crop;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // On write failure the original file is returned.
                return original;
            } catch (IOException e) {
                e.printStackTrace();
                return original;
            }
        } else {
            return original;
        }
    }

}
