/*
 * Playback thread that pops frames from decodeBuffer, which FileReadTask fills through the
 * package-private fields. It applies gain and an optional pitch effect, plays the frames on an
 * AudioTrack, and forwards audio to the KAudioManage mixer by Handler messages. When muted, played
 * frames queue in recordBuffer and pair with half-frames from accompanyBuffer, after a one-time
 * alignment that first sends a computed lead of recorded frames. Otherwise accompanyBuffer is just
 * drained to the mixer. Play time comes from bytes written, at four bytes per stereo sample.
 */
package com.ElvoTra.KroomAudio;

import JNI.pack.AudioJNI;

import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.ElvoTra.AudioProcess.DataBuffer;
import com.ElvoTra.Package.XPlayerCallback;
import com.ElvoTra.Package.XRecorder;
import com.quavovo.hsing.event.IHeadsetAndMicChangeEvent;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.PublicSPUtil;

import java.io.RandomAccessFile;

public class KMP3Player extends Thread implements IHeadsetAndMicChangeEvent {
    private XRecorder.IParamsMap params;


    int frameBytes;
    XPlayerCallback callback;
    DataBuffer decodeBuffer;
    boolean finishOnEof;
    boolean decodeFinished;
    RandomAccessFile dataFile;
    boolean aligning;
    private AudioTrack audioTrack;
    private DataBuffer recordBuffer;
    private DataBuffer accompanyBuffer;
    private int sampleRate;
    private int bytesWritten;
    private KAudioManage mixer;
    protected boolean playing;
    private float volume;
    private float pitch;
    private long effectHandle;
    private boolean paused;
    private boolean muted;
    private float volumeScale;
    protected int trackBufferSize;

