/*
 * Plays an accompaniment PCM file and feeds the AudioSaveFileManage handler. start opens an
 * AudioTrack, the sound changer and the file, and launches fileReader, which fills decodeBuffer.
 * run pops 3528-byte frames, optionally copies one channel over the other, pitch-shifts, plays
 * them, and queues a pre-pitch copy in accompanyBuffer. Once aligned, each half-frame of the
 * caller's recordBuffer is posted with one accompaniment frame. A seek hands off to the manager's
 * handler and waits for onSkipFinished, with skipLock keeping fileReader out. release stops both
 * threads and frees the native and AudioTrack resources.
 */
package com.ElvoTra.Package;

import JNI.pack.AudioJNI;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.ElvoTra.AudioProcess.AudioSaveFileManage;
import com.ElvoTra.AudioProcess.DataBuffer;
import com.ElvoTra.AudioProcess.DeviceFactor;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.BluetoothUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LogUtil;

import java.io.RandomAccessFile;

public class XPlayer extends Thread implements AudioSaveFileManage.SkipFinish {

    private long effectHandle;
    private AudioTrack audioTrack = null;
    private DataBuffer decodeBuffer = null;
    protected int minBufferSize = 0;
    protected volatile boolean playing = false;
    private int frameBytes = 0;
    private boolean channelCopy;
    private boolean leftToRight;
    XPlayerCallback callback = null;
    private DataBuffer recordBuffer = null;
    /**
     * Pre-pitch accompaniment frames waiting to be paired with recorded audio; the save manager
     * also receives this buffer on seeks.
     */
    private DataBuffer accompanyBuffer = new DataBuffer(200 * 4096);
    private long position = 0;
    private long sampleCount = 0;
    private int sampleRate = 0;
    private long delayBytes;
    private AudioSaveFileManage saveManager = null;
    private boolean finishing = false;
    private boolean seeking = false;
    private long skipPos;
    private RandomAccessFile dataFile;
    /**
     * skipOffset counts pre-roll bytes left to play before sampleCount, progress and queueing into
     * accompanyBuffer resume.
     */
    private long skipOffset;
    private float pitchShift;
    private boolean skipFinished = false;
    private long skipStartTime;
    private XRecorder.IParamsMap params;
    private boolean finishOnEof = false;
    private boolean readFinished;
    private long sentCount = 0;
    private Thread fileReaderThread;
    private Object skipLock;

