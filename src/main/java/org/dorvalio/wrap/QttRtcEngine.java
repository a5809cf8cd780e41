/*
 * Adapts the RtcEngine API to a ChannelEngine voice channel. Incoming calls become ChannelEngine
 * calls, and the inner ChannelObserver turns channel events back into IRtcEngineEventHandler
 * callbacks with remapped codes. Output routing depends on three shared flags: default
 * speakerphone, wired headset and Bluetooth headset. API setters, a plug listener and a Bluetooth
 * profile listener write these flags, and the route is applied either at once or later by
 * routeAudio on its own thread. File mixing goes through a QttPlayer bound to the same engine. The
 * constructor registers receivers, a plug listener and possibly a Bluetooth proxy, which release
 * undoes; after release the engine reference is null, so engine-backed calls throw
 * NullPointerException.
 */
package org.dorvalio.wrap;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

import com.dorlerex.sdk.channel.AudioOutput;
import com.dorlerex.sdk.channel.AudioParams;
import com.dorlerex.sdk.channel.ChannelEngine;
import com.dorlerex.sdk.channel.ChannelFactory;
import com.dorlerex.sdk.channel.ChannelObserver;
import com.dorlerex.sdk.channel.ChannelRole;
import com.dorlerex.sdk.channel.ChannelUser;
import com.dorlerex.sdk.channel.VolumeInfo;

import io.agora.rtc.Constants;
import io.agora.rtc.IAudioEffectManager;
import io.agora.rtc.IAudioFrameObserver;
import io.agora.rtc.IMetadataObserver;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcChannel;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.internal.LastmileProbeConfig;
import io.agora.rtc.live.LiveInjectStreamConfig;
import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.models.UserInfo;
import io.agora.rtc.video.AgoraImage;
import io.agora.rtc.video.AgoraVideoFrame;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.CameraCapturerConfiguration;
import io.agora.rtc.video.ChannelMediaRelayConfiguration;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtc.video.WatermarkOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.dorvalio.wrap.headset.HeadsetBroadcastReceiver;
import org.dorvalio.wrap.headset.HeadsetPlugManager;
import org.dorvalio.wrap.headset.IHeadsetPlugListener;
import org.dorvalio.wrap.headset.bluetooth.BluetoothHeadsetBroadcastReceiver;
import org.dorvalio.wrap.util.QttPlayer;

/**
 * Audio-only RtcEngine backed by a dorlerex ChannelEngine. Calls with no audio counterpart do
 * nothing and return -1, 0, false or null, so a return of 0 does not by itself mean the call took
 * effect.
 */
public class QttRtcEngine extends RtcEngine {

    /**
     * The factory must receive the context and app key before GetChannelInstance, and a null
     * instance aborts construction with an exception, so no half-built object escapes. The
     * observer is attached before anything else uses the engine, and the QttPlayer is built on
     * that same engine, so mixing and the channel share one audio pipeline.
     */
    public QttRtcEngine(Context context, String appid, IRtcEngineEventHandler handler) throws Exception {
        this.context = context;
        ChannelFactory.SetContext(context);
        ChannelFactory.SetAppkey(appid);
        channelEngine = ChannelFactory.GetChannelInstance();
        if (channelEngine == null) {
            throw new Exception("Qtt初始化失败");
        }
        channelEngine.setObserver(channelObserver);
        audioPlayer = new QttPlayer(channelEngine);
        this.eventHandler = handler;

        // Wired plug and mic-plug changes reach headsetPlugListener through this manager; release
        // removes the listener again.
        HeadsetPlugManager.getInstance().addHeadsetPlugListener(headsetPlugListener);

        headsetReceiver = new HeadsetBroadcastReceiver();
        context.registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        bluetoothHeadsetReceiver = new BluetoothHeadsetBroadcastReceiver();

        // getDefaultAdapter returns null on devices without Bluetooth, so every Bluetooth step
        // below is skipped there and bluetoothAdapter stays null, which release also checks.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {//有的设备不支持蓝牙，还是最好加上判断
            int connection = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
            // The headset profile proxy is requested only when a headset is already connected at
            // construction time; serviceListener then reads the connected devices and routes audio
            // once the proxy arrives.
            if (BluetoothProfile.STATE_CONNECTED == connection) {
                bluetoothAdapter.getProfileProxy(context, serviceListener, BluetoothProfile.HEADSET);
                connection = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
            }
        }
        // Connection, audio-state and SCO updates all go to the same Bluetooth receiver,
        // registered on the given context and unregistered in release.
        IntentFilter intentFilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        intentFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        context.registerReceiver(bluetoothHeadsetReceiver, intentFilter);

