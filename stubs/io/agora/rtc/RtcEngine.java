// Stand-in for the Agora RTC SDK's RtcEngine: no audio. create() gives an engine that keeps its
// settings, mute and volume-indication calls, and answers joinChannel and leaveChannel through
// the event handler. The other members exist for subclasses (the app's QttRtcEngine overrides
// them all) and do nothing here.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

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

import java.util.Random;

/**
 * One engine at a time lives in a static field: create() makes a LocalEngine on its first call and
 * returns that engine after, and destroy() leaves its channel and clears it. LocalEngine stores
 * settings in fields and reports join, leave and role changes by posting handler calls to the main
 * looper, not from an SDK thread as the real engine does; nothing is sent or played.
 */
public abstract class RtcEngine {
    private static RtcEngine instance;

    /**
     * The context is never used; after the first call the handler is ignored too, and the first
     * engine comes back until destroy() runs.
     */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (TextUtils.isEmpty(appId) || handler == null) {
            throw new Exception("RtcEngine needs an app id and an event handler");
        }
        if (instance == null) {
            instance = new LocalEngine(handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance instanceof LocalEngine) {
            ((LocalEngine) instance).leaveChannel();
        }
        instance = null;
    }

    /**
     * Fixed text here, where the SDK returns its version string.
     */
    public static String getSdkVersion() {
        return "stand-in";
    }

    protected RtcEngine() {
    }

