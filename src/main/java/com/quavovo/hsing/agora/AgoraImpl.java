/*
 * Wraps a single Agora RtcEngine for live audio rooms, adding native audio hooks, a play-progress
 * polling thread and automatic rejoin after connection trouble. Callers get the singleton, call
 * start2 to create the engine and start polling, then join a channel. stop leaves the channel, and
 * destroy ends both the engine and the polling loop. Engine callbacks report to one AgoraImplEvent
 * and drive a Handler that either rejoins up to three times or reports a final loss. After stop,
 * engine callbacks return early until the next join.
 */
package com.quavovo.hsing.agora;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.quavovo.hsing.HSingApplication;
import com.yinlang.app.R;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.io.File;

import org.json.JSONObject;

public class AgoraImpl implements Runnable{

    private final String appId = HSingApplication.getResString(R.string.agora_app_id);

    /**
     * Creation is double-checked under the class lock, the same lock that guards playCallback.
     */
    public static AgoraImpl getInstance(){
        if (instance == null){
            synchronized(AgoraImpl.class){
                if (instance == null){
                    instance = new AgoraImpl();
                }
            }
        }
        return instance;
    }


    public void start2(AgoraImplEvent event){
        this.event = event;
        try {
            // All engine events go to engineEventHandler. If creation throws, the error is only
            // printed and rtcEngine keeps its previous value, which join and the mute methods then
            // use.
            rtcEngine = RtcEngine.create(HSingApplication.getInstance(), appId, engineEventHandler);

            // Creates the log directory on external storage before the engine's log file is
            // pointed into it.
            File file = new File(Environment.getExternalStorageDirectory() + "/agora");

            if(!file.exists()){
                file.mkdirs();
            }

            rtcEngine.setLogFile(Environment.getExternalStorageDirectory() + "/agora/agora.log");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs the polling loop in run, which continues until destroy clears event.
        new Thread(this, "AgoraImpleThread").start();
    }

    public void release(){
        // Frees the native buffer, then clears the callback under the lock that run holds while
        // reporting, so the clear waits for any report in progress.
        releaseBuffer();
        synchronized (AgoraImpl.class){
            playCallback = null;
        }
    }

    @Override
    public void run() {
        // Polls every 15 ms while an event listener is set; when destroy sets event to null, the
        // loop ends at its next check.
        while (event != null) {
            synchronized (AgoraImpl.class) {
                if (playCallback != null) {
                    int playBytesCount = getPlayBytesCount();
                    if (!isNoAccomData()) {
                        // 176.4 equals 44100 × 2 × 2 / 1000, matching the 44100 Hz two-channel
                        // frame parameters set in join. For example, 176400 played bytes are
                        // reported as 1000.
                        playCallback.onPlayTimeCallBack((int) (playBytesCount / 176.4));
                    } else {
                        // When the native side reports no accompaniment data, the raw byte count
                        // goes to the callback instead of a time.
                        playCallback.onNoAccomData(playBytesCount);
                    }
                }
            }
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void setPaused(boolean paused) {
         // A repeated call with the same value does nothing, so a second pause cannot overwrite
         // the saved mic state with the forced mute.
         if (this.paused == paused) return;
         this.paused = paused;
         if (paused) {
             // Example: pausing with the mic open saves false and mutes. Resuming calls
             // setMicMuted(false), which reopens the mic because paused is already false by then.
             savedMicMuted = micMuted;
             applyMicMute(true);
         } else {
             setMicMuted(savedMicMuted);
         }
    }

    private void applyMicMute(boolean mute) {
        micMuted = mute;
        rtcEngine.muteLocalAudioStream(mute);
    }

    public void setMicMuted(boolean mute){
        // While paused, a mute request only changes the state to restore on resume; the stream
        // stays muted.
        if (paused) {
            savedMicMuted = mute;
            return;
        }
        applyMicMute(mute);
    }

    public void setVoiceMuted(boolean mute){
        // The flag also makes onAudioVolumeIndication zero a lone uid 0 volume report while no
        // SoundDecoder playback is running.
        voiceMuted = mute;
        muteVoice(mute);
    }

    public void notifyMuteChanged(boolean who){
        // Needs event to be set, so it only works between start2 and destroy.
        event.onMuteChanged(who);
    }

    public void stop(){
        // Makes every engine callback return early, so late events after leaving neither notify
        // nor schedule retries.
        stopped = true;
        // Reset so the next successful join is reported as an initial join again.
        firstJoin = true;
        reconnecting = false;
        // Drops any pending rejoin or final-loss message so neither fires after stop.
        retryHandler.removeCallbacksAndMessages(null);
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
        enableListener(false);
        SoundDecoder.getInstance().release();
    }

    public void destroy(){
        // Clearing event ends the polling thread and stops all event dispatch. Pending retry
        // messages are also dropped.
        event = null;
        retryHandler.removeCallbacksAndMessages(null);
        remoteMuted = false;
        muteRemote(remoteMuted);
        RtcEngine.destroy();
    }

    public void join(String appToken, String channelName, boolean isWatch){
        SoundDecoder.getInstance();
        // Clearing stopped re-enables callback handling. Token, channel name and isWatch are kept
        // so the retry handler can call join again with the same arguments.
        stopped = false;
        this.retryFlag = isWatch;
        this.channelName = channelName;
        this.token = appToken;
        rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        // Both raw frame formats use 44100 Hz, two channels and 1024 samples per callback, the
        // rate the polling thread's 176.4 divisor is based on.
        rtcEngine.setRecordingAudioFrameParameters(44100, 2, 2, 1024);
        rtcEngine.setPlaybackAudioFrameParameters(44100, 2, 2, 1024);
        // Applies the stored role, so a role set by setClientRole before this join takes effect
        // here.
        rtcEngine.setClientRole( clientRole);
        // Each join, including automatic rejoins, starts with the local stream muted.
        applyMicMute(true);
        rtcEngine.setAudioProfile(3, 5);
        rtcEngine.joinChannel(appToken, channelName, null, HSingApplication.getInstance().getUid());
        // Volume is reported every 200 ms with smoothing factor 3 and arrives in
        // onAudioVolumeIndication.
        rtcEngine.enableAudioVolumeIndication(200, 3, false);
        enableListener(true);
    }

    public void setClientRole(int clientRole){
        // Skips the engine call when the role is unchanged.
        if (clientRole == this.clientRole) {
            return;
        }

        this.clientRole = clientRole;
        rtcEngine.setClientRole(this.clientRole);
    }

    public boolean muteRemoteAudio(boolean mute){
        remoteMuted = mute;
        muteRemote(remoteMuted);
        // Returns true when the SDK accepts the request with return code 0. The native remote mute
        // is applied either way.
        return rtcEngine.muteAllRemoteAudioStreams(remoteMuted) == 0;
    }

    public void renewToken(String newToken){
        // Stored so a later automatic rejoin uses the new token rather than the one passed to
        // join.
        token = newToken;
         rtcEngine.renewToken(token);
    }

    public void setPlayCallback(AgoraPlayCallback playCallback) {
        synchronized (AgoraImpl.class) {
            this.playCallback = playCallback;
        }
    }

    /**
     * Counts automatic rejoins since the last successful join; scheduleRejoin stops queuing
     * rejoins once it reaches 3.
     */
    private int retryCount = 0;
    private Object retryLock = new Object();
    /**
     * True until the first successful join after construction or stop; it is passed to onJoined as
     * initialJoin.
     */
    private boolean firstJoin = true;
    /**
     * Ensures the non-final onConnectionLost is sent only once per outage. It is cleared on a
     * successful join or rejoin and on stop.
     */
    private boolean reconnecting = false;
    private boolean retryFlag = false;
    /**
     * The no-argument Handler constructor binds to the current thread's Looper, so the singleton
     * must first be built on a thread that has one. Message 0 reports a final loss, and message 1
     * performs one rejoin.
     */
    private Handler retryHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 0:{
                    if (event != null) {
                        event.onConnectionLost(true);
                    }
                }break;
                case 1:{
                    retryCount++;
                    join(token, channelName, retryFlag);
                }break;
                default:{

                }break;
            }
        }

    };

