/*
 * Records microphone audio to a file and draws the progress as a ring. startRecord starts the
 * MediaRecorder and the tick runnable; each tick recomputes the elapsed time, reports it, redraws,
 * and stops the recording once maxDuration is reached. stopRecord cancels the tick, releases the
 * recorder and tells the callback. All timing runs on a main-thread Handler, so the ticks and
 * drawing share the same thread.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.quavovo.hsing.interfaces.OnRecordBtCallback;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ViewUtil;

/**
 * Records the microphone to a file while it shows an icon in a ring that fills up to the longest
 * allowed recording. Progress goes to the callback's onRecordError as the elapsed milliseconds
 * (every 100 ms), and once as 0 when the first second has passed; at the longest length the
 * recording stops by itself.
 */
public class RecordButtonView extends View {
    private static final String TAG = "RecordButtonView";
    /**
     * Milliseconds between progress updates.
     */
    private static final int TICK = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Bitmap image;
    private int imageWidth, imageHeight;
    private OnRecordBtCallback callback;
    /**
     * The ring width and gap are kept in dp and converted in onDraw.
     */
    private int ringWidth = 2;
    private int maxDuration = 60000;
    private int ringAlpha = 255;
    private int ringGap = 2;
    private int ringColor;
    private MediaRecorder recorder;
    private long startTime;
    /**
     * Milliseconds since the start, capped at maxDuration; it sets the ring's sweep.
     */
    private int elapsed;
    /**
     * Makes sure the one-second report with value 0 is sent only once per recording.
     */
    private boolean minReported;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Measured from uptime, not by counting ticks, so a delayed tick does not slow the
            // ring.
            elapsed = (int) (android.os.SystemClock.uptimeMillis() - startTime);
            if (elapsed >= maxDuration) {
                elapsed = maxDuration;
            }
            if (callback != null) {
                callback.onRecordError(elapsed);
                if (!minReported && elapsed >= 1000) {
                    minReported = true;
                    callback.onRecordError(0);
                }
            }
            invalidate();
            if (elapsed >= maxDuration) {
                // Reaching the limit stops the recording, which also ends the ticking.
                stopRecord();
            } else {
                handler.postDelayed(this, TICK);
            }
        }
    };

    public RecordButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(int resId, int width, int height) {
        image = BitmapFactory.decodeResource(getResources(), resId);
        imageWidth = width;
        imageHeight = height;
        invalidate();
    }

    public void setOnCallback(OnRecordBtCallback callback) {
        this.callback = callback;
    }

    /**
     * @param ringWidthDp   width of the progress ring
     * @param maxDurationMs longest recording
     * @param alpha         ring opacity
     * @param ringGapDp     space between the ring and the view's edge
     * @param colorRes      ring colour
     */
    public void setRecordConfig(int ringWidthDp, int maxDurationMs, int alpha, int ringGapDp, int colorRes) {
        ringWidth = ringWidthDp;
        maxDuration = maxDurationMs;
        ringAlpha = alpha;
        ringGap = ringGapDp;
        // Reads the colour resource now; until this is called the ring colour is 0, which is fully
        // transparent.
        ringColor = getResources().getColor(colorRes);
    }

    public void startRecord(String path) {
        // Any running recording is closed first, so only one recorder is held at a time.
        stopRecord();
        elapsed = 0;
        minReported = false;
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            LogUtil.warning(TAG, "record failed: " + e);
            // On failure the recorder is released and no start callback or tick follows.
            recorder.release();
            recorder = null;
            return;
        }
        startTime = android.os.SystemClock.uptimeMillis();
        if (callback != null) {
            callback.onRecordStart();
        }
        // The first progress report comes one tick after the start.
        handler.postDelayed(tick, TICK);
    }

    public void stopRecord() {
        // Removed first, so no progress report arrives after the stop.
        handler.removeCallbacks(tick);
        if (recorder == null) {
            return;
        }
        try {
            // MediaRecorder.stop throws if nothing usable was recorded; the error is logged and
            // the release still happens.
            recorder.stop();
        } catch (Exception e) {
            LogUtil.warning(TAG, "stop failed: " + e);
        }
        recorder.release();
        recorder = null;
        if (callback != null) {
            callback.onRecordStop();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = ViewUtil.dpToPxApp(ringWidth);
        float inset = ViewUtil.dpToPxApp(ringGap) + stroke / 2;
        RectF ring = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(ringColor);
        paint.setAlpha(ringAlpha);
        // Example: 15000 ms of 60000 gives a 90 degree sweep from 12 o'clock. setAlpha after
        // setColor overrides the colour's own alpha.
        canvas.drawArc(ring, -90, 360f * elapsed / maxDuration, false, paint);
        if (image != null) {
            // The image is scaled to the configured size and centred in the view.
            float left = (getWidth() - imageWidth) / 2f, top = (getHeight() - imageHeight) / 2f;
            canvas.drawBitmap(image, null, new RectF(left, top, left + imageWidth, top + imageHeight), null);
        }
    }
}