    public int setLogFile(String filePath) { return 0; }
    public int setChannelProfile(int profile) { return 0; }
    public int setClientRole(int role) { return 0; }
    public int setAudioProfile(int profile, int scenario) { return 0; }
    public int setRecordingAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) { return 0; }
    public int setPlaybackAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) { return 0; }
    public int joinChannel(String accessToken, String channelId, String info, int uid) { return 0; }
    public int leaveChannel() { return 0; }
    public int renewToken(String token) { return 0; }
    public int muteLocalAudioStream(boolean mute) { return 0; }
    public int muteAllRemoteAudioStreams(boolean muted) { return 0; }
    public int enableAudioVolumeIndication(int interval, int smooth, boolean report_vad) { return 0; }
    public IAudioEffectManager getAudioEffectManager() { return null; }
    public boolean enableHighPerfWifiMode(boolean enablePerf) { return false; }
    public void setPreferHeadset(boolean enable) { }
    public int addInjectStreamUrl(String url, LiveInjectStreamConfig config) { return 0; }
    public int addVideoWatermark(AgoraImage watermark) { return 0; }
    public int addVideoWatermark(String watermarkUrl, WatermarkOptions options) { return 0; }
    public void monitorHeadsetEvent(boolean monitor) { }
    public boolean isCameraTorchSupported() { return false; }
    public boolean isCameraExposurePositionSupported() { return false; }
    public boolean isCameraFocusSupported() { return false; }
    public boolean isCameraAutoFocusFaceModeSupported() { return false; }
    public boolean isCameraZoomSupported() { return false; }
    public int setCameraFocusPositionInPreview(float x, float y) { return 0; }
    public int setCameraExposurePosition(float x, float y) { return 0; }
    public int setCameraTorchOn(boolean isOn) { return 0; }
    public int setCameraAutoFocusFaceModeEnabled(boolean enabled) { return 0; }
    public int disableAudio() { return 0; }
    public int enableAudio() { return 0; }
    public int pauseAudio() { return 0; }
    public int resumeAudio() { return 0; }
    public int setEnableSpeakerphone(boolean enable) { return 0; }
    public boolean isSpeakerphoneEnabled() { return false; }
    public int enableLocalAudio(boolean enabled) { return 0; }
    public int muteRemoteAudioStream(int uid, boolean mute) { return 0; }
    public int adjustUserPlaybackSignalVolume(int uid, int v) { return 0; }
    public int adjustPlaybackSignalVolume(int v) { return 0; }
    public int adjustAudioMixingVolume(int volume) { return 0; }
    public int muteLocalVideoStream(boolean mute) { return 0; }
    public int muteAllRemoteVideoStreams(boolean muted) { return 0; }
    public int muteRemoteVideoStream(int uid, boolean mute) { return 0; }
    public int setDefaultMuteAllRemoteVideoStreams(boolean mute) { return 0; }
    public int setDefaultMuteAllRemoteAudioStreams(boolean muted) { return 0; }
    public int adjustRecordingSignalVolume(int volume) { return 0; }
    public int enableAudioQualityIndication(boolean enabled) { return 0; }
    public int startAudioMixing(String urlPath, boolean loopback, boolean monoResplay, int count) { return 0; }
    public int stopAudioMixing() { return 0; }
    public int pauseAudioMixing() { return 0; }
    public int resumeAudioMixing() { return 0; }
    public int adjustAudioMixingPlayoutVolume(int volume) { return 0; }
    public int adjustAudioMixingPublishVolume(int volume) { return 0; }
    public int getAudioMixingDuration() { return 0; }
    public int getAudioMixingCurrentPosition() { return 0; }
    public int setAudioMixingPosition(int pos) { return 0; }
    public int setAudioMixingPitch(int pitch) { return 0; }
    public int getAudioMixingPlayoutVolume() { return 0; }
    public int getAudioMixingPublishVolume() { return 0; }
    public int setLocalVoicePitch(double pitch) { return 0; }
    public int setLocalVoiceEqualization(int bandFrequency, int bandGain) { return 0; }
    public int setLocalVoiceReverb(int reverbKey, int value) { return 0; }
    public int setLocalVoiceChanger(int voiceChanger) { return 0; }
    public int enableSoundPositionIndication(boolean enable) { return 0; }
    public int setRemoteVoicePosition(int uid, double pan, double gain) { return 0; }
    public int startEchoTest(int intervalInSeconds) { return 0; }
    public int startEchoTest() { return 0; }
    public int stopEchoTest() { return 0; }
    public int enableLastmileTest() { return 0; }
    public int disableLastmileTest() { return 0; }
    public int startLastmileProbeTest(LastmileProbeConfig config) { return 0; }
    public int stopLastmileProbeTest() { return 0; }
    public int enableVideo() { return 0; }
    public int disableVideo() { return 0; }
    public int startPreview() { return 0; }
    public int stopPreview() { return 0; }
    public int setVideoProfile(int profile, boolean swapWidthAndHeight) { return 0; }
    public int setVideoProfile(int width, int height, int frameRate, int bitrate) { return 0; }
    public int setRemoteDefaultVideoStreamType(int streamType) { return 0; }
    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) { return 0; }
    public int setCameraCapturerConfiguration(CameraCapturerConfiguration config) { return 0; }
    public int switchChannel(String token, String channelName) { return 0; }
    public int joinChannelWithUserAccount(String token, String channelName, String userAccount) { return 0; }
    public int setLocalRenderMode(int renderMode) { return 0; }
    public int setEncryptionSecret(String secret) { return 0; }
    public int setEncryptionMode(String encryptionMode) { return 0; }
    public int enableDualStreamMode(boolean off) { return 0; }
    public RtcChannel createRtcChannel(String channelId) { return null; }
    public int setCameraZoomFactor(float factor) { return 0; }
    public float getCameraMaxZoomFactor() { return 0; }
    public void monitorBluetoothHeadsetEvent(boolean enabled) { }
    public int setRemoteSubscribeFallbackOption(int option) { return 0; }
    public int setLocalPublishFallbackOption(int option) { return 0; }
    public int setRemoteVideoStreamType(int uid, int streamType) { return 0; }
    public int setRemoteUserPriority(int uid, int userPriority) { return 0; }
    public int startDumpVideoReceiveTrack(int uid, String path) { return 0; }
    public int stopDumpVideoReceiveTrack() { return 0; }
    public int getUserInfoByUid(int uid, UserInfo result) { return 0; }
    public int getUserInfoByUserAccount(String account, UserInfo result) { return 0; }
    public int startAudioRecording(String filePath, int quality) { return 0; }
    public int startAudioRecording(String filePath, int sampleRate, int quality) { return 0; }
    public int stopAudioRecording() { return 0; }
    public int createDataStream(boolean reliable, boolean ordered) { return 0; }
    public int sendStreamMessage(int streamId, byte[] message) { return 0; }
    public String getCallId() { return null; }
    public int rate(String callId, int rating, String description) { return 0; }
    public int complain(String callId, String description) { return 0; }
    public void setExternalVideoSource(boolean enable, boolean useTexture, boolean pushMode) { }
    public boolean isTextureEncodeSupported() { return false; }
    public int setExternalAudioSource(boolean enable, int sampleRate, int channels) { return 0; }
    public int setLocalRenderMode(int renderMode, int mirrorMode) { return 0; }
    public int setRemoteRenderMode(int uid, int renderMode) { return 0; }
    public int setRemoteRenderMode(int uid, int renderMode, int mirrorMode) { return 0; }
    public boolean pushExternalVideoFrame(AgoraVideoFrame frame) { return false; }
    public int useExternalAudioDevice() { return 0; }
    public int setExternalAudioSink(boolean enabled, int sampleRate, int channels) { return 0; }
    public int setMixedAudioFrameParameters(int sampleRate, int samplesPerCall) { return 0; }
    public int setLocalVoiceReverbPreset(int preset) { return 0; }
    public int pushExternalAudioFrame(byte[] data, long timestamp) { return 0; }
    public int setLocalVideoRenderer(IVideoSink render) { return 0; }
    public int setRemoteVideoRenderer(int uid, IVideoSink render) { return 0; }
    public int setLogFileSize(int fileSizeInKBytes) { return 0; }
    public int setLogFilter(int filter) { return 0; }
    public int setLocalVideoMirrorMode(int mirrorMode) { return 0; }
    public int enableLocalVideo(boolean enabled) { return 0; }
    public int setVideoSource(IVideoSource source) { return 0; }
    public int setupRemoteVideo(VideoCanvas remote) { return 0; }
    public int setupLocalVideo(VideoCanvas localRenderer) { return 0; }
    public int setLiveTranscoding(LiveTranscoding transcoding) { return 0; }
    public int addPublishStreamUrl(String url, boolean transcodingEnabled) { return 0; }
    public int removePublishStreamUrl(String url) { return 0; }
    public int removeInjectStreamUrl(String url) { return 0; }
    public int pullPlaybackAudioFrame(byte[] data, int lengthInByte) { return 0; }
    public int setHighQualityAudioParameters(boolean fullband, boolean stereo, boolean fullBitrate) { return 0; }
    public int clearVideoWatermarks() { return 0; }
    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) { return 0; }
    public int getConnectionState() { return 0; }
    public int setParameters(String parameters) { return 0; }
    public long getNativeHandle() { return 0; }
    public String getParameter(String parameter, String parameters) { return null; }
    public int registerMediaMetadataObserver(IMetadataObserver observer, int type) { return 0; }
    public int registerAudioFrameObserver(IAudioFrameObserver observer) { return 0; }
    public int registerLocalUserAccount(String appId, String userAccount) { return 0; }
    public int enableInEarMonitoring(boolean enabled) { return 0; }
    public int setInEarMonitoringVolume(int volume) { return 0; }
    public int enableFaceDetection(boolean enabled) { return 0; }
    public int enableWebSdkInteroperability(boolean enabled) { return 0; }
    public int setVideoQualityParameters(boolean preferFrameRateOverImageQuality) { return 0; }
    public int switchCamera() { return 0; }
    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) { return 0; }
    public int startChannelMediaRelay(ChannelMediaRelayConfiguration config) { return 0; }
    public int updateChannelMediaRelay(ChannelMediaRelayConfiguration config) { return 0; }
    public int stopChannelMediaRelay() { return 0; }

    /** The engine create() gives: keeps what it is told and answers through the handler. */
    static class LocalEngine extends RtcEngine {
        private final IRtcEngineEventHandler handler;
        private final Handler main = new Handler(Looper.getMainLooper());
        String logFile;
        String token;
        String channel;
        int uid;
        long joinedAt;
        int channelProfile = Constants.CHANNEL_PROFILE_COMMUNICATION;
        int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
        int audioProfile;
        int audioScenario;
        int volumeInterval;
        boolean localMuted;
        boolean remoteMuted;

        LocalEngine(IRtcEngineEventHandler handler) {
            this.handler = handler;
        }

        @Override
        public int setLogFile(String filePath) {
            logFile = filePath;
            return 0;
        }

        @Override
        public int setChannelProfile(int profile) {
            channelProfile = profile;
            return 0;
        }

        @Override
        public int setClientRole(final int role) {
            final int old = clientRole;
            clientRole = role;
            if (channel != null && old != role) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onClientRoleChanged(old, role);
                    }
                });
            }
            return 0;
        }

        @Override
        public int setAudioProfile(int profile, int scenario) {
            audioProfile = profile;
            audioScenario = scenario;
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
        public int joinChannel(String accessToken, final String channelId, String info, int uid) {
            if (TextUtils.isEmpty(channelId)) {
                return -2;
            }
            // Returns -17 while a channel is held, without reaching any service; leaveChannel must
            // run first.
            if (channel != null) {
                return -17;
            }
            token = accessToken;
            channel = channelId;
            // Uid 0 asks the service to pick one.
            this.uid = uid != 0 ? uid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
            joinedAt = SystemClock.elapsedRealtime();
            final int joinedUid = this.uid;
            // Success is posted at once with elapsed 0 and the token unchecked; the SDK validates
            // the token with its servers and reports the real time taken.
            main.post(new Runnable() {
                @Override
                public void run() {
                    handler.onJoinChannelSuccess(channelId, joinedUid, 0);
                }
            });
            return 0;
        }

        @Override
        public int leaveChannel() {
            if (channel == null) {
                return 0;
            }
            // Only totalDuration is set, in whole seconds since joinChannel (65 400 ms gives 65);
            // the SDK's RtcStats also carries traffic and quality figures.
            final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
            channel = null;
            main.post(new Runnable() {
                @Override
                public void run() {
                    handler.onLeaveChannel(stats);
                }
            });
            return 0;
        }

        @Override
        public int renewToken(String token) {
            this.token = token;
            return 0;
        }

        @Override
        public int muteLocalAudioStream(boolean mute) {
            localMuted = mute;
            return 0;
        }

        @Override
        public int muteAllRemoteAudioStreams(boolean muted) {
            remoteMuted = muted;
            return 0;
        }

        @Override
        public int enableAudioVolumeIndication(int interval, int smooth, boolean report_vad) {
            // Only the interval is kept; no onAudioVolumeIndication is ever posted, whereas the
            // SDK calls it every interval ms when interval is above zero.
            volumeInterval = interval;
            return 0;
        }
    }
}