    private AgoraImplEvent event;
    private RtcEngine rtcEngine;
    private AgoraPlayCallback playCallback;
    private boolean stopped;
    private String token;
    private String channelName;
    private int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private boolean micMuted;
    private boolean savedMicMuted;
    private boolean voiceMuted;
    private boolean remoteMuted;
    private boolean paused;
    private final IRtcEngineEventHandler engineEventHandler = new IRtcEngineEventHandler() {

        private void scheduleRejoin() {
            // A rejoin already queued wins, so repeated errors during the 10 s wait do not restart
            // the timer.
            if (retryHandler.hasMessages( 1)) {
                return;
            }

            // Example: with retryCount at 0, 1 or 2, a rejoin is queued 10 s later. Once three
            // rejoins have run without success, retryCount is 3 and the final loss is sent at
            // once.
            if (retryCount < 3) {
                retryHandler.removeCallbacksAndMessages(null);
                retryHandler.sendEmptyMessageDelayed(1, 10 * 1000);
            } else {
                retryHandler.removeCallbacksAndMessages(null);
                retryHandler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onAudioQuality(int uid, int quality, short delay, short lost) {
            super.onAudioQuality(uid, quality, delay, lost);
            if (stopped) {
                return;
            }
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);
            if (stopped) {
                return;
            }
            // With the voice muted and no SoundDecoder playback, a single report for uid 0 has its
            // volume forced to 0 before being passed on.
            if (voiceMuted && !SoundDecoder.getInstance().isPlaying()  && speakers.length == 1) {
                if ( speakers[0].uid == 0) {
                    speakers[0].volume = 0;
                }
            }

            if (event != null) {
                event.onVolumeIndication(speakers);
            }
        }

        @Override
        public void onConnectionInterrupted() {
            super.onConnectionInterrupted();
            if (stopped) {
                return;
            }

            if (event != null) {
                // Sends the non-final loss once. A 30 s timer then reports the final loss unless a
                // join or rejoin success clears the handler first.
                if (!reconnecting) {
                    reconnecting = true;
                    event.onConnectionLost(false);
                }
            }
            retryHandler.removeCallbacksAndMessages(null);
            retryHandler.sendEmptyMessageDelayed(0, 30 * 1000);
        }

        @Override
        public void onError(int err) {
            super.onError(err);
            if (stopped) {
                return;
            }
            switch (err) {
                case 17:
                case 102:
                case 110: {
                    synchronized (retryLock) {
                        // Only an error that arrives before any rejoin has been attempted may
                        // notify. Every listed error still goes through scheduleRejoin.
                        if (event != null && retryCount == 0) {
                            if (!reconnecting) {
                                reconnecting = true;
                                event.onConnectionLost(false);
                            }
                        }
                        scheduleRejoin();
                    }
                }break;
                // Passed to the event without any retry.
                case 109:{
                    if (event != null){
                        event.onKicked();
                    }
                }break;
                default:{
                }
            }
        }

        @Override
        public void onJoinChannelSuccess(String channel, final int uid, final int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            if (stopped) {
                return;
            }
            if (event != null) {
                // initialJoin is true only for the first success since construction or stop; later
                // successes, such as automatic rejoins, report false.
                event.onJoined(false, firstJoin);
                firstJoin = false;
            }
            retryHandler.removeCallbacksAndMessages(null);
            // A success ends the outage: pending timers are dropped and the retry count starts
            // again from 0.
            retryCount = 0;
            reconnecting = false;
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);
            if (stopped) {
                return;
            }
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onRejoinChannelSuccess(channel, uid, elapsed);
            if (stopped) {
                return;
            }
            if (event != null) {
                // Reported as a reconnect, never as an initial join.
                event.onJoined(true, false);
            }
            retryHandler.removeCallbacksAndMessages(null);
            retryCount = 0;
            reconnecting = false;
        }

        @Override
        public void onWarning(int warn) {
            super.onWarning(warn);
            if (stopped) {
                return;
            }
            switch (warn) {
                case 103:
                case 104:
                case 105:
                case 106:
                case 107:
                    // Handled the same way as the grouped error codes in onError.
                    synchronized (retryLock) {
                        if (event != null && retryCount == 0) {
                            if (!reconnecting) {
                                reconnecting = true;
                                event.onConnectionLost(false);
                            }
                        }
                        scheduleRejoin();
                    }break;
                default:{
                }
            }
        }
    };