    @Override
    public void run() {
        android.os.Process.setThreadPriority(-20);
        // aligning makes the first muted round send the lead once.
        this.aligning = true;
        this.bytesWritten = 0;
        // Offset in ms, default 0; e.g. 100 ms at sampleRate 44100 becomes 17640 bytes of extra
        // lead.
        int recDelayMs = PublicSPUtil.getInstance().getInt2("record_audio_offset", 0);
        // mic delay converted to bytes of 16-bit stereo PCM
        int recDelayBytes = sampleRate * 2 * 2 * recDelayMs / 1000;
        try {
            this.audioTrack.play();
            byte[] decodeShort = new byte[this.frameBytes];
            // Never filled, so lead frames reach the mixer with an all-zero first buffer.
            byte[] recordBuf = new byte[this.frameBytes / 2];
            byte[] synthesizeBuf = new byte[this.frameBytes];
            while (this.playing) {
                float gain;
                byte[] mixedBuf;
                if (this.paused) {
                    Thread.sleep(20);
                } else if (this.decodeBuffer.pop(decodeShort)) {
                    // Muted frames keep plain volume for the normalizing pass on mixedBuf; unmuted
                    // frames get volume times volumeScale in place, skipped at exactly 1.
                    if (this.muted) {
                        gain = this.volume;
                    } else {
                        gain = this.volume * this.volumeScale;
                    }

                    if (gain != 1 && !this.muted) {
                        applyGain(decodeShort, gain, false);
                    }
                    if (this.pitch != 0) {
                        AudioJNI.applySoundChanger(decodeShort, this.frameBytes, synthesizeBuf, this.effectHandle);
                        // Cloning keeps that pass out of decodeShort and synthesizeBuf, which go
                        // to recordBuffer at pre-gain level.
                        mixedBuf = (byte[]) synthesizeBuf.clone();
                    } else {
                        mixedBuf = (byte[]) decodeShort.clone();
                    }

                    if (this.muted) {
                        applyGain(mixedBuf, gain, true);
                    }
                    this.bytesWritten += this.audioTrack.write(mixedBuf, 0, this.frameBytes);
                    if (this.muted) {
                        if (this.pitch == 0) {
                            this.recordBuffer.push(decodeShort);
                        } else {
                            this.recordBuffer.push(synthesizeBuf);
                        }

                        // Before alignment, this waits for more than 44100 bytes (0.25 s) in
                        // recordBuffer and discards accompaniment meanwhile.
                        if (!this.aligning || this.recordBuffer.getAvailableSize() > 44100) {

                            while (this.accompanyBuffer.getAvailableSize() >= this.frameBytes / 2) {
                                if (this.aligning) {
                                    // Lead example: 52920 bytes recorded, trackBufferSize 14112,
                                    // kRecordBufSize 3528, 3528 bytes of accompaniment and no
                                    // delay give 52920 - 28224 = 24696, i.e. 7 frames with
                                    // frameBytes 3528.
                                    int recBufSize = this.recordBuffer.getAvailableSize() - (this.trackBufferSize + 2 * (Integer) this.params.getParam("kRecordBufSize") + 2 * this.accompanyBuffer.getAvailableSize()) + recDelayBytes;
                                    // Cleared first, so alignment runs once even when the lead is
                                    // not positive.
                                    this.aligning = false;
                                    if (recBufSize > 0) {
                                        int frameCnt = recBufSize / this.frameBytes;
                                        for (int i = 0; i < frameCnt; ++i) {
                                            byte[] playBuf = new byte[this.frameBytes];
                                            if (this.recordBuffer.pop(playBuf)) {
                                                this.sendBuffers(recordBuf, playBuf);
                                            }
                                        }
                                    }
                                }
                                // Together with the loop condition, this ensures both pops below
                                // get full data; leftovers wait for the next frame.
                                if (this.recordBuffer.getAvailableSize() < frameBytes)
                                    break;
                                byte[] a1 = new byte[this.frameBytes / 2];
                                byte[] a2 = new byte[this.frameBytes];
                                this.accompanyBuffer.pop(a1);
                                this.recordBuffer.pop(a2);
                                this.sendBuffers(a1, a2);
                            }
                        } else {
                            int skipSize = this.accompanyBuffer.getAvailableSize();
                            if (skipSize > 0) {
                                this.accompanyBuffer.skip(skipSize);
                            }
                        }
                        continue;
                    }
                    // Unmuted: accompaniment goes out alone, so the mixer only scales volume.
                    while (true) {
                        byte[] accomData = new byte[this.frameBytes / 2];
                        if (this.accompanyBuffer.pop(accomData)) {
                            this.sendBuffers(accomData, null);
                            continue;
                        }
                        break;
                    }
                } else if (!this.decodeFinished) {
                    LogUtil.debug("KMP3Player", " dec data buf has not enough data .....");
                    Thread.sleep(40);
                } else {
                    LogUtil.debug("KMP3Player", "dec buf read finish,but get buf failed");
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // playing is still true when the loop ended by itself, including on an exception, and
        // false when it was stopped by clearing it.
        if (this.callback != null) {
            this.callback.onFinished(this.playing);
        }

    }

    /**
     * With autoAdjustGain, a first pass finds the peak of the scaled samples; if it is above
     * 32767, all samples are multiplied by 32767.5/peak. For example, gain 2 on a 20000 peak gives
     * 40000, scale about 0.819, new peak 32767. Otherwise results wrap to 16 bits.
     */
    void applyGain(byte[] data, float gain, boolean autoAdjustGain) {
        float scale = 1;
        int maxValue = 0;
        if (autoAdjustGain) {
            for (int i = 0; i < data.length / 2; i++) {
                short cur = (short) (data[2 * i] & 0xFF | (data[2 * i + 1] << 8) & 0xFF00);
                int curValue = (int) (cur * gain);
                if (maxValue <= Math.abs(curValue)) {
                    maxValue = Math.abs(curValue);
                }
            }
            scale = (Short.MAX_VALUE + 0.5f) / maxValue;
        }
        for (int j = 0; j < data.length / 2; j++) {
            short cur = (short) (data[2 * j] & 0xFF | (data[2 * j + 1] << 8) & 0xFF00);
            int curValue = (int) (cur * gain);
            if (autoAdjustGain && maxValue > Short.MAX_VALUE) {
                curValue = (int) (curValue * scale);
            }
            data[2 * j] = (byte) (curValue & 0xff);
            data[2 * j + 1] = (byte) (curValue >> 8 & 0xff);
        }
    }

    /**
     * Posts a what-0 message with the keys KAudioManage reads, retrying every 10 ms while
     * sendMessage fails; with no mixer or handler the data is dropped.
     */
    void sendBuffers(byte[] recordData, byte[] accompanyData) {
        Message msg = new Message();
        Bundle bundle = msg.getData();
        bundle.putByteArray("RecordData", recordData);
        bundle.putByteArray("AccompanyData", accompanyData);
        bundle.putInt("PlayTimeStamp", (int) getPlayTime());
        msg.what = 0;
        while (mixer != null && mixer.getHandler() != null && !mixer.getHandler().sendMessage(msg)) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * sampleRate*4/1000 is integer division, 176 at 44100 Hz, so 176400 bytes read as 1002 ms.
     */
    public long getPlayTime() {
        return (long) ((1.0 * bytesWritten) / (sampleRate * 4 / 1000));
    }

    @Override
    public void onHeadsetAndMicChanged(int state, boolean microphoneOn) {
        Log.d("onHeadset", "onHeadsetAndMicChangeEvent : " + state);
    }

}
