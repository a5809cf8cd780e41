/*
 * Mixing thread with its own Looper. run creates Opus, LAME and reverb native handles, then a
 * Handler that turns each message's record data into stereo, adds reverb, and then either mixes in
 * the accompaniment or scales the volume. The result goes to callBack when _本地录制 is set, or is
 * MP3-encoded into fos otherwise. getHandler returns null until run has built the handler, so
 * messages can only be posted after that. A message with what 1 quits the loop, and the native
 * handles are then freed on this thread.
 */
package com.ElvoTra.KroomAudio;

import JNI.pack.AudioJNI;
import JNI.pack.OpusEncoderJNI;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.FileOutputStream;
import java.io.IOException;

public class KAudioManage extends Thread {

    private Handler handler = null;
    private float mixOffset = 0;
    private long opusEncoder;
    private FileOutputStream fos;
    private boolean isStop = false;
    private int curBitrate = 96 * 1024;
    private boolean _本地录制 = false;
    private long dspHandle;
    private MixDataCallBack callBack = null;
    private int bufferSize;

    @Override
    @SuppressLint("HandlerLeak")
    public void run() {
        isStop = false;
        Looper.prepare();
        // Both this length and the buffers below derive from bufferSize as it is when run begins.
        int accompanyBufSize = bufferSize / 2;
        opusEncoder = OpusEncoderJNI.create(48000, 2, curBitrate);
        AudioJNI.startLameEncoder(44100, 2, 112);
        dspHandle = AudioJNI.createReverb(4, 44100, 2);
        final byte[] mp3buf = new byte[bufferSize];
        handler = new Handler() {
            byte[] mix_data = new byte[bufferSize];

            @Override
            public void handleMessage(Message msg) {
                // isStop is checked per message, so setting it ends the loop at the next message
                // rather than at once.
                if ((msg.what == 1) || isStop) {
                    getLooper().quit();
                } else {
                    byte[] recordData = msg.getData().getByteArray("RecordData");
                    byte[] accompanyData = msg.getData().getByteArray("AccompanyData");
                    int mTimeStamp = msg.getData().getInt("PlayTimeStamp");
                    AudioJNI.convertToStereo(recordData, mix_data);
                    AudioJNI.applyReverb(dspHandle, mix_data, mix_data.length);
                    if (accompanyData != null) {
                        // mix_data is both the vocal input and the output of the mix.
                        AudioJNI.mixAudioTracks(mix_data, volume, accompanyData, accompanyVolume, mix_data, mixOffset, accompanyBufSize);
                    } else {
                        applyVolume(mix_data, volume);
                    }

                    if (_本地录制) {
                        if (callBack != null) {
                            callBack.onMixData(mix_data, mix_data.length);
                        }
                    } else {
                        try {
                            int encodeLen = AudioJNI.encodeLame(mix_data, mp3buf);
                            if (encodeLen > 0) {
                                fos.write(mp3buf, 0, encodeLen);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        Looper.loop();

        AudioJNI.shutdownLame();
        AudioJNI.destroyReverb(dspHandle);
        OpusEncoderJNI.releaseEncoder(opusEncoder);
    }

    public Handler getHandler() {
        return handler;
    }

    private float volume = 1.0f;
    private float accompanyVolume = 1.0f;

    /**
     * Scales little-endian 16-bit samples in place; e.g. bytes 0x34,0x12 (4660) at volume 0.5
     * become 2330, and results beyond 16 bits wrap when cast to short.
     */
    private void applyVolume(byte[] data, float volume) {
        for (int j = 0; j < data.length / 2; j++) {
            short cur = (short) (data[2 * j] & 0xFF | (data[2 * j + 1] << 8) & 0xFF00);
            cur = (short) (cur * volume);
            data[2 * j] = (byte) (cur & 0xff);
            data[2 * j + 1] = (byte) (cur >> 8 & 0xff);
        }
    }

    public interface MixDataCallBack {
        void onMixData(byte[] data, int len);
    }
}