        // Fills all 20 slots of volumeInfos once so onTalking can reuse these objects instead of
        // allocating on every volume report.
        for (int i = 0; i < 20; ++i) {
            volumeInfos[i] = new IRtcEngineEventHandler.AudioVolumeInfo();
        }
    }

    @Override
    public IAudioEffectManager getAudioEffectManager() {
        return null;
    }

    @Override
    public boolean enableHighPerfWifiMode(boolean enablePerf) {
        return false;
    }

    @Override
    public void setPreferHeadset(boolean enable) {

    }

    @Override
    public int addInjectStreamUrl(String url, LiveInjectStreamConfig config) {
        return 0;
    }

    @Override
    public int addVideoWatermark(AgoraImage watermark) {
        return 0;
    }

    @Override
    public int addVideoWatermark(String watermarkUrl, WatermarkOptions options) {
        return 0;
    }

    @Override
    public void monitorHeadsetEvent(boolean monitor) {

    }

    @Override
    public boolean isCameraTorchSupported() {
        return false;
    }

    @Override
    public boolean isCameraExposurePositionSupported() {
        return false;
    }

    @Override
    public boolean isCameraFocusSupported() {
        return false;
    }

    @Override
    public boolean isCameraAutoFocusFaceModeSupported() {
        return false;
    }

    @Override
    public boolean isCameraZoomSupported() {
        return false;
    }

    @Override
    public int setCameraFocusPositionInPreview(float x, float y) {
        return 0;
    }

    @Override
    public int setCameraExposurePosition(float x, float y) {
        return 0;
    }

    @Override
    public int setCameraTorchOn(boolean isOn) {
        return 0;
    }

    @Override
    public int setCameraAutoFocusFaceModeEnabled(boolean enabled) {
        return 0;
    }

    /**
     * The two receivers and the adapter are nulled by release, which uses the null checks to avoid
     * unregistering or closing twice.
     */
    private HeadsetBroadcastReceiver headsetReceiver;
    private BluetoothHeadsetBroadcastReceiver bluetoothHeadsetReceiver;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Set once in the constructor and cleared by release; routeAudio copies it into a local before
     * use because release can null it while a routing thread is running.
     */
    private ChannelEngine channelEngine = null;
    private QttPlayer audioPlayer = null;
    /**
     * Last value passed to muteLocalAudioStream; setClientRole resets it to false when the role
     * becomes TALKER.
     */
    private boolean localAudioMuted;
    private Context context = null;
    private IRtcEngineEventHandler eventHandler = null;
    /**
     * Starts as AUDIENCE and is changed only by setClientRole, which treats role 1 as TALKER and
     * every other value as AUDIENCE.
     */
    private ChannelRole clientRole = ChannelRole.AUDIENCE;
    /**
     * A single instance is refilled and passed to the handler on each remote stats event, so a
     * handler that keeps the reference sees it change on the next report.
     */
    private IRtcEngineEventHandler.RemoteAudioStats remoteAudioStats = new IRtcEngineEventHandler.RemoteAudioStats();
    private IRtcEngineEventHandler.LocalAudioStats localAudioStats = new IRtcEngineEventHandler.LocalAudioStats();
    /**
     * Holds the 20 objects created in the constructor; onTalking overwrites the first totalVolume
     * of them on each report.
     */
    private IRtcEngineEventHandler.AudioVolumeInfo[] volumeInfos = new IRtcEngineEventHandler.AudioVolumeInfo[20];
    /**
     * Bridges channel events to the RtcEngine handler. Every callback uses eventHandler directly,
     * so the handler must be non-null while events can arrive.
     */
    private ChannelObserver channelObserver = new ChannelObserver() {
        @Override
        public void onError(int error) {
            eventHandler.onError(error);
        }

        @Override
        public void onJoinSuccess(String callId, long uid, ChannelRole role, boolean tempRole, boolean reJoin) {
            Log.d("qtt_debug", "onJoinSuccess roomId:" + callId + "   uid:" + uid + "  role:" + role + "  ");
            QttRtcEngine.this.uid = uid;
            if (!reJoin) {
                eventHandler.onJoinChannelSuccess(callId, (int) uid, 0);
            } else {
                eventHandler.onRejoinChannelSuccess(callId, (int) uid, 0);
            }
        }

        @Override
        public void onJoinWarning(int warn, String callId) {
            // Only the two listed channel warning codes are forwarded, each as a fixed handler
            // warning code; any other code is dropped silently.
            switch (warn) {
                case -8:
                    eventHandler.onWarning(104);
                    break;
                case -1:
                    eventHandler.onWarning(106);
                    break;
            }
        }

        @Override
        public void onJoinFail(int error, String callId) {
            // Several channel failure codes collapse into one handler error code, and codes not
            // listed here produce no callback at all, so the caller is not told about that
            // failure.
            switch (error) {
                case -3:
                    eventHandler.onError(110);
                    break;
                case -9:
                case -6:
                case -5:
                case -4:
                case -2:
                    eventHandler.onError(17);
                    break;
                case -7:
                    eventHandler.onError(4);
                    break;
            }
        }

        @Override
        public void onLeave() {
            // The handler receives a fresh, empty RtcStats, since the channel supplies no call
            // statistics on leave.
            eventHandler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
        }

        @Override
        public void onConnectionLost() {
            eventHandler.onConnectionLost();
        }

        @Override
        public void onConnectionBreak() {
            eventHandler.onConnectionInterrupted();
        }

        // Users who join as audience are not reported; a talker join is followed right away by
        // that user's current mute state so the caller starts in sync.
        @Override
        public void onOtherJoin(ChannelUser otherChannelUser) {
            if (otherChannelUser.getAudioRole() == ChannelRole.TALKER) {
                eventHandler.onUserJoined((int) otherChannelUser.getUid(), 0);
                eventHandler.onUserMuteAudio((int) otherChannelUser.getUid(), otherChannelUser.isMuted());
            }
        }

        @Override
        public void onOtherLeave(ChannelUser otherChannelUser) {
            Log.d("qtt_debug", "onOtherLeave " + otherChannelUser.getUid());
            // Mirrors onOtherJoin: only a leaving talker produces onUserOffline, because audience
            // members were never announced.
            if (otherChannelUser.getAudioRole() == ChannelRole.TALKER) {
                eventHandler.onUserOffline((int) otherChannelUser.getUid(), 0);
            }
        }

        // A change to TALKER is reported as a join (elapsed 1) plus mute state; any other new role
        // is reported as muted and then offline (reason 2), so to the handler a demoted talker
        // looks like a leaving user.
        @Override
        public void onOtherRoleChanged(ChannelUser otherChannelUser) {
            if (otherChannelUser.getAudioRole() == ChannelRole.TALKER) {
                eventHandler.onUserJoined((int) otherChannelUser.getUid(), 1);
                eventHandler.onUserMuteAudio((int) otherChannelUser.getUid(), otherChannelUser.isMuted());
            } else {//从主播变观众
                eventHandler.onUserMuteAudio((int) otherChannelUser.getUid(), true);
                eventHandler.onUserOffline((int) otherChannelUser.getUid(), 2);
            }
        }

        @Override
        public void onOtherMuted(ChannelUser channelUser) {
            eventHandler.onUserMuteAudio((int) channelUser.getUid(), channelUser.isMuted());
        }

        @Override
        public void onSelfRoleChanged(ChannelRole oldRole, boolean result) {
            // The check roleValu + 1 == 1 holds only when the old role's value is 0; for example
            // old value 0 gives onClientRoleChanged(2, 1), and any other old value v gives
            // onClientRoleChanged(1, v + 1). The result flag is not consulted.
            int roleValu = oldRole.value();
            if (roleValu + 1 == 1) {
                eventHandler.onClientRoleChanged(2, roleValu + 1);
            } else {
                eventHandler.onClientRoleChanged(1, roleValu + 1);
            }
        }

        @Override
        public void onOtherNetworkStats(ChannelUser channelUser) {
            // Loss rate, jitter, distance and current bitrate map onto the shared remoteAudioStats
            // fields; only these five fields are written, the rest keep earlier values.
            remoteAudioStats.audioLossRate = channelUser.getLossRate();
            remoteAudioStats.jitterBufferDelay = channelUser.getJitter();
            remoteAudioStats.networkTransportDelay = channelUser.getDistance();
            remoteAudioStats.receivedBitrate = channelUser.getCurbps();
            remoteAudioStats.uid = (int) channelUser.getUid();
            eventHandler.onRemoteAudioStats(remoteAudioStats);
        }

        @Override
        public void onSelfNetworkStats(int curbps, int maxbps) {
            localAudioStats.sentBitrate = curbps;
            localAudioStats.sentSampleRate = maxbps;
            eventHandler.onLocalAudioStats(localAudioStats);
        }

        @Override
        public void onTalking(VolumeInfo[] volumeInfo, int totalVolume) {
            // A total below 1 means nothing to report, so no callback is made.
            if (totalVolume < 1) {
                return;
            }
            // totalVolume serves as the count of entries to copy; for example totalVolume 3 copies
            // volumeInfo[0..2] into volumeInfos[0..2] and reports a new 3-element array whose
            // elements are those reused objects.
            IRtcEngineEventHandler.AudioVolumeInfo[] reportInfo = new IRtcEngineEventHandler.AudioVolumeInfo[totalVolume];
            for (int i = 0; i < totalVolume; ++i) {
                volumeInfos[i].uid = (int) volumeInfo[i].uid;
                volumeInfos[i].vad = volumeInfo[i].vad;
                volumeInfos[i].volume = volumeInfo[i].volume;
                reportInfo[i] = volumeInfos[i];
            }
            eventHandler.onAudioVolumeIndication(reportInfo, 0);
        }
    };

    /**
     * The three routing flags are written from API calls, the plug listener and the Bluetooth
     * service listener, and are read later by routeAudio threads and by joinChannel.
     */
    private boolean defaultSpeakerphone = false;
    private boolean wiredHeadsetPlugged = false;
    private boolean bluetoothHeadsetConnected = false;
    private BluetoothProfile.ServiceListener serviceListener = new BluetoothProfile.ServiceListener() {

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            // Only the HEADSET profile is handled; the proxy is kept so release can close it.
            if (profile == BluetoothProfile.HEADSET) {
                headsetProfile = proxy;
                List<BluetoothDevice> devices = headsetProfile.getConnectedDevices();
                //判断是否有蓝牙耳机连接上
                bluetoothHeadsetConnected = (devices != null && devices.size() > 0);
                Log.d("qtt_debug", "onServiceConnected " + profile + " " + proxy + ", hasBluetoothHeadset=" + bluetoothHeadsetConnected);
                routeAudio(bluetoothHeadsetConnected);
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            Log.d("qtt_debug", "onServiceDisconnected " + profile);
            // Only the proxy is dropped here; bluetoothHeadsetConnected keeps its last value until
            // a listener updates it.
            headsetProfile = null;
        }
    };

    /**
     * Each call starts a new thread that waits about a second and then reads the flags as they
     * stand at that moment, so after several quick events every thread applies the latest state.
     * Bluetooth wins over everything; a wired headset or a non-speaker default gives HEADPHONE;
     * otherwise SPEAKER.
     */
    private void routeAudio(boolean headsetPlugged) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt only shortens the wait; routing still runs.
                    e.printStackTrace();
                }
                if (bluetoothHeadsetConnected) {
                    Log.d("qtt_debug", "headsetPlugged " + "蓝牙");
                    AudioOutput.routeAudioTo(AudioOutput.BLUETOOTH);
                } else if (wiredHeadsetPlugged || !defaultSpeakerphone) {
                    Log.d("qtt_debug", "headsetPlugged " + "听筒");
                    AudioOutput.routeAudioTo(AudioOutput.HEADPHONE);
                } else {
                    Log.d("qtt_debug", "headsetPlugged " + "扬声器");
                    AudioOutput.routeAudioTo(AudioOutput.SPEAKER);
                }
                // headsetPlugged affects only the engine's speaker flag, not the route chosen
                // above; for example wired plugged with defaultSpeakerphone true routes to
                // HEADPHONE and calls setSpeakerOn(false).
                ChannelEngine engine = channelEngine;
                if(engine != null){
                    engine.setSpeakerOn(!headsetPlugged);
                }
            }
        }).start();
    }

    /**
     * Plug events update one routing flag each and hand the new value to routeAudio, which
     * recomputes the whole route from all flags.
     */
    private IHeadsetPlugListener headsetPlugListener = new IHeadsetPlugListener() {
        @Override
        public void onHeadsetPlugChanged(boolean headSetPlugedIn) {
            wiredHeadsetPlugged = headSetPlugedIn;
            Log.d("qtt_debug", "有线耳机连接： " + headSetPlugedIn);
            routeAudio(wiredHeadsetPlugged);
        }

        @Override
        public void onMicPlugChanged(boolean micPlugedIn) {
            Log.d("qtt_debug", "蓝牙耳机连接： " + micPlugedIn);
            // A mic-plug change is taken as the Bluetooth headset state, so it can override the
            // value set by serviceListener.
            bluetoothHeadsetConnected = micPlugedIn;
            routeAudio(bluetoothHeadsetConnected);
        }
    };
    /**
     * Cached mixing volumes returned by the getters; only adjustAudioMixingPlayoutVolume and
     * adjustAudioMixingPublishVolume update them, each starting at 100.
     */
    private int audioMixingPlayoutVolume = 100;
    private int audioMixingPublishVolume = 100;
    private BluetoothProfile headsetProfile;
    /**
     * Set by onJoinSuccess to the uid the channel reports.
     */
    private long uid;

    @Override
    public int disableAudio() {
        return -1;
    }

    @Override
    public int enableAudio() {
        return -1;
    }

    @Override
    public int pauseAudio() {
        return -1;
    }

    @Override
    public int resumeAudio() {
        return -1;
    }

    /**
     * profile is ignored and the sample rate is always 48000. Scenario 5 and scenario 3 differ
     * only in audio mode (0 vs 1) and AGC level (-1 vs 0); any other scenario builds the params
     * but never applies them. The return is -1 in every case, even when params were applied.
     */
    @Override
    public int setAudioProfile(int profile, int scenario) {
        AudioParams params = new AudioParams();
        params.setSamplerate(48000);
        if (scenario == 5) {
            params.setAecLevel(3);
            params.setAecMode(1);
            params.setAudioMode(0);
            params.setAgcLevel(-1);
            params.setAnsLevel(2);
            params.setNgThres(0.03F);
            channelEngine.setAudioParams(params);
        } else if (scenario == 3) {
            params.setAecLevel(3);
            params.setAecMode(1);
            params.setAudioMode(1);
            params.setAgcLevel(0);
            params.setAnsLevel(2);
            params.setNgThres(0.03F);
            channelEngine.setAudioParams(params);
        }
        return -1;
    }

    @Override
    public int muteLocalAudioStream(boolean mute) {
        // Passing 0 as the uid targets this client's own stream, unlike muteRemoteAudioStream,
        // which passes the caller's uid.
        localAudioMuted = mute;
        channelEngine.mute(0L, localAudioMuted);
        return 0;
    }

    @Override
    public int setEnableSpeakerphone(boolean enable) {
        if (enable) {
            AudioOutput.routeAudioTo(AudioOutput.SPEAKER);
        } else {
            if (bluetoothHeadsetConnected) {
                AudioOutput.routeAudioTo(AudioOutput.BLUETOOTH);
            } else {
                AudioOutput.routeAudioTo(AudioOutput.HEADPHONE);
            }
        }
        defaultSpeakerphone = enable;
        channelEngine.setSpeakerOn(enable);
        return 0;
    }

    @Override
    public boolean isSpeakerphoneEnabled() {
        // Reports the route AudioOutput currently holds, not defaultSpeakerphone, so it can differ
        // from the last setEnableSpeakerphone argument after a plug event.
        return AudioOutput.isSpeaker();
    }

    @Override
    public int enableLocalAudio(boolean enabled) {
        return -1;
    }

    @Override
    public int muteRemoteAudioStream(int uid, boolean mute) {
        channelEngine.mute(uid, mute);
        return 0;
    }

    @Override
    public int adjustUserPlaybackSignalVolume(int uid, int v) {
        channelEngine.adjustUserVolume(uid, v);
        return 0;
    }

    @Override
    public int adjustPlaybackSignalVolume(int v) {
        channelEngine.adjustPlayVolume(v);
        return 0;
    }

    @Override
    public int muteAllRemoteAudioStreams(boolean muted) {
        channelEngine.muteAllRemote(muted);
        return 0;
    }

    /**
     * Sets local playback and published volume together, but leaves the cached fields alone, so
     * the two getters still return the per-direction values set earlier.
     */
    @Override
    public int adjustAudioMixingVolume(int volume) {
        audioPlayer.setLocalVolume(volume);
        audioPlayer.setRemoteVolume(volume);
        return 0;
    }

    @Override
    public int muteLocalVideoStream(boolean mute) {
        return -1;
    }

    @Override
    public int muteAllRemoteVideoStreams(boolean muted) {
        return -1;
    }

    @Override
    public int muteRemoteVideoStream(int uid, boolean mute) {
        return -1;
    }

    @Override
    public int setDefaultMuteAllRemoteVideoStreams(boolean mute) {
        return -1;
    }

    @Override
    public int setDefaultMuteAllRemoteAudioStreams(boolean muted) {
        // Applies to current remote streams at once, the same as muteAllRemoteAudioStreams.
        channelEngine.muteAllRemote(muted);
        return 0;
    }

    @Override
    public int adjustRecordingSignalVolume(int volume) {
        channelEngine.adjustMicVolume(volume);
        return 0;
    }

    @Override
    public int enableAudioVolumeIndication(int interval, int smooth, boolean report_vad) {
        // Only the interval reaches the engine; smooth and report_vad have no effect here.
        channelEngine.setVolumeDectection(interval);
        return 0;
    }

    @Override
    public int enableAudioQualityIndication(boolean enabled) {
        return -1;
    }

    @Override
    public int startAudioMixing(String urlPath, boolean loopback, boolean monoResplay, int count) {
        // An asset path is copied to app storage first; substring(8) drops the leading "/assets/"
        // (8 characters), so "/assets/music/a.mp3" becomes "music/a.mp3". If the copy fails,
        // mixing does not start and -1 is returned.
        if (urlPath.contains("/assets/")) {
            urlPath = copyAssetToFilesDir(context, urlPath.substring(8));
            if (urlPath == null) {
                return -1;
            }
        }
        audioPlayer.setSourcePath(urlPath);
        // loopback keeps the file local only; otherwise it is played locally and also sent to the
        // channel.
        if (loopback) {
            audioPlayer.setLocalEnabled(true);
            audioPlayer.setRemoteEnabled(false);
        } else {
            audioPlayer.setLocalEnabled(true);
            audioPlayer.setRemoteEnabled(true);
        }
        // The return value is whatever QttPlayer.play gives, and count is passed through
        // unchanged.
        return audioPlayer.play(count);
    }

    @Override
    public int stopAudioMixing() {
        audioPlayer.stop();
        return 0;
    }

    @Override
    public int pauseAudioMixing() {
        audioPlayer.pause();
        return 0;
    }

    @Override
    public int resumeAudioMixing() {
        audioPlayer.resume();
        return 0;
    }

    @Override
    public int adjustAudioMixingPlayoutVolume(int volume) {
        audioMixingPlayoutVolume = volume;
        audioPlayer.setLocalVolume(volume);
        return 0;
    }

    @Override
    public int adjustAudioMixingPublishVolume(int volume) {
        audioMixingPublishVolume = volume;
        audioPlayer.setRemoteVolume(volume);
        return 0;
    }

    @Override
    public int getAudioMixingDuration() {
        // Duration and position come straight from QttPlayer, in milliseconds.
        return audioPlayer.getDurationMs();
    }

    @Override
    public int getAudioMixingCurrentPosition() {
        return audioPlayer.getPositionMs();
    }

    @Override
    public int setAudioMixingPosition(int pos) {
        audioPlayer.seekTo(pos);
        return 0;
    }

    @Override
    public int setAudioMixingPitch(int pitch) {
        return -1;
    }

    @Override
    public int getAudioMixingPlayoutVolume() {
        return audioMixingPlayoutVolume;
    }

    @Override
    public int getAudioMixingPublishVolume() {
        return audioMixingPublishVolume;
    }

    @Override
    public int setLocalVoicePitch(double pitch) {
        return -1;
    }

    @Override
    public int setLocalVoiceEqualization(int bandFrequency, int bandGain) {
        return -1;
    }

    @Override
    public int setLocalVoiceReverb(int reverbKey, int value) {
        return -1;
    }

    @Override
    public int setLocalVoiceChanger(int voiceChanger) {
        return -1;
    }

    @Override
    public int enableSoundPositionIndication(boolean enable) {
        return -1;
    }

    @Override
    public int setRemoteVoicePosition(int uid, double pan, double gain) {
        return -1;
    }

    @Override
    public int startEchoTest(int intervalInSeconds) {
        return -1;
    }

    /**
     * The no-argument overload returns 0 while the interval overload returns -1; neither starts a
     * test.
     */
    @Override
    public int startEchoTest() {
        return 0;
    }

    @Override
    public int stopEchoTest() {
        return -1;
    }

    @Override
    public int enableLastmileTest() {
        return -1;
    }

    @Override
    public int disableLastmileTest() {
        return -1;
    }

    @Override
    public int startLastmileProbeTest(LastmileProbeConfig config) {
        return -1;
    }

    @Override
    public int stopLastmileProbeTest() {
        return -1;
    }

    @Override
    public int enableVideo() {
        return -1;
    }

    @Override
    public int disableVideo() {
        return -1;
    }

    @Override
    public int startPreview() {
        return -1;
    }

    @Override
    public int stopPreview() {
        return -1;
    }

    @Override
    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        return -1;
    }

    @Override
    public int setVideoProfile(int width, int height, int frameRate, int bitrate) {
        return -1;
    }

    @Override
    public int setRemoteDefaultVideoStreamType(int streamType) {
        return 0;
    }

    @Override
    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return -1;
    }

    @Override
    public int setCameraCapturerConfiguration(CameraCapturerConfiguration config) {
        return -1;
    }

    @Override
    public int joinChannel(String accessToken, String channelId, String info, int uid) {
        channelEngine.setUid(uid);
        if (defaultSpeakerphone && !bluetoothHeadsetConnected && !wiredHeadsetPlugged) {
            AudioOutput.routeAudioTo(AudioOutput.SPEAKER);
        } else if (bluetoothHeadsetConnected) {
            AudioOutput.routeAudioTo(AudioOutput.BLUETOOTH);
        } else {
            AudioOutput.routeAudioTo(AudioOutput.HEADPHONE);
        }
        channelEngine.join(channelId, "");
        return 0;
    }

    @Override
    public int switchChannel(String token, String channelName) {
        return -1;
    }

    @Override
    public int joinChannelWithUserAccount(String token, String channelName, String userAccount) {
        return -1;
    }

    @Override
    public int setLocalRenderMode(int renderMode) {
        return -1;
    }

    @Override
    public int leaveChannel() {
        // Mixing is stopped before leaving so the player does not keep feeding a channel that is
        // going away.
        stopAudioMixing();
        channelEngine.leave();
        return 0;
    }

    @Override
    public int renewToken(String token) {
        return -1;
    }

    @Override
    public int setEncryptionSecret(String secret) {
        return 0;
    }

    @Override
    public int setEncryptionMode(String encryptionMode) {
        return 0;
    }

    @Override
    public int enableDualStreamMode(boolean off) {
        return 0;
    }

    @Override
    public RtcChannel createRtcChannel(String channelId) {
        return null;
    }

    @Override
    public int setCameraZoomFactor(float factor) {
        return 0;
    }

    @Override
    public float getCameraMaxZoomFactor() {
        return 0;
    }

    @Override
    public void monitorBluetoothHeadsetEvent(boolean enabled) {

    }

    @Override
    public int setRemoteSubscribeFallbackOption(int option) {
        return 0;
    }

    @Override
    public int setLocalPublishFallbackOption(int option) {
        return 0;
    }

    @Override
    public int setRemoteVideoStreamType(int uid, int streamType) {
        return 0;
    }

    @Override
    public int setRemoteUserPriority(int uid, int userPriority) {
        return 0;
    }

    @Override
    public int startDumpVideoReceiveTrack(int uid, String path) {
        return -1;
    }

    @Override
    public int stopDumpVideoReceiveTrack() {
        return -1;
    }

    @Override
    public int getUserInfoByUid(int uid, UserInfo result) {
        return -1;
    }

    @Override
    public int getUserInfoByUserAccount(String account, UserInfo result) {
        return -1;
    }

    @Override
    public int startAudioRecording(String filePath, int quality) {
        // Both recording overloads ignore the quality and sample-rate arguments and pass only the
        // path.
        channelEngine.startRecord(filePath);
        return 0;
    }

    @Override
    public int startAudioRecording(String filePath, int sampleRate, int quality) {
        channelEngine.startRecord(filePath);
        return 0;
    }

    @Override
    public int stopAudioRecording() {
        channelEngine.stopRecord();
        return 0;
    }

    @Override
    public int createDataStream(boolean reliable, boolean ordered) {
        return 0;
    }

    @Override
    public int sendStreamMessage(int streamId, byte[] message) {
        return 0;
    }

    @Override
    public String getCallId() {
        return null;
    }

    @Override
    public int rate(String callId, int rating, String description) {
        return 0;
    }

    @Override
    public int complain(String callId, String description) {
        return 0;
    }

    @Override
    public void setExternalVideoSource(boolean enable, boolean useTexture, boolean pushMode) {

    }

    @Override
    public boolean isTextureEncodeSupported() {
        return false;
    }

    @Override
    public int setExternalAudioSource(boolean enable, int sampleRate, int channels) {
        return 0;
    }

    @Override
    public int setLocalRenderMode(int renderMode, int mirrorMode) {
        return -1;
    }

    @Override
    public int setRemoteRenderMode(int uid, int renderMode) {
        return -1;
    }

    @Override
    public int setRemoteRenderMode(int uid, int renderMode, int mirrorMode) {
        return -1;
    }

    @Override
    public boolean pushExternalVideoFrame(AgoraVideoFrame frame) {
        return false;
    }

    @Override
    public int useExternalAudioDevice() {
        return -1;
    }

    @Override
    public int setExternalAudioSink(boolean enabled, int sampleRate, int channels) {
        return 0;
    }

    @Override
    public int setRecordingAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        return 0;
    }

    @Override
    public int setPlaybackAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        return 0;
    }

    @Override
    public int setMixedAudioFrameParameters(int sampleRate, int samplesPerCall) {
        return 0;
    }

    @Override
    public int setLocalVoiceReverbPreset(int preset) {
        return -1;
    }

    @Override
    public int pushExternalAudioFrame(byte[] data, long timestamp) {
        return 0;
    }

    @Override
    public int setLocalVideoRenderer(IVideoSink render) {
        return 0;
    }

    @Override
    public int setRemoteVideoRenderer(int uid, IVideoSink render) {
        return 0;
    }

    @Override
    public int setLogFile(String filePath) {
        return -1;
    }

    @Override
    public int setLogFileSize(int fileSizeInKBytes) {
        return -1;
    }

    @Override
    public int setLogFilter(int filter) {
        return -1;
    }

    @Override
    public int setLocalVideoMirrorMode(int mirrorMode) {
        return 0;
    }

    @Override
    public int enableLocalVideo(boolean enabled) {
        return -1;
    }

    @Override
    public int setVideoSource(IVideoSource source) {
        return -1;
    }

    @Override
    public int setupRemoteVideo(VideoCanvas remote) {
        return -1;
    }

    @Override
    public int setupLocalVideo(VideoCanvas localRenderer) {
        return -1;
    }

    @Override
    public int setLiveTranscoding(LiveTranscoding transcoding) {
        return 0;
    }

    @Override
    public int addPublishStreamUrl(String url, boolean transcodingEnabled) {
        return 0;
    }

    @Override
    public int removePublishStreamUrl(String url) {
        return 0;
    }

    @Override
    public int removeInjectStreamUrl(String url) {
        return 0;
    }

    /**
     * Gives direct access to the wrapped engine; it returns null after release.
     */
    public ChannelEngine getChannelEngine() {
        return channelEngine;
    }

    @Override
    public int pullPlaybackAudioFrame(byte[] data, int lengthInByte) {
        return 0;
    }

    @Override
    public int setHighQualityAudioParameters(boolean fullband, boolean stereo, boolean fullBitrate) {
        return 0;
    }

    @Override
    public int clearVideoWatermarks() {
        return 0;
    }

    @Override
    public int setClientRole(int role) {
        // Becoming TALKER also unmutes the local stream before the role change is sent, so a new
        // talker is not left muted by an earlier mute call; switching to AUDIENCE leaves the mute
        // state as it was.
        clientRole = (role == 1 ? ChannelRole.TALKER : ChannelRole.AUDIENCE);
        if (clientRole == ChannelRole.TALKER) {
            muteLocalAudioStream(false);
        }
        channelEngine.changeRole(clientRole);
        return 0;
    }

    @Override
    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        // Only stores the preference; the current route does not change until the next routeAudio
        // run, joinChannel or setEnableSpeakerphone call.
        defaultSpeakerphone = defaultToSpeaker;
        return 0;
    }

    @Override
    public int getConnectionState() {
        return -1;
    }

    @Override
    public int setChannelProfile(int profile) {
        // COMMUNICATION defaults audio to the earpiece; LIVE_BROADCASTING and every other profile
        // default to the speaker. Like setDefaultAudioRoutetoSpeakerphone, this changes only the
        // flag used by later routing.
        if (profile == Constants.CHANNEL_PROFILE_COMMUNICATION) {
            defaultSpeakerphone = false;
        } else if (Constants.CHANNEL_PROFILE_LIVE_BROADCASTING == profile) {
            defaultSpeakerphone = true;
        } else {
            defaultSpeakerphone = true;
        }
        return 0;
    }

    @Override
    public int setParameters(String parameters) {
        return -1;
    }

    @Override
    public long getNativeHandle() {
        return -1;
    }

    @Override
    public String getParameter(String parameter, String parameters) {
        return null;
    }

    @Override
    public int registerMediaMetadataObserver(IMetadataObserver observer, int type) {
        return -1;
    }

    @Override
    public int registerAudioFrameObserver(IAudioFrameObserver observer) {
        return 0;
    }

    @Override
    public int registerLocalUserAccount(String appId, String userAccount) {
        return -1;
    }

    @Override
    public int enableInEarMonitoring(boolean enabled) {
        return -1;
    }

    @Override
    public int setInEarMonitoringVolume(int volume) {
        return -1;
    }

    @Override
    public int enableFaceDetection(boolean enabled) {
        return -1;
    }

    @Override
    public int enableWebSdkInteroperability(boolean enabled) {
        return -1;
    }

    @Override
    public int setVideoQualityParameters(boolean preferFrameRateOverImageQuality) {
        return 0;
    }

    @Override
    public int switchCamera() {
        return 0;
    }

    @Override
    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        return -1;
    }

    @Override
    public int startChannelMediaRelay(ChannelMediaRelayConfiguration config) {
        return -1;
    }

    @Override
    public int updateChannelMediaRelay(ChannelMediaRelayConfiguration config) {
        return -1;
    }

    @Override
    public int stopChannelMediaRelay() {
        return -1;
    }

    /**
     * Returns the target path under getFilesDir without copying if a file already exists there, so
     * a changed asset with the same name is not refreshed. Otherwise it creates parent directories
     * and copies in 4096-byte chunks (1024 << 2).
     */
    private String copyAssetToFilesDir(Context context, String assetsFilePath) {
        String filePath = context.getFilesDir() + "/" + assetsFilePath;
        File file = new File(filePath);
        if (file.exists()) {
            return filePath;
        } else {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = context.getAssets().open(assetsFilePath);
                file.getParentFile().mkdirs();
                fos = new FileOutputStream(filePath);
                byte[] buffer = new byte[1024 << 2];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                fos.close();
                is.close();
                return filePath;
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
                return null;
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException ignored) {
                }
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Destroys the factory instance first and nulls the engine, then closes the Bluetooth proxy
     * and unregisters both receivers and the plug listener added in the constructor. Each step
     * checks or clears its field, so a second call skips the receiver and adapter steps.
     */
    public synchronized void release() {
        ChannelFactory.Destroy();
        channelEngine = null;
        if (bluetoothAdapter != null) {
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, headsetProfile);
            headsetProfile = null;
            bluetoothAdapter = null;
        }
        if (bluetoothHeadsetReceiver != null) {
            context.unregisterReceiver(bluetoothHeadsetReceiver);
            bluetoothHeadsetReceiver = null;
        }
        if (headsetReceiver != null) {
            context.unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
        HeadsetPlugManager.getInstance().removeHeadsetPlugListener(headsetPlugListener);
        context = null;
    }
}
