/*
 * Mixes a recorded PCM file with an accompaniment PCM file in 20 ms frames of 16-bit stereo and
 * streams the result through the JNI LAME encoder into a file under the work directory. init
 * starts three threads: readerTask fills inputBuffer from the recording, writerTask fills
 * outputBuffer from the accompaniment (pitch-shifted when pitch is nonzero), and run pops one
 * accompaniment frame, mixes in one recording frame once the delay has passed, then encodes,
 * writes and reports progress. The threads share the volatile running, stopRequested and
 * finishRequested flags, and free ends them and closes the output.
 */
package com.ElvoTra.AudioProcess;

import JNI.pack.AudioJNI;

import android.util.Log;

import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * 将录音pcm与伴奏pcm混音，混音后的数据再送给jni层编码为mp3
 */
public class Mp3CompressionForCorrect extends Thread {
    private ICompressionCallBack callback;
    private FileOutputStream outputStream = null;
    private DataBuffer inputBuffer;
    private DataBuffer outputBuffer;
    private float gain = 0.0f;
    private float originalGain = 1.0f;
    private float accompanimentGain = 1.0f;
    private float pitch = 0.0f;
    /**
     * Sound changer handle created by writerTask; run reads it only for its final log line.
     */
    private long keyChangeId;

    private int sampleRate;
    private int frameSize;
    private int delayMs;
    /**
     * Volatile because all three threads poll it: init sets it and free clears it.
     */
    private volatile boolean running;
    private long totalLength;
    /**
     * Set by requestStop: readerTask quits on a short read, and run stops waiting for a recording
     * frame.
     */
    private volatile boolean stopRequested = false;
    /**
     * Set by requestFinish: writerTask quits at the end of the accompaniment, and run quits once
     * outputBuffer is empty.
     */
    private volatile boolean finishRequested = false;
    private Thread readThread;
    private Thread writeThread;

    public void requestFinish() {
        finishRequested = true;
    }

    public void requestStop() {
        stopRequested = true;
    }