    /**
     * Reads five frames (17640 bytes) whenever more than that is free, sleeping 10 ms each pass. A
     * short read sets readFinished only if finishOnEof is set; any exception also sets it.
     */
    public Runnable fileReader = new Runnable() {

        @Override
        public void run() {
            try {
                int FILL_SIZE = frameBytes * 5;
                int FILL_THRESH = frameBytes * 5;
                byte[] readBuf = new byte[FILL_SIZE];
                while (playing) {
                    if (decodeBuffer.getFreeSize() > FILL_THRESH) {
                        int len;
                        // Holding skipLock across the read and the write keeps the seek branch
                        // from clearing decodeBuffer and moving the file between them, so no
                        // pre-seek bytes land after the clear.
                        synchronized (skipLock) {
                            len = dataFile.read(readBuf);
                            if (len > 0) {
                                decodeBuffer.writeSegment(readBuf, 0, len);
                            }
                        }
                        if ((len < FILL_SIZE) && finishOnEof) {
                            readFinished = true;
                            break;
                        }
                    }
                    Thread.sleep(10);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                readFinished = true;
            }
        }

    };

    public XPlayer(XRecorder.IParamsMap _params) {
        DeviceFactor.loadModelFactor();
        this.params = _params;

    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(-20);
        long stampStart = 0;
        long bytesCnt = 0;
        int recBufDelayLen = 0;
        // time is the alignment state: 1 before the first alignment, 2 after a forward seek, 3
        // after any other seek, 0 once aligned; it selects which message carries the lead frames.
        byte time = 1;
        boolean isSendPlayBeginNotify = true;
        try {
            stampStart = 0;
            bytesCnt = 0;
            recBufDelayLen = 0;
            time = 1;
            isSendPlayBeginNotify = true;
            this.audioTrack.play();
            byte[] decodeShort = new byte[this.frameBytes];
            byte[] copyBuffer = new byte[this.frameBytes];
            byte[] synthesizeBuf = new byte[this.frameBytes];
            // Stays all zero: it is written as silence while finishing and sent as the record part
            // of lead frames when time is 1.
            byte[] recordBuf = new byte[this.frameBytes / 2];
            while (this.playing) {
                // Stream-mode writes block, so writing half-frame silence here paces the loop
                // until finishing or playing changes.
                if (this.finishing) {
                    this.audioTrack.write(recordBuf, 0, recordBuf.length);
                    continue;
                }

                if (this.seeking) {
                    synchronized (this.skipLock) {
                        // A forward target reports the current position, distance and queued
                        // accompaniment (what 3); otherwise queued accompaniment is dropped and
                        // only the target is sent (what 2).
                        if (this.sampleCount < this.skipPos) {
                            long startPos = this.sampleCount;
                            long skipLen = this.skipPos - this.sampleCount;
                            int accompanyLen = this.accompanyBuffer.getAvailableSize();
                            this.sendSkipInfo(startPos, skipLen, accompanyLen);
                            time = 2;
                        } else {
                            int accompanyLen = this.accompanyBuffer.getAvailableSize();
                            if (accompanyLen > 0) {
                                this.accompanyBuffer.skip(accompanyLen);
                            }

                            this.sendSkip(this.skipPos);
                            time = 3;
                        }

                        // Waits while still holding skipLock, so fileReader cannot read until the
                        // save manager calls onSkipFinished.
                        while (!this.skipFinished) {
                            Log.d("XPlayer", "mIsSkipFinish: " + skipFinished);
                            Thread.sleep(10);
                        }

                        // Resumes delayBytes before the target as pre-roll, after dropping stale
                        // decoded frames; e.g. skipPos 1000000 seeks the file to 1000000 - 532728
                        // = 467272.
                        skipOffset = delayBytes;
                        this.position = this.skipPos;
                        this.sampleCount = this.skipPos;
                        LogUtil.debug("XPlayer", "..........skip use time : " + (System.currentTimeMillis() - this.skipStartTime));
                        if (this.decodeBuffer.getAvailableSize() > 0) {
                            this.decodeBuffer.skip(this.decodeBuffer.getAvailableSize());
                        }

                        this.position = this.position - delayBytes;
                        this.dataFile.seek(this.skipPos - delayBytes);
                        this.seeking = false;
                    }
                } else if (this.decodeBuffer.pop(decodeShort)) {
                    // copyBuffer keeps the frame before pitch shifting, for accompanyBuffer.
                    for (int i = 0; i < decodeShort.length; i++) {
                        copyBuffer[i] = decodeShort[i];
                    }

                    // Works on 4-byte stereo samples: with leftToRight the right sample overwrites
                    // the left, otherwise the reverse; copyBuffer always gets its left sample in
                    // both channels.
                    if (this.channelCopy) {
                        for (int i = 0; i < this.frameBytes; i += 4) {
                            if (this.leftToRight) {
                                decodeShort[i] = decodeShort[i + 2];
                                decodeShort[i + 1] = decodeShort[i + 3];
                            } else {
                                decodeShort[i + 2] = decodeShort[i];
                                decodeShort[i + 3] = decodeShort[i + 1];
                            }

                            copyBuffer[i + 2] = copyBuffer[i];
                            copyBuffer[i + 3] = copyBuffer[i + 1];
                        }
                    }
                    if (pitchShift != 0) {
                        AudioJNI.applySoundChanger(decodeShort, frameBytes, synthesizeBuf, effectHandle);
                    }
                    int written = pitchShift != 0
                            ? this.audioTrack.write(synthesizeBuf, 0, frameBytes)
                            : this.audioTrack.write(decodeShort, 0, frameBytes);
                    if (stampStart == 0) {
                        stampStart = System.currentTimeMillis();
                    } else {
                        bytesCnt += this.frameBytes;
                    }
                    this.position += written;
                    // Pre-roll frames are played but skip the counting below; the 532728-byte
                    // delayBytes is exactly 151 frames.
                    if (this.skipOffset > 0) {
                        this.skipOffset -= this.frameBytes;
                    } else {
                        this.sampleCount += written;
                        // onStarted fires once, on the first counted frame; callback must be
                        // non-null here.
                        if (isSendPlayBeginNotify) {
                            this.callback.onStarted();
                            isSendPlayBeginNotify = false;
                        }

                        this.callback.onProgress(this.getPlayTime());
                        accompanyBuffer.push(copyBuffer);
                        // Until aligned, this waits for more than 44100 bytes (0.25 s) of
                        // accompaniment and discards recorded data meanwhile.
                        if (time <= 0 || this.accompanyBuffer.getAvailableSize() > 44100) {
                            while (this.recordBuffer.getAvailableSize() >= this.frameBytes / 2) {
                                if (time > 0) {
                                    // Lead to send without recorded audio; e.g. 52920 bytes
                                    // queued, minBufferSize 14112, kRecordBufSize 3528 and 1764
                                    // bytes recorded give 52920 - (14112 + 7056 + 3528) = 28224,
                                    // i.e. 8 frames.
                                    recBufDelayLen = this.minBufferSize + 2 * (Integer) this.params.getParam("kRecordBufSize") + 2 * this.recordBuffer.getAvailableSize();
                                    int differenceLen = this.accompanyBuffer.getAvailableSize() - recBufDelayLen;
                                    if (differenceLen > 0) {
                                        int count = differenceLen / this.frameBytes;
                                        // After a seek, one frame fewer is sent.
                                        if (time == 2 || time == 3) {
                                            --count;
                                        }

                                        LogUtil.error("XPlayer", "dif=" + differenceLen + ", mAccompanyBuf.getLen() = " + this.accompanyBuffer.getAvailableSize() + " ,count = " + count);

                                        for (int i = 0; i < count; ++i) {
                                            byte[] accompany = new byte[this.frameBytes];
                                            if (this.accompanyBuffer.pop(accompany)) {
                                                // When time is 1 the lead pairs with silence; after
                                                // a seek it goes out as accompaniment only (what 4
                                                // or what 5).
                                                if (time == 1) {
                                                    this.sendData(recordBuf, accompany);
                                                } else if (time == 2) {
                                                    this.sendAccompanyData(accompany);
                                                } else if (time == 3) {
                                                    this.sendAccompany(accompany);
                                                }
                                            }
                                        }
                                    }

                                    // Cleared even when there was no lead, so alignment runs once.
                                    time = 0;
                                }

                                if (this.accompanyBuffer.getAvailableSize() < this.frameBytes) {
                                    LogUtil.debug("XPlayer", "mAccompanyBuf.getLen() < mCallbackLen");
                                    break;
                                }

                                // Each half-frame of recorded audio pairs with one full
                                // accompaniment frame.
                                byte[] recordFrame = new byte[this.frameBytes / 2];
                                byte[] accompanyFrame = new byte[this.frameBytes];
                                this.recordBuffer.pop(recordFrame);
                                accompanyBuffer.pop(accompanyFrame);
                                this.sendData(recordFrame, accompanyFrame);
                            }
                        } else {
                            int skipSize = this.recordBuffer.getAvailableSize();
                            if (skipSize > 0) {
                                this.recordBuffer.skip(skipSize);
                            }
                        }
                    }
                } else if (!this.readFinished) {
                    LogUtil.debug("XPlayer", " dec data buf has not enough data .....");
                    Thread.sleep(40);
                } else {
                    LogUtil.debug("XPlayer", "dec buf read finish,but get buf failed");
                    break;
                }
            }
            // keep sending recorded data with silent accompaniment until 60 s are reached
            if (this.playing) {
                // silenceMs is negative once play time passes 60000, so the loop is skipped.
                int silenceMs = (int) (60000 - this.getPlayTime());
                byte[] muteBuf = new byte[frameBytes / 2];
                byte[] playBuf = new byte[frameBytes];
                int len = muteBuf.length;
                // 1764-byte chunks count as 1764 / 88.2 = 20 ms at 88.2 bytes per ms; playBuf
                // stays zero, so the accompaniment part is silent.
                int silenceStep = (int) (len / 88.2f);
                int elapsedMs = 0;
                while (elapsedMs < silenceMs) {
                    if (!this.playing)
                        break;
                    if (recordBuffer.getAvailableSize() >= (frameBytes / 2)) {
                        recordBuffer.pop(muteBuf);
                        sendData(muteBuf, playBuf);
                        elapsedMs += silenceStep;
                        continue;
                    }
                    Thread.sleep(10);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        long dur = System.currentTimeMillis() - stampStart;
        long rate = dur > 0 ? bytesCnt / 4 / dur : 0;

        this.callback.onFinished(this.playing);
    }

    /**
     * stop throws IllegalStateException on an uninitialized track, which is why the state is
     * checked first.
     */
    private void stopAudioTrack() {
        if (audioTrack != null) {
            if (audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                audioTrack.stop();
            }
        }
    }

    @Override
    public void onSkipFinished() {
        // Called by the save manager through the listener set in start; ends the wait in run's
        // seek branch.
        this.skipFinished = true;
    }

    /**
     * Lead frame after a non-forward seek (what 5); posted once and dropped if there is no
     * handler.
     */
    void sendAccompany(byte[] buf) {
        Message msg = new Message();
        Bundle bundle = msg.getData();
        bundle.putByteArray("AccompanyData", buf);
        msg.what = 5;
        if (this.saveManager != null && this.saveManager.getHandler() != null) {
            this.saveManager.getHandler().sendMessage(msg);
        }
    }

    /**
     * Converts bytes to ms at 176 bytes per ms (176.4 truncated); position is lowered for
     * pre-roll, so the result can be negative early on.
     */
    public long getPlayTime() {
        return (long) ((1.0 * this.position) / 176.0);
    }

    /**
     * offset is the start position in ms; muted turns on channelCopy. Returns the track buffer
     * size, or -1 if AudioTrack creation fails or the accompaniment file cannot be opened, in
     * which case neither loop is started.
     */
    public int start(DataBuffer recordBuffer, AudioSaveFileManage manager, XPlayerCallback callback, int volume, boolean muted, long offset) {
        AudioManager audioManager = (AudioManager) HSingApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        if (!audioManager.isWiredHeadsetOn()) {
            BluetoothUtil.isBluetoothAudioConnected();
        }

        // skipLock must exist before fileReader runs.
        this.skipLock = new Object();
        this.channelCopy = muted;
        this.skipPos = 0;
        this.saveManager = manager;
        // manager is dereferenced here, so it must be non-null.
        this.saveManager.setSkipFinishListener(this);
        this.minBufferSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        this.callback = callback;
        this.recordBuffer = recordBuffer;
        this.sampleRate = 44100;
        this.frameBytes = 3528;
        // delayBytes = (529200 / 3528 + 1) * 3528 = 151 * 3528 = 532728, about 3 s rounded up to
        // whole frames.
        this.delayBytes = (44100 * 12 / frameBytes + 1) * frameBytes;
        int dlyMs = 20;
        int bytesPerMs = this.sampleRate * 2 * 2 * dlyMs / 1000;
        // bytesPerMs is 3528 here, so delay_bytes_pre_msg also equals 532728.
        long delay_bytes_pre_msg = (sampleRate * 4 * 3 / bytesPerMs + 1) * bytesPerMs;
        this.decodeBuffer = new DataBuffer(this.frameBytes * 200);
        // At least four frames, 14112 bytes.
        this.minBufferSize = this.minBufferSize <= this.frameBytes * 4 ? this.frameBytes * 4 : this.minBufferSize;
        preparePlayback();
        if (this.audioTrack != null) {
            this.audioTrack.stop();
            this.audioTrack.release();
            this.audioTrack = null;
        }
        try {
            this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, this.minBufferSize, AudioTrack.MODE_STREAM);
        } catch (Exception e) {
            return -1;
        }
        if (this.audioTrack.getState() != AudioTrack.STATE_INITIALIZED)
            return -1;
        effectHandle = AudioJNI.startSoundChanger(this.sampleRate, 2);
        this.playing = true;
        this.readFinished = false;
        // Offset ms times 176.4 bytes per ms, rounded down to a whole 4-byte sample. For example,
        // 5000 ms gives 882000, which is moved back to 349272 with skipOffset 532728; about 3 s
        // then plays as pre-roll, and position reaches its starting value again once that pre-roll
        // is done.
        long startPos = (long) ((4.0 * sampleRate) / 1000f * offset) / 4L * 4L;
        try {
            this.dataFile = new RandomAccessFile(Constants.decryptedAccompanyPath, "r");
            if (offset > 3000 && startPos > delay_bytes_pre_msg) {
                startPos = startPos - delay_bytes_pre_msg;
                this.position = this.position - delayBytes;
                this.skipOffset = delayBytes;
            }
            this.dataFile.seek(startPos);
        } catch (Exception e) {
            e.printStackTrace();
            this.playing = false;
            return -1;
        }
        // This method does not run the playback loop; Thread.start() must still be called for
        // run().
        this.fileReaderThread = new Thread(fileReader);
        fileReaderThread.start();
        return this.minBufferSize;
    }

    public void release() {
        // Clearing playing first lets both loops exit; native and track resources are freed only
        // after the joins.
        this.playing = false;
        this.finishing = false;

        try {
            if (dataFile != null) {
                // fileReader then ends on the cleared flag or on the exception from its next read.
                dataFile.close();
                dataFile = null;
            }
            if (fileReaderThread != null) {
                fileReaderThread.join(2000);
                fileReaderThread = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        long start = System.currentTimeMillis();

        try {
            this.join(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        long dur = System.currentTimeMillis() - start;
        LogUtil.info("XPlayer", "XPlayer free  " + dur);
        // If the thread is still alive after 2 s, it is interrupted, which breaks its sleeps; the
        // resources below are freed regardless.
        if (this.isAlive()) {
            this.interrupt();
            LogUtil.error("XPlayer", "call free, but thread is alive ");
        }
        AudioJNI.shutdownSoundChanger(effectHandle);
        if (audioTrack != null) {
            stopAudioTrack();
            audioTrack.release();
            audioTrack = null;
        }
    }

    /**
     * Without this flag, end of file never sets readFinished, and run keeps waiting on the empty
     * buffer until stopped.
     */
    public void setFinishOnEof(boolean value) {
        this.finishOnEof = value;
    }

    /**
     * Hands the file and accompanyBuffer to the manager before posting what 2; like the other
     * one-shot senders, it drops the message if there is no handler.
     */
    void sendSkip(long skipPos) {
        Message msg = new Message();
        Bundle bundle = msg.getData();
        bundle.putLong("SkipPos", skipPos);
        msg.what = 2;
        if (this.saveManager != null && this.saveManager.getHandler() != null) {
            this.saveManager.setSource(this.dataFile, accompanyBuffer);
            this.saveManager.getHandler().sendMessage(msg);
        }

    }

    /**
     * Forward-seek request (what 3) with current position, distance and queued accompaniment.
     */
    void sendSkipInfo(long curPos, long skipLen, int accompanyLen) {
        Message msg = new Message();
        Bundle bundle = msg.getData();
        bundle.putLong("CurPos", curPos);
        bundle.putLong("SkipLen", skipLen);
        bundle.putInt("AccomLen", accompanyLen);
        msg.what = 3;
        if (this.saveManager != null && this.saveManager.getHandler() != null) {
            this.saveManager.setSource(this.dataFile, accompanyBuffer);
            this.saveManager.getHandler().sendMessage(msg);
        }

    }

    /**
     * Lead frame after a forward seek (what 4).
     */
    void sendAccompanyData(byte[] buf) {
        Message msg = new Message();
        Bundle bundle = msg.getData();
        bundle.putByteArray("AccompanyData", buf);
        msg.what = 4;
        if (this.saveManager != null && this.saveManager.getHandler() != null) {
            this.saveManager.getHandler().sendMessage(msg);
        }

    }

    /**
     * Retries every 10 ms until the handler accepts or is missing, then reports the running count
     * of sends, lead and tail frames included.
     */
    void sendData(byte[] recordBuf, byte[] playBuf) {
        Message msg = new Message();
        Bundle bundle = msg.getData();
        bundle.putByteArray("RecordData", recordBuf);
        bundle.putByteArray("AccompanyData", playBuf);
        msg.what = 0;

        while (this.saveManager != null && this.saveManager.getHandler() != null && !this.saveManager.getHandler().sendMessage(msg)) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        sentCount++;
        saveManager.setTotalFrames(sentCount);
    }

    private void preparePlayback() {
    }

}
