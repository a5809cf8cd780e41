/*
 * Records from the microphone through a process-wide singleton, on one background thread at a
 * time. startRecording claims the idle flag and starts run, which pops fixed-size chunks from the
 * DataBuffer handed to XRecorder until stopRecording sets stopRequested. Every chunk is written to
 * the PCM temp file, and the output path decides whether it also goes to the LAME encoder or to
 * the peak meter. idle is set back to true only when run finishes, so a new recording can start
 * only after the previous thread has released its recorder.
 */
package com.quavovo.hsing.utils;

import JNI.pack.AudioJNI;

import com.ElvoTra.AudioProcess.DataBuffer;
import com.ElvoTra.Package.XRecorder;
import com.sq.utils.UIHandler;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.views.RCToast;
import com.yinlang.app.R;

import java.io.FileOutputStream;

/**
 * 录音辅助类，在单独的线程里录音
 */
public class RecorderManager implements Runnable, XRecorder.IParamsMap, XRecorder.MicExceptionCB {
    private static RecorderManager instance;
    private Thread recordThread;
    private volatile boolean stopRequested;
    private boolean idle = true;
    private int peakLevel=-1;

    /**
     * 1764 bytes is 882 16-bit samples, which is 20 ms of audio at the 44100 Hz mono rate given to
     * the encoder.
     */
    private int chunkSize = 1764;
    private String outputPath;

    public static RecorderManager getInstance() {
        if (instance == null) {
            synchronized (RecorderManager.class) {
                if (instance == null) {
                    instance = new RecorderManager();
                }
            }
        }
        return instance;
    }

    /**
     * 当前录音的最大振幅
     */
    public int getPeakLevel() {
        return peakLevel;
    }

    /**
     * 开始录音，没什么参数，全写死了
     * @param encodedOutputPath 输出的编码好的录音文件
     * @return 是否启动了录音线程
     */
    public synchronized boolean startRecording(String encodedOutputPath) {
        // idle stays false until run finishes, so a call made shortly after stopRecording returns
        // false if the previous thread outlived the 200 ms join.
        if (!idle)
            return false;
        idle = false;
        outputPath = encodedOutputPath;
        stopRequested = false;
        recordThread = new Thread(this, "RecorderManager");
        recordThread.start();
        return true;
    }

    @Override
    public void run() {
        LogUtil.debug("hsing_jni", "lame init from RecorderManager:" + Thread.currentThread().getId());
        DataBuffer db = new DataBuffer(20480);
        XRecorder recorder = new XRecorder(this);
        int bytesPerFrame = recorder.init(db, this);
        // A non-positive frame size means the recorder did not initialise; no file is opened, and
        // the manager becomes idle again.
        if (bytesPerFrame <= 0) {
            recorder.release();
            idle = true;
            return;
        }
        recorder.start();

        byte[] readBuffer = new byte[chunkSize];
        byte[] mp3data = new byte[chunkSize];
        // 只有输出到正式文件时才初始化编码器
        if(!outputPath.equals(Constants.recordMp3TempPath)) {
            AudioJNI.startLameEncoder(44100, 1, 64);
        }
        FileOutputStream finalMp3 = null;
        FileOutputStream testPcm = null;
        try {
            // -1 marks that no chunk has been measured yet. After that the field holds the running
            // maximum for the whole recording, not for the current chunk.
            peakLevel = -1;
            testPcm = new FileOutputStream(Constants.recordPcmTempPath);
            finalMp3 = new FileOutputStream(outputPath);
            while (!stopRequested) {
                if (db.getAvailableSize() < chunkSize) {
                    Thread.sleep(10);
                    continue;
                }
                db.pop(readBuffer);
                // On the temp path only the peak is measured; the output file is still created but
                // stays empty.
                if(outputPath.equals(Constants.recordMp3TempPath)) {
                    // 只计算16位采样的最大振幅
                    for (int i = 0; i < chunkSize / 2; i++) {
                        // The little-endian bytes are joined into a value from 0 to 65535 and then
                        // cast to short. So 0xFF,0xFF becomes -1 and then a peak of 1, while
                        // 0x00,0x80 becomes -32768 and then 32768 once Math.abs widens it to int.
                        short sample = (short)Math.abs(((readBuffer[i * 2] & 0xFF) | (readBuffer[2 * i + 1] & 0xFF) << 8));
                        if (Math.abs(sample) > peakLevel)
                            peakLevel = Math.abs(sample);
                    }
                }
                else {
                    int encodedSize = AudioJNI.encodeLame(readBuffer, mp3data);
                    finalMp3.write(mp3data, 0, encodedSize);
                }
                testPcm.write(readBuffer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception, an interrupted sleep included, ends the loop, and this cleanup still
        // runs. The encoder is shut down only on the path that started it.
        if(!outputPath.equals(Constants.recordMp3TempPath)) {
            AudioJNI.shutdownLame();
        }
        if (finalMp3 != null) try {
            finalMp3.flush();
            finalMp3.close();
        } catch (Exception e) {
        }
        if (testPcm != null) try {
            testPcm.flush();
            testPcm.close();
        } catch (Exception e) {
        }
        recorder.release();
        db.skip(db.getAvailableSize());
        idle = true;
    }

    @Override
    public Object getParam(String name) {
        return null;
    }

    @Override
    public void setParam(String name, Object value) {

    }

    @Override
    public void onMicException() {
        //启动录音失败
        stopRecording();
        // stopRecording runs first, so the worker loop has already been asked to end when the
        // error toast is shown.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                RCToast.show(HSingApplication.getInstance(), String.format(HSingApplication.getResString(R.string.record_error_kroom), HSingApplication.getResString(com.mob.guard.R.string.app_name)));
            }
        });
    }

    /**
     * 停止录音。
     */
    public synchronized void stopRecording() {
        stopRequested=true;
        if (recordThread != null) {
            try {
                // The join waits at most 200 ms, and the reference is dropped even if the thread
                // is still finishing.
                recordThread.join(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            recordThread = null;
        }
    }

}
