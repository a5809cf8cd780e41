/*
 * Captures microphone audio with XRecorder into a shared DataBuffer, and one worker thread drains
 * it in frames of frameSize bytes. Each frame is converted to stereo, given reverb, and handed to
 * the Opus encoder to be encoded and sent. start clears old data and starts the worker only if the
 * recorder initializes. stop releases the recorder, then waits briefly for the worker, which frees
 * the reverb and the encoder itself. A microphone fault shows a toast on the view's thread and
 * stops recording.
 */
package com.quavovo.hsing.utils;

import JNI.pack.AudioJNI;
import JNI.pack.OpusEncoderJNI;

import android.view.View;

import com.ElvoTra.AudioProcess.DataBuffer;
import com.ElvoTra.Package.XRecorder;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.views.RCToast;
import com.yinlang.app.R;

public class QRecorderManager implements Runnable, XRecorder.IParamsMap, XRecorder.MicExceptionCB {
    private static QRecorderManager instance;
    /**
     * Written by the recorder and read by run(), with room for 20480 bytes.
     */
    private DataBuffer buffer = new DataBuffer(20480);
    private volatile boolean stopped;
    private Thread thread;
    private XRecorder recorder;
    private View view;
    /**
     * run() moves audio in whole chunks of this size. The stereo buffer is twice as large.
     */
    private int frameSize =  3528;

    public static QRecorderManager getInstance() {
        if (instance == null) {
            synchronized (QRecorderManager.class) {
                if (instance == null) {
                    instance = new QRecorderManager();
                }
            }
        }
        return instance;
    }

    /**
     * Skipping the available bytes drops audio left from an earlier session. If init returns 0 or
     * less, the recorder is released and no worker starts.
     */
    public void start(View view) {
        this.view = view;
        buffer.skip(buffer.getAvailableSize());
        recorder = new XRecorder(this);
        if (recorder.init(buffer, this) <= 0) { //启动错误
            recorder.release();
            recorder = null;
        } else {
            stopped = false;
            thread = new Thread(this, "QRecorder");
            thread.start();
            recorder.start();
        }
    }

    /**
     * Releasing the recorder first stops new data. The join waits at most 200 ms, and the worker
     * then leaves its loop on stopped.
     */
    public void stop() {
        stopped = true;
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (thread != null) {
            try {
                thread.join(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            thread = null;
        }
        view = null;
    }

    @Override
    public void run() {  // 获取PCM数据，填充opus编码器
        byte[] buf = new byte[frameSize];// 一大桶
        byte[] stereoBuf = new byte[buf.length * 2];
        long opus = OpusEncoderJNI.create(48000, 2, 32000);
        final long handler = AudioJNI.createReverb(4, 44100, 2);
        try {
            while (!stopped) {
                // Pops only a full frame. Otherwise it polls again after 10 ms.
                if (buffer.getAvailableSize() >= frameSize) {
                    buffer.pop(buf);
                    AudioJNI.convertToStereo(buf,stereoBuf);
                    AudioJNI.applyReverb(handler,stereoBuf,stereoBuf.length);
                    OpusEncoderJNI.encodeAndSend(opus, stereoBuf, 0);
                } else {
                    Thread.sleep(10);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after the loop ends or after an exception, so the native reverb and encoder are
        // freed either way.
        AudioJNI.destroyReverb(handler);
        OpusEncoderJNI.releaseEncoder(opus);
    }

    /**
     * Acts only between start and stop, while view is set. Both the toast and stop run on the
     * view's thread.
     */
    @Override
    public void onMicException() {
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
					RCToast.show(HSingApplication.getInstance(), String.format(HSingApplication.getResString(R.string.record_error_kroom), HSingApplication.getResString(com.mob.guard.R.string.app_name)));
                    stop();
                }
             });
        }
    }

    /**
     * Returns null for every key, and setParam stores nothing.
     */
    @Override
    public Object getParam(String key) {
        return null;
    }

    @Override
    public void setParam(String key, Object value) {

    }

    public boolean isRunning() {
        return !stopped;
    }

}