    /**
     * Native hooks from the library loaded in the static block. join turns the listener on and
     * stop turns it off, while run polls getPlayBytesCount and isNoAccomData.
     */
    public static native void enableListener(boolean enable);

    public static native boolean pushData(byte[] accmData, int accmLen, byte[] voiceData, int voiceLen);

    public static native boolean isNoAccomData();

    public static native void setHeadsetState(boolean headsetPlugState);

    public static native void releaseBuffer();

    public static native void setVolume(float accompanimentVolume, float recordVolume);

    public static native void muteVoice(boolean muted);

    public static native void muteRemote(boolean muted);

    public static native void createSoundChanger(int type, int soundParam);

    public static native void destroySoundChanger();

    public static native void releaseReverb();

    public static native void initReverb(int frequency,int channel,int encoding);

    public static native void setReverbType(int type);

    public static native void setPitch(float pitch);

    public static native void newSongPrepare();

    public static native int getPlayBytesCount();

    private static AgoraImpl instance = null;

    static {
        // Runs when the class is first loaded, before any native method can be called.
        System.loadLibrary("apm-encryption");
    }

    private AgoraImpl() {}

    public interface AgoraImplEvent {
        /**
         * reconnect is true for rejoins made by the engine itself, and initialJoin is true for the
         * first success after construction or stop.
         */
        void onJoined(boolean reconnect, boolean initialJoin);
        /**
         * isFinal is false at the start of an outage and true once retrying has ended.
         */
        void onConnectionLost(boolean isFinal);
        void onKicked();
        void onVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] list);
        void onMessage(JSONObject msg);
        void onMuteChanged(boolean who);

        int getUserId();
    }


}
