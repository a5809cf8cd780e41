package com.ElvoTra.Package;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ElvoTra.AudioProcess.DataBuffer;
import com.quavovo.hsing.utils.LogUtil;

/**
 * 麦克风录音: reads 44.1 kHz mono 16-bit PCM from AudioRecord on its own thread and writes it, one
 * 20 ms frame (1764 bytes) at a time, into the DataBuffer it was given. The recorder's buffer size
 * is published as "kRecordBufSize" through the params map, where the players read it back.
 */
public class XRecorder implements Runnable {
    public interface IParamsMap {
        Object getParam(String key);

        void setParam(String key, Object value);
    }

    public interface MicExceptionCB {
        void onMicException();
    }

    private static final int SAMPLE_RATE = 44100;
    private static final int FRAME_BYTES = 1764;

    private final IParamsMap params;
    private AudioRecord audioRecord;
    private DataBuffer buffer;
    private MicExceptionCB micException;
    private Thread thread;
    private volatile boolean recording;

    public XRecorder(IParamsMap params) {
        this.params = params;
    }

    /**
     * @return bytes per frame, 0 when the microphone can't be opened
     */
    public int init(DataBuffer buffer, MicExceptionCB micException) {
        this.buffer = buffer;
        this.micException = micException;
        try {
            int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            int bufSize = Math.max(minSize, FRAME_BYTES * 4);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufSize);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                return 0;
            }
            params.setParam("kRecordBufSize", bufSize);
        } catch (Exception e) {
            LogUtil.log("XRecorder init " + e);
            return 0;
        }
        return FRAME_BYTES;
    }

    public void start() {
        try {
            audioRecord.startRecording();
        } catch (Exception e) {
            if (micException != null) {
                micException.onMicException();
            }
            return;
        }
        recording = true;
        thread = new Thread(this, "XRecorder");
        thread.start();
    }

    @Override
    public void run() {
        byte[] frame = new byte[FRAME_BYTES];
        while (recording) {
            int len = audioRecord.read(frame, 0, frame.length);
            if (len < 0) {
                recording = false;
                if (micException != null) {
                    micException.onMicException();
                }
                break;
            }
            // Waits for the reader to make room, so no frame is lost.
            try {
                while (len > 0 && recording && !buffer.writeSegment(frame, 0, len)) {
                    Thread.sleep(5);
                }
                if (len == 0) {
                    Thread.sleep(10);
                }
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    public void release() {
        recording = false;
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        thread = null;
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (Exception e) {
            }
            audioRecord.release();
            audioRecord = null;
        }
    }
}
