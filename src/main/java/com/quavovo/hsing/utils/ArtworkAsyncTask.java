/*
 * Draws a share image off the main thread and saves it to the public Pictures directory.
 * doInBackground loads an avatar from a URL or a bundled drawable and draws a header card with a
 * circular avatar, the name and a tip line. It also draws a second card from the cover bitmap with
 * a QR image and a caption, places that card inside the header card, and writes the result to a
 * file. onPostExecute then registers the file with the media scanner. It either passes the path to
 * KRoomPresenter's share flow or shows a success or failure toast. fileName is settled in
 * doInBackground, and the later steps rebuild the same path from it.
 */
package com.quavovo.hsing.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.km.kroom.KRoomPresenter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.views.RCToast;
import com.yinlang.app.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ArtworkAsyncTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * These two paints are static, so every task shares them, and createShareCard resets their
     * color and text size on each call.
     */
    private static Paint orangePaint = new Paint();
    private static Paint textPaint = new Paint();
    private Bitmap coverBitmap;
    private String avatarUrl;
    private String name;
    private String fileName;
    /**
     * Stays false with the four-argument constructor, so that constructor always ends with a toast
     * instead of the share flow.
     */
    private boolean uploadAfterSave;

    public ArtworkAsyncTask(String name, String avatarUrl, Bitmap bitmap, String fileName) {
        this.avatarUrl = avatarUrl;
        this.name = name;
        this.coverBitmap = bitmap;
        this.fileName = fileName;
    }

    public ArtworkAsyncTask(String name, String avatarUrl, Bitmap bitmap, String fileName, boolean uploadAfterSave) {
        this.avatarUrl = avatarUrl;
        this.name = name;
        this.coverBitmap = bitmap;
        this.fileName = fileName;
        this.uploadAfterSave = uploadAfterSave;
    }

    /**
     * The local matrix is the identity, so the avatar is neither scaled nor moved. The circle
     * drawn in createShareCard shows whichever avatar pixels fall under it in canvas coordinates,
     * and MIRROR tiling fills any area past the bitmap's edges.
     */
    private static Paint createCirclePaint(Bitmap avatarBitmap) {
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(avatarBitmap, Shader.TileMode.MIRROR,
                Shader.TileMode.MIRROR);
        Matrix matrix = new Matrix();
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        return paint;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            // A null or empty name is replaced by the current epoch milliseconds plus ".jpg". The
            // value is written back to the field so that onPostExecute and scanSavedFile use the
            // same name.
            fileName = TextUtils.isEmpty(fileName) ? System.currentTimeMillis() + ".jpg" : fileName;
            // loadImageSync blocks until the image is loaded, which is acceptable here because
            // this method runs on the background thread.
            Bitmap iconBitmap = !TextUtils.isEmpty(avatarUrl) ? ImageLoader.getInstance().loadImageSync(avatarUrl) :
                    BitmapFactory.decodeResource(HSingApplication.getInstance().getResources(), R.drawable.default_artwork_avatar);
            // The share card is the base image and sets the final size. The QR card is drawn into
            // it by composeCard.
            final Bitmap cardBitmap = composeCard(createShareCard(name, iconBitmap), createQrCard(coverBitmap));
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + fileName;
            return saveBitmap(cardBitmap, path);
        } catch (Exception e) {
            // Any exception while loading, drawing or saving ends in false, which leads to the
            // failure toast.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The upload flow skips the toast. It scans the file and then hands the path to the room
        // presenter.
        if (uploadAfterSave && result) {
            scanSavedFile();
            // This path must match the one built in doInBackground, so both are built from the
            // same directory and fileName.
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + fileName;
            KRoomPresenter.getInstance().showWorksShare(path);
        } else {
            if (result) {
                scanSavedFile();
                RCToast.show(HSingApplication.getInstance(), R.string.save_artwork_success);
            } else {
                RCToast.show(HSingApplication.getInstance(), R.string.save_artwork_fail);
            }
        }

    }

    public void scanSavedFile() {
        // Scanning makes the saved file visible to media apps. The completion callback does
        // nothing, so the scan result is not checked.
        MediaScannerConnection.scanFile(HSingApplication.getInstance(),
                new String[]{Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + fileName},
                new String[]{"image/jpeg"},
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
    }

    private static Bitmap createShareCard(String name, Bitmap iconBitmap) {
        // The card is 392 by 316 dp in ARGB_4444. composeCard copies this config, so the final
        // image is also ARGB_4444.
        Bitmap cardBitmap = Bitmap.createBitmap(ViewUtil.dpToPxApp(392f), ViewUtil.dpToPxApp(316f), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(cardBitmap);
        orangePaint.setColor(HSingApplication.getInstance().getResources().getColor(R.color.orange));
        orangePaint.setStyle(Paint.Style.FILL);
        RectF rectF = new RectF(0, 0, cardBitmap.getWidth(), cardBitmap.getHeight());
        canvas.drawRoundRect(rectF, ViewUtil.dpToPxApp(7f), ViewUtil.dpToPxApp(7f), orangePaint);
        // The background drawable is stretched over the whole card, on top of the orange rounded
        // rectangle drawn above.
        Bitmap bgBitmap = BitmapFactory.decodeResource(HSingApplication.getInstance().getResources(), R.drawable.share_draw_works_bg);
        Rect bgSrc = new Rect(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight());
        Rect bgDst = new Rect(0, 0, ViewUtil.dpToPxApp(392f), ViewUtil.dpToPxApp(316f));
        canvas.drawBitmap(bgBitmap, bgSrc, bgDst, null);
        // The avatar circle is centred at (43, 47) dp with radius 21 dp, so it covers x from 22 to
        // 64 dp. The text below therefore starts at 71 dp.
        canvas.drawCircle(ViewUtil.dpToPxApp(43f), ViewUtil.dpToPxApp(47f), ViewUtil.dpToPxApp(21f), createCirclePaint(iconBitmap));

        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(ViewUtil.dpToPxApp(21f));
        textPaint.setAntiAlias(true);
        // drawText positions the baseline, so the name sits on the 43 dp baseline and the smaller
        // tip line on the 62 dp baseline.
        canvas.drawText(name, ViewUtil.dpToPxApp(71f), ViewUtil.dpToPxApp(43f), textPaint);

        textPaint.setTextSize(ViewUtil.dpToPxApp(13f));
        canvas.drawText(HSingApplication.getResString(R.string.artwork_tip), ViewUtil.dpToPxApp(71f), ViewUtil.dpToPxApp(62f), textPaint);
        return cardBitmap;
    }

    /**
     * Any existing file at the path is deleted first. The method returns true only when opening,
     * compressing, flushing and closing all complete without an IOException. PNG is lossless, so
     * the quality value 90 has no effect.
     */
    public static Boolean saveBitmap(Bitmap bm, String path) {
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
        boolean saveSucc = false;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            saveSucc = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream when an exception skipped the close above. After a normal close,
            // calling close again on a FileOutputStream has no effect.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return saveSucc;
    }

    private static Bitmap createQrCard(Bitmap coverBitmap) {
        // The size of 345 by 209 dp matches composeCard's target rectangle (369 - 24 = 345 and 286
        // - 77 = 209), so this card is placed without scaling.
        Bitmap cardBitmap = Bitmap.createBitmap(ViewUtil.dpToPxApp(345f), ViewUtil.dpToPxApp(209f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cardBitmap);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);

        RectF rectF = new RectF(0, 0, ViewUtil.dpToPxApp(345f), ViewUtil.dpToPxApp(209f));
        canvas.drawRoundRect(rectF, ViewUtil.dpToPxApp(7f), ViewUtil.dpToPxApp(7f), paint);

        Rect coverSrc = new Rect(0, 0, coverBitmap.getWidth(), coverBitmap.getHeight());
        Rect coverDst = new Rect(0, 0, ViewUtil.dpToPxApp(345f), ViewUtil.dpToPxApp(209f));
        // The cover is stretched to the full card size whatever its aspect ratio, so it covers the
        // white rounded rectangle drawn just before.
        canvas.drawBitmap(coverBitmap, coverSrc, coverDst, null);

        Bitmap qrBitmap = BitmapFactory.decodeResource(HSingApplication.getInstance().getResources(), R.drawable.yinmi_qr);
        Rect qrSrc = new Rect(0, 0, qrBitmap.getWidth(), qrBitmap.getHeight());
        // The QR image is scaled into a 37 by 37 dp square whose top-left corner is at (212, 167)
        // dp.
        Rect qrDst = new Rect(ViewUtil.dpToPxApp(212f), ViewUtil.dpToPxApp(167f), ViewUtil.dpToPxApp(249f), ViewUtil.dpToPxApp(204f));
        canvas.drawBitmap(qrBitmap, qrSrc, qrDst, null);

        TextPaint textPaint = new TextPaint();
        textPaint.setColor(HSingApplication.getInstance().getResources().getColor(R.color.orange));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ViewUtil.dpToPxApp(12f));
        // The caption wraps at 86 dp width with 1.4 times line spacing.
        StaticLayout staticLayout = new StaticLayout(HSingApplication.getResString(R.string.artwork_qr),
                textPaint, ViewUtil.dpToPxApp(86f), Layout.Alignment.ALIGN_NORMAL, 1.4f, 0.0f, false);
        // Moving the origin to (251, 166) dp, just right of the QR square, makes the layout draw
        // there. This runs last because the translation would shift any later drawing.
        canvas.translate(ViewUtil.dpToPxApp(251f), ViewUtil.dpToPxApp(166f));
        staticLayout.draw(canvas);

        return cardBitmap;
    }

    public static Bitmap composeCard(Bitmap first, Bitmap second) {
        // The output copies the first bitmap's size and config, and the first bitmap is drawn
        // unscaled at the origin. The second bitmap is scaled into the 24,77 to 369,286 dp
        // rectangle whatever its own size.
        Bitmap bitmap = Bitmap.createBitmap(first.getWidth(), first.getHeight(), first.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(first, new Matrix(), null);
        Rect coverSrc = new Rect(0, 0, second.getWidth(), second.getHeight());
        Rect coverDst = new Rect(ViewUtil.dpToPxApp(24f), ViewUtil.dpToPxApp(77f), ViewUtil.dpToPxApp(369f), ViewUtil.dpToPxApp(286f));
        canvas.drawBitmap(second, coverSrc, coverDst, null);
        return bitmap;
    }
}
