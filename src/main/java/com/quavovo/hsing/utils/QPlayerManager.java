/*
 * Receives voice frames from KRoomJNI on one worker thread, decodes them with an Opus decoder, and
 * streams the PCM to an AudioTrack. The worker paces itself so each frame takes about jitterGap
 * milliseconds. After each frame it reports the speaker and frame length to the callback. start
 * launches the worker and stop ends it. While muted, decoding and pacing go on but nothing is
 * written to the track.
 */
package com.quavovo.hsing.utils;

import JNI.pack.KRoomJNI;
import JNI.pack.OpusDecoderJNI;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class QPlayerManager {
    private Thread thread;
    private volatile boolean running ;
    private NetPlayerCallback callback;
    private volatile boolean muted =false;
    /**
     * Milliseconds allowed per frame. It is replaced from the first frame that decodes, in
     * updateJitter.
     */
    private long jitterGap = 21;// 迟疑抖动缓冲

    public void start(NetPlayerCallback callback){
        this.callback =callback;
        thread =  new Thread(worker);
        running =true;
        thread.start();
    }

    /**
     * start must run first, because thread is used here. The join gives up after 2 seconds, and
     * the worker may still be running then.
     */
    public void stop(){
        running = false;
        try {
            thread.join(2000);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public  void setMuted(boolean muted){
        this.muted =muted;
    }

    Runnable worker = new Runnable() {

        @Override
        public void run() {  // 接收/播放
            LogUtil.info("TEST","QPlayerManager:in" + Thread.currentThread().getId());

            int frameBytes = 1920;
            byte[] silentFrame = new byte[frameBytes];
            byte[] frame = new byte[4096];
            int[] types = new int[3];
            final int PCM_SIZE = 4000*12;
            byte[] out = new byte[PCM_SIZE];

            AudioTrack playTrack = null;
            int pcmSize = 0;
            long  opus = OpusDecoderJNI.create(48000,2);
            int speaker = 0;
            boolean header = true;
            int empty =0;
            boolean needPrefill = false;
            int pcmLen = 0;
            int frameCount =0;
            int minBufferSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            // Keeps creating tracks until one initializes or running turns false, releasing each
            // failed instance.
            do {
                if (playTrack != null) {
                    playTrack.stop();
                    playTrack.release();
                }
                playTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT,
                        minBufferSize, AudioTrack.MODE_STREAM);
                playTrack.setStereoVolume(1.0f, 1.0f);

                if (playTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
                    playTrack.release();
                    playTrack = null;
                }
            } while (running && playTrack == null);

            // playTrack can stay null only when running was already false, and in that case the
            // main loop does not run.
            if (playTrack != null) {
                try {
                    playTrack.play();
                    // Prefilling with the zero-filled silentFrame gives the track silence before real
                    // audio arrives.
                    prefillTrack(playTrack, silentFrame, minBufferSize, frameBytes);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            long startTime= System.currentTimeMillis();

            while (running) {
                // A return of 0 means an empty packet. types[1] carries the speaker only when a
                // real frame arrives.
                pcmLen = KRoomJNI.getVoice(frame, types, 0);
                if(pcmLen!=0){
                    speaker = types[1];
                }
                // An empty packet is still decoded with length 0 and the output played. After more
                // than 100 empty packets in a row while not muted, the loop sleeps 100 ms, marks
                // needPrefill, and skips decoding, pacing and callbacks.
                if (pcmLen == 0) { // 空包
                    if(!muted) {
                        empty++;
                        if (empty > 100) {
                            try {
                                Thread.sleep(100);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            needPrefill = true;
                            continue;
                        }
                    }
                    pcmSize = OpusDecoderJNI.decode(opus, frame, 0, out);
                    if (pcmSize > 0 && !muted) {
                        playTrack.write(out, 0,pcmSize);
                    }
                } else {
                    // After a long gap, the loop adds silence again and restarts the pacing clock,
                    // so the idle time is not caught up by skipping sleeps.
                    if(needPrefill){
                        prefillTrack(playTrack, silentFrame, minBufferSize, frameBytes);
                        startTime = System.currentTimeMillis();
                        needPrefill =false;
                        frameCount = 0;
                    }
                    empty = 0;
                    pcmSize = OpusDecoderJNI.decode(opus, frame, pcmLen, out);
                    // 首个有效包，更新抖动间隔
                    if(header && pcmSize > 0){
                        updateJitter(pcmSize,0);
                        header = false;
                    }
                    if (pcmSize > 0 && !muted) {
                        playTrack.write(out, 0, pcmSize);
                    }
                }
                frameCount++;

                // 播放速度控制
                if(jitterGap*frameCount> System.currentTimeMillis()-startTime){
                    long sleepTime = jitterGap*frameCount-(System.currentTimeMillis()-startTime);
                    if(sleepTime>5) {
                        try {
                            Thread.sleep(sleepTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Runs for every frame that is not skipped, including empty ones, where pcmLen is
                // 0.
                if(callback!=null) {
                    callback.onSpeakerChanged(speaker);
                    callback.onVoiceFrame(pcmLen);
                }
            }

            if (playTrack != null) {
                playTrack.stop();
                playTrack.release();
            }
            OpusDecoderJNI.destroy(opus);
            LogUtil.info("TEST","QPlayerManager:out:"+ Thread.currentThread().getId());
        }
    };

    public interface  NetPlayerCallback{
        public void onSpeakerChanged(int speaker);
        public void onVoiceFrame(int voiceType);
    }
    /**
     * A stereo 16-bit frame takes 4 bytes, so pcmSize / 44100 / 4 gives seconds. For example, 3528
     * bytes give 0.02 s, which sets jitterGap to 20 ms, and the same value is passed to KRoomJNI
     * with the seat.
     */
    private void updateJitter(int pcmSize,int seat) {
        float fLen = pcmSize/44100.f/4f;
        jitterGap = (long) (fLen * 1000.f);
        KRoomJNI.setJitterGap(fLen * 1000.f, seat);
    }

    /**
     * Writes whole frames until at least bufferBytes minus two frames are queued. With 8000 and
     * 1920 that is 3 writes, or 5760 bytes. Nothing is written when bufferBytes is at most two
     * frames. It stops at the first write that fails or writes nothing.
     */
    private void  prefillTrack(AudioTrack track,byte[] frame,int bufferBytes,int frameBytes){
        int threshold = frameBytes*2; //预热时间
        if (bufferBytes>threshold){
            int pcm = 0;
            while(pcm < bufferBytes-threshold){ //先补满足够的桶
                int ret = track.write(frame,0, frameBytes);
                if (ret <= 0) {
                    break;
                }
                pcm +=ret;
            }
        }
    }


}