    /**
     * @param delay                延时
     * @param originalGain         录音音量
     * @param accompanimentGain    伴奏音量
     */
    public void init(int amp, int rate, int delay, float originalGain, float accompanimentGain, ICompressionCallBack compressionCallBack, float pitch) {
        // Both gains must lie in [0, 2], and anything else throws before any file or thread is
        // touched.
        if (originalGain > 2 || originalGain < 0)
            throw new RuntimeException();
        if (accompanimentGain > 2 || accompanimentGain < 0)
            throw new RuntimeException();
        this.originalGain = originalGain;
        this.accompanimentGain = accompanimentGain;
        this.callback = compressionCallBack;
        this.delayMs = delay;
        try {
            // A failed open is only printed, and outputStream stays null.
            this.outputStream = new FileOutputStream(new File(Constants.workDir + "music" + ".hsing"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        sampleRate = rate;
        // Bytes in 20 ms of 16-bit stereo: at 44100 Hz, 44100 * 20 * 2 * 2 / 1000 = 3528.
        frameSize = sampleRate * 20 * 2 * 2 / 1000;
        // Each queue holds 30 frames, which is 600 ms or 105840 bytes at 44100 Hz.
        inputBuffer = new DataBuffer(frameSize * 30);
        outputBuffer = new DataBuffer(frameSize * 30);
        this.pitch = pitch;
        // Accompaniment length in bytes, the denominator for progress; a missing file gives 0,
        // which turns progress reports off.
        totalLength = new File(Constants.accompanyPcmPath).length();

        // An encoder start failure is only logged, and the threads still start.
        boolean bSuccess = AudioJNI.startLameEncoder(sampleRate, 2, 112);
        if (!bSuccess) {
            Log.e("initMP3Encoding", "mp3 encoding init error");
        }
        // Amp 26000 gives 13000 / 26000 = 0.5; an amp outside 1..32767 falls back to 0.45. The
        // value is the last gain passed to the mix call.
        gain = amp <= 0 || amp > 32767 ? 0.45F : 13000 / (float) amp;
        running = true;
        readThread = new Thread(readerTask);
        writeThread = new Thread(writerTask);

        readThread.start();
        writeThread.start();
        // run starts last, after both producer threads.
        start();
    }

    /**
     * Clears running, waits up to 2 s for each thread and interrupts this one if it is still
     * alive, then closes the output; the close comes after the joins, so a run that has exited can
     * no longer write.
     */
    public void free() {
        running = false;
        try {
            // 等待线程结束
            readThread.join(2000);
            writeThread.join(2000);
            join(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (isAlive()) {
            interrupt();
            LogUtil.error("Mp3CompressionForCorrect", "call free, but thread is alive ");
        }

        try {
            // 检查输出流是否已关闭
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //循环写入当前数据
    public void run() {
        // Delay in accompaniment bytes before mixing starts: 100 ms at 44100 Hz is 100 * 44100 * 4
        // / 1000 = 17640 bytes, five frames.
        long delay = delayMs * sampleRate * 2 * 2 / 1000;
        byte[] out = new byte[frameSize];
        byte[] originMusicData = new byte[frameSize];
        byte[] originVoiceData = new byte[frameSize];
        long time = System.currentTimeMillis();
        long consumed = 0;
        int lastPercent = 0;
        try {
            while (running) {
                // originVoiceData receives an accompaniment frame from outputBuffer. When none is
                // queued, the loop exits only if finishRequested is set, and otherwise polls every
                // 10 ms.
                if (!this.outputBuffer.pop(originVoiceData)) {
                    if (finishRequested) {
                        break;
                    }
                    Thread.sleep(10);
                } else {
                    // With delay 17640 and 3528-byte frames, the frames at consumed 0 through
                    // 14112 are encoded without the recording and the sixth frame is mixed. A
                    // negative delay mixes from the first frame, because readerTask applies that
                    // offset instead.
                    if (consumed - delay >= 0) {
                        while (running) {
                            // Waits for a matching recording frame; if stopRequested is set, it
                            // gives up and the accompaniment frame is encoded unmixed.
                            if (this.inputBuffer.pop(originMusicData)) {
                                // The recording frame is paired with originalGain and the
                                // accompaniment frame with accompanimentGain. originVoiceData is
                                // also the fifth argument, and that array is what gets encoded;
                                // the count is frameSize / 2 samples of 16 bits.
                                AudioJNI.mixAudioTracks(originMusicData, originalGain, originVoiceData, accompanimentGain, originVoiceData, gain, frameSize / 2);
                                break;
                            }
                            if (stopRequested) {
                                break;
                            }
                            Thread.sleep(5);
                        }
                    }
                    // Counts every accompaniment frame, mixed or not, and drives both the delay
                    // test and progress.
                    consumed += this.frameSize;
                    // A result of zero or less writes nothing.
                    int length = AudioJNI.encodeLame(originVoiceData, out);
                    if (length > 0) {
                        this.outputStream.write(out, 0, length);
                    }
                    if (callback != null && totalLength != 0L) {
                        // 352800 of 3528000 bytes gives 10. A value is sent only when it rises, so
                        // each percent is reported at most once.
                        int percent = (int) (consumed * 100L / totalLength);
                        if (percent > lastPercent) {
                            callback.onProgress(percent);
                            lastPercent = percent;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        long current = System.currentTimeMillis();
        Log.e("Mp3Compression", " comp use time : " + (current - time) + " ,pitch : " + this.pitch + " , keychangeID : " + keyChangeId);
        // Reached on every exit from the loop, including one caused by an exception, so the
        // encoder is shut down and onComplete fires.
        AudioJNI.shutdownLame();
        if (callback != null)
            callback.onComplete();
    }

    private Runnable readerTask = new Runnable() {
        @Override
        public void run() {
            long delay = delayMs * sampleRate * 2 * 2 / 1000;
            byte[] audioData = new byte[frameSize];
            FileInputStream voipInputStream;
            try {
                File file = new File(Constants.recorderPcmPath);
                voipInputStream = new FileInputStream(file);
                // A negative delay means the recording leads, so up to -delay bytes of it are read
                // and dropped: -50 ms at 44100 Hz drops 8820 bytes.
                if (delay < 0) {
                    voipInputStream.read(new byte[(int) -delay]);
                }
                while (running) {
                    // Pushes only when more than one frame is free and a read returns a full
                    // frame; after a short read, the loop ends if stopRequested is set and
                    // otherwise retries after 10 ms.
                    if (inputBuffer.getFreeSize() <= frameSize) {
                        Thread.sleep(10);
                    } else if (voipInputStream.read(audioData) == frameSize) {
                        inputBuffer.push(audioData);
                    } else {
                        if (stopRequested) {
                            break;
                        }
                        Thread.sleep(10);
                    }
                }
                voipInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Producer for outputBuffer: reads the accompaniment one frame at a time and, when pitch is
     * nonzero, pushes the pitch-shifted copy from audioDataKeyChange instead.
     */
    private Runnable writerTask = new Runnable() {
        @Override
        public void run() {
            FileInputStream musicInputStream;
            byte[] audioData = new byte[frameSize];
            byte[] audioDataKeyChange = null;
            if (pitch != 0) {
                audioDataKeyChange = new byte[frameSize];
            }
            // Opens a stereo sound changer at the stream rate; the same handle is shut down after
            // the loop.
            if (pitch != 0) {
                keyChangeId = AudioJNI.startSoundChanger(sampleRate, 2);
                AudioJNI.changePitch(pitch, keyChangeId);
            }
            try {
                File file = new File(Constants.accompanyPcmPath);
                musicInputStream = new FileInputStream(file);
                while (running) {
                    if (outputBuffer.getFreeSize() <= frameSize) {
                        Thread.sleep(10);
                    } else {
                        int length = musicInputStream.read(audioData);
                        if (length > 0) {
                            // Zero-padding keeps every pushed frame at frameSize: a 1000-byte read
                            // at 44100 Hz gets 2528 zeros.
                            if (length < frameSize) {
                                Arrays.fill(audioData, length, frameSize, (byte) 0);
                            }
                            if (pitch != 0) {
                                AudioJNI.applySoundChanger(audioData, frameSize, audioDataKeyChange, keyChangeId);
                            }
                            if (pitch == 0) {
                                outputBuffer.push(audioData);
                            } else {
                                outputBuffer.push(audioDataKeyChange);
                            }
                        } else {
                            // At end of file the writer exits only after requestFinish, and
                            // otherwise keeps polling the file.
                            if (finishRequested) {
                                break;
                            }
                            Thread.sleep(10);
                        }
                    }
                }
                musicInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pitch != 0) {
                AudioJNI.shutdownSoundChanger(keyChangeId);
            }
        }
    };
}
