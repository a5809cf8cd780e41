/*
 * Wraps one native channel handle and carries traffic both ways through it. Public methods forward
 * commands to native functions, passing mChannelPtr as the first argument. Private on* and *OnData
 * methods relay events back to Java listeners. Events go to the single ChannelObserver set with
 * setObserver. Raw record and playback audio and volume reports travel through direct ByteBuffers
 * that are handed to native code once and then reused. ChannelFactory creates the engine and
 * zeroes mChannelPtr in Destroy, so register the observer before joining: events that arrive while
 * it is null are dropped.
 */
package com.dorlerex.sdk.channel;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ChannelEngine {
    /**
     * Capacity in bytes (10240) of each direct buffer shared with native code; a volume report of
     * 12 bytes per user stays well inside it even at 20 users (240 bytes).
     */
    private static final int BUFSIZE = 10 * 1024;//read buffer size: 10k

    /**
     * Number of VolumeInfo slots preallocated for onTalking, so a single report can describe at
     * most this many users.
     */
    private static final int VOLUMEUSERSIZE = 20;

    /**
     * Native channel handle, where 0 means no channel. ChannelFactory.Destroy sets it to 0; after
     * that the player factories return null while the other methods still pass 0 to native code.
     */
    protected long mChannelPtr = 0;
    private ChannelObserver mChannelObserver = null;

    /**
     * Each listener is stored only after its native registration, so data callbacks that arrive
     * before that return false.
     */
    private DataObserver mRecordDataObserver = null;
    private DataObserver mPlaybackDataObserver = null;

    /**
     * Allocated lazily, once each, and reused on later registrations; native code writes into them
     * and the callbacks below read them.
     */
    private ByteBuffer mRecordByteBuf = null;
    private ByteBuffer mPlaybackByteBuf = null;
    private ByteBuffer mVolumeEventByteBuf = null;

    /**
     * Reused on every onTalking call and overwritten in place, so a listener that keeps these
     * objects past the callback sees the next report's values.
     */
    private VolumeInfo[] mVolumeInfos = new VolumeInfo[VOLUMEUSERSIZE];//every talking user's volume detail

    /**
     * Filling all 20 slots up front lets onTalking set fields without allocating per event.
     */
    protected ChannelEngine(long ptr) {
        mChannelPtr = ptr;

        for (int i = 0 ; i < VOLUMEUSERSIZE ; i++) {
            VolumeInfo volumeInfo = new VolumeInfo();
            mVolumeInfos[i] = volumeInfo;
        }
    }

    /**
     * @brief 语音引擎回调：连接中断
     *
     */
    private void onConnectionBreak() {
        // Private and not called from any Java method here, so this and the other event relays
        // below are reached only through JNI or reflection; each one does nothing when no observer
        // is set.
        if(mChannelObserver != null) mChannelObserver.onConnectionBreak();
    }

    /**
     * @brief 语音引擎回调：连接丢失
     *
     */
    private void onConnectionLost() {
        if(mChannelObserver != null) mChannelObserver.onConnectionLost();
    }


    private void onError(int errcode) {
        if(mChannelObserver != null) mChannelObserver.onError(errcode);
    }

    /**
     *
     * @param errcode
     * @param reason
     */
    private void onJoinFail(int errcode, String reason) {
        if(mChannelObserver != null) mChannelObserver.onJoinFail(errcode, reason);
    }

    /**
     *
     * @param channelName
     * @param uid
     * @param role
     * @param isMedia
     * @param isVideo
     */
    private void onJoinSuccess(String channelName, long uid, int role, boolean isMedia, boolean isVideo) {
        if(mChannelObserver != null) {
            // Role codes from native are mapped so that 0 becomes TALKER and every other value
            // AUDIENCE; 1 and an unexpected 7 both give AUDIENCE.
            ChannelRole mchannelRole = (role == 0 ? ChannelRole.TALKER : ChannelRole.AUDIENCE);
            mChannelObserver.onJoinSuccess(channelName, uid, mchannelRole, isMedia, isVideo);
        }
    }

    /**
     *
     * @param errcode
     * @param reason
     */
    private void onJoinWarning(int errcode, String reason) {
        if(mChannelObserver != null) mChannelObserver.onJoinWarning(errcode, reason);
    }

    private void onLeave() {
        if(mChannelObserver != null) mChannelObserver.onLeave();
    }

    /**
     *
     * @param uid
     */
    private void onOtherJoin(long uid) {
        // The value named uid is handed to ChannelUser(long), which uses it as the handle for its
        // native getters and copies a snapshot of that user's state.
        if(mChannelObserver != null) mChannelObserver.onOtherJoin(new ChannelUser(uid));
    }

    /**
     *
     * @param uid
     */
    private void onOtherLeave(long uid) {
        if(mChannelObserver != null) mChannelObserver.onOtherLeave(new ChannelUser(uid));
    }

    /**
     *
     * @param uid
     */
    private void onOtherMuted(long uid) {
        if(mChannelObserver != null) mChannelObserver.onOtherMuted(new ChannelUser(uid));
    }

    /**
     *
     * @param uid
     */
    private void onOtherNetworkStats(long uid) {
        if(mChannelObserver != null) mChannelObserver.onOtherNetworkStats(new ChannelUser(uid));
    }

    /**
     *
     * @param uid
     */
    private void onOtherRoleChanged(long uid) {
        if(mChannelObserver != null) mChannelObserver.onOtherRoleChanged(new ChannelUser(uid));
    }


    /**
     *
     * @param level
     * @param rtt
     */
    private void onSelfNetworkStats(int level, int rtt) {
        if(mChannelObserver != null) mChannelObserver.onSelfNetworkStats(level, rtt);
    }

    /**
     *
     * @param role
     * @param needForce
     */
    private void onSelfRoleChanged(int role, boolean needForce) {
        if(mChannelObserver != null) {
            // Same mapping as onJoinSuccess: only 0 gives TALKER.
            ChannelRole channelRole = (role == 0 ? ChannelRole.TALKER : ChannelRole.AUDIENCE);
            mChannelObserver.onSelfRoleChanged(channelRole, needForce);
        }
    }

    /**
     * Reads totoalUser records from the volume buffer into the reused slots. Each record is three
     * ints (uid, vad, volume), 12 bytes in all, so 2 users consume bytes 0 to 23. totoalUser must
     * not exceed 20, and setVolumeDectection must have created the buffer first.
     */
    private void onTalking(int totoalUser) {
        if(mChannelObserver != null) {
            ((Buffer) mVolumeEventByteBuf).rewind();
            for (int i = 0 ; i < totoalUser ; i++) {
                mVolumeInfos[i].uid = mVolumeEventByteBuf.getInt();
                mVolumeInfos[i].vad = mVolumeEventByteBuf.getInt();
                mVolumeInfos[i].volume = mVolumeEventByteBuf.getInt();
            }
            ((Buffer) mVolumeEventByteBuf).clear();

            // Only the first totoalUser entries are current; later slots keep values from older
            // reports.
            mChannelObserver.onTalking(mVolumeInfos, totoalUser);
        }
    }

    /**
     * Hands the shared playback buffer and the byte count given by native code to the listener and
     * returns its answer, or false when no listener is registered.
     */
    private boolean playbackOnData(int length, long systemt) {
        if (mPlaybackDataObserver != null) {
            return mPlaybackDataObserver.onData(mPlaybackByteBuf, length, systemt);
        }
        return false;
    }


    /**
     * Same contract as playbackOnData, for recorded audio.
     */
    private boolean recordOnData(int length, long systemt) {
        if (mRecordDataObserver != null) {
            return mRecordDataObserver.onData(mRecordByteBuf, length, systemt);
        }
        return false;
    }

    /**
     * 调节本地音频录制音量
     *
     * @param level 音量
     */
    public void adjustMicVolume(int level) {
        nativeAdjustMicVolume(mChannelPtr, level);
    }

    /**
     * 调节本地混音播放音量
     *
     * @param level 音量
     */
    public void adjustPlayVolume(int level) {
        nativeAdjustPlayVolume(mChannelPtr, level);
    }

    /**
     * 调节本地指定Uid混音播放音量
     *
     * @param uid
     * @param level 音量
     */
    public void adjustUserVolume(long uid, int level) {
        nativeAdjustUserVolume(mChannelPtr, uid, level);
    }

    /**
     * 更改角色信息
     *
     * @param newRole {@link ChannelRole#TALKER} {@link ChannelRole#AUDIENCE}
     */
    public void changeRole(ChannelRole newRole) {
        // Sends the role's int code: 0 for TALKER, 1 for AUDIENCE.
        nativeChangeRole(mChannelPtr, newRole.value());
    }

    /**
     * 创建混音流
     *
     * @param sampleRate 采样率
     * @param bytePersample 每次的采样量
     * @return
     */
    public ChannelPlayer createLocalPlayer(int sampleRate, int bytePersample) {
        // Returns null without calling native code once ChannelFactory.Destroy has cleared the
        // handle.
        if (mChannelPtr == 0) {
            return null;
        }

        long mediaPlayer = nativeCreateLocalPlayer(mChannelPtr, sampleRate, bytePersample);

        // The result is wrapped even if native returned 0; such a player gets no input buffer.
        return new ChannelPlayer(mediaPlayer);
    }

    /**
     * 创建远程播放流
     *
     * @param sampleRate 采样率
     * @param bytePersample 每次的采样量
     * @return
     */
    public ChannelPlayer createRemotePlayer(int sampleRate, int bytePersample) {
        if (mChannelPtr == 0) {
            return null;
        }

        long mediaPlayer = nativeCreateRemotePlayer(mChannelPtr, sampleRate, bytePersample);

        return new ChannelPlayer(mediaPlayer);
    }

    /**
     * 加入会议室
     *
     * @param channelName channel名称
     * @param videoFlag 业务标识
     */
    public void join(String channelName, String videoFlag) {
        nativeJoin(mChannelPtr, channelName, videoFlag);
    }

    /**
     * 离开会议室
     */
    public void leave() {
        nativeLeave(mChannelPtr);
    }

    /**
     * Mute远程uid
     *
     * @param muted 本地是否mute uid
     * @param uid 远程用户 uid
     * @return
     */
    public boolean mute(long uid, boolean muted) {
        return nativeMute(mChannelPtr, uid, muted);
    }

    /**
     * 全部远程Mute
     *
     * @param muted 本地是否全部mute
     */
    public void muteAllRemote(boolean muted) {
        nativeMuteAllRemote(mChannelPtr, muted);
    }



    /**
     * 设置当前channel的属性.
     * <pre>
     *     Note: 1.{@link #setChannelScene}当前channel的属性参数
     *</pre>
     *
     * @param param {@link AudioParams}
     */
    public void setAudioParams(AudioParams param) {
        // Native argument order puts audio mode first, then the echo, gain and noise settings,
        // then the format values; fields left at -2 are sent as -2.
        nativeSetAudioParams(mChannelPtr, param.getAudioMode(),
                param.getAecLevel(), param.getAecMode(), param.getAgcLevel(),
                param.getAnsLevel(), param.getAecDelay(), param.getSamplerate(),
                param.getChannels(), param.getBitrate(), param.getNgThres());
    }

    /**
     *
     * @param channelScene {@link ChannelScene}
     */
    public void setChannelScene(ChannelScene channelScene) {
        nativeSetChannelScene(mChannelPtr, channelScene.value());
    }

    /**
     * 设置当前channel的Nickname
     *
     * @param nickname
     */
    public void setNickname(String nickname) {
        nativeSetNickname(mChannelPtr, nickname);
    }

    /**
     * 设置channel回调监听接口类
     *
     * @param mchannelObserver {@link ChannelObserver}
     */
    public void setObserver(ChannelObserver mchannelObserver) {
        // Stored before native registration so callbacks triggered from then on find it; passing
        // null silences all event relays.
        mChannelObserver = mchannelObserver;

        nativeSetObserver(mChannelPtr);
    }

    /**
     * 设置播放数据的读取接口类
     *
     * @param playbackDataObserver {@link DataObserver}
     * @param seqId
     * @param sampleRate
     * @param channelCount
     * @param sampleBytes
     */
    public synchronized void setPlaybackDataObserver(DataObserver playbackDataObserver, long seqId,
                                         int sampleRate, int channelCount, int sampleBytes) {
        // Allocated once; a second registration reuses the buffer the native side already
        // received.
        if (mPlaybackByteBuf == null) {
            mPlaybackByteBuf = ByteBuffer.allocateDirect(BUFSIZE);
        }

        // The buffer reaches native code before the Java listener is stored, so a callback in
        // between returns false.
        nativeSetPlaybackDataObserver(mChannelPtr, mPlaybackByteBuf, seqId, sampleRate, channelCount, sampleBytes);

        mPlaybackDataObserver = playbackDataObserver;
    }

    /**
     * 设置录音数据的监听接口类
     *
     * @param recordDataObserver {@link DataObserver}
     * @param seqId
     * @param sampleRate
     * @param channelCount
     * @param sampleBytes
     */
    public synchronized void setRecordDataObserver(DataObserver recordDataObserver, long seqId,
                                       int sampleRate, int channelCount, int sampleBytes) {
        if (mRecordByteBuf == null) {
            mRecordByteBuf = ByteBuffer.allocateDirect(BUFSIZE);
        }
        // Same order as setPlaybackDataObserver: buffer first, then native registration, then the
        // listener.
        nativeSetRecordDataObserver(mChannelPtr, mRecordByteBuf, seqId, sampleRate, channelCount, sampleBytes);

        mRecordDataObserver = recordDataObserver;
    }

    /**
     * 是否使用扬声器播放
     *
     * @param isSpeakerOn true：使用扬声器； false: 不使用扬声器
     */
    public void setSpeakerOn(boolean isSpeakerOn) {
        nativeSetSpeakerOn(mChannelPtr, isSpeakerOn);
    }

    /**
     * 设置channel的用户uid
     *
     * @param uid
     */
    public void setUid(long uid) {
        nativeSetUid(mChannelPtr, uid);
    }

    /**设置音量音量回调
     *
     * @param intervalms 基于多长时间回调
     */
    public void setVolumeDectection(int intervalms) {
        if (mVolumeEventByteBuf == null) {
            mVolumeEventByteBuf = ByteBuffer.allocateDirect(BUFSIZE);
            // Little-endian order must be set before onTalking reads, because a new ByteBuffer is
            // big-endian; later calls skip allocation and only resend the interval.
            mVolumeEventByteBuf.order(ByteOrder.LITTLE_ENDIAN);
        }

        // The same buffer is passed on every call, so native code and onTalking always share one
        // region.
        nativesetVolumeDectection(mChannelPtr, mVolumeEventByteBuf, intervalms);
    }

    /**
     * 开始录制
     *
     * @param path 录制的文件地址
     */
    public void startRecord(String path) {
        nativeStartRecord(mChannelPtr, path);
    }

    /**
     * 停止录制
     */
    public void stopRecord() {
        nativeStopRecord(mChannelPtr);
    }

    private native void nativeAdjustMicVolume(long _channelptr, int level);

    private native void nativeAdjustPlayVolume(long _channelptr, int level);

    private native void nativeAdjustUserVolume(long _channelptr, long uid, int level);

    private native void nativeChangeRole(long _channelptr, int newRole);

    private native long nativeCreateLocalPlayer(long _channelptr, int sampleRate, int bytePersample);

    private native long nativeCreateRemotePlayer(long _channelptr, int sampleRate, int bytePersample);

    private native void nativeJoin(long _channelptr, String channelName, String videoFlag);

    private native void nativeLeave(long _channelptr);

    private native boolean nativeMute(long _channelptr, long uid, boolean muted);

    private native void nativeMuteAllRemote(long _channelptr, boolean muted);

    private native void nativeSetAudioParams(long _channelptr, int audio_mode, int aec_level,
                                             int aec_mode, int agc_level, int ans_level, int aec_delay,
                                             int samplerate, int channels, int bitrate, float ng_thres);

    private native void nativeSetChannelScene(long _channelptr, int sceneconfig);

    private native void nativeSetNickname(long _channelptr, String nickname);

    private native void nativeSetObserver(long _channelptr);

    private native void nativeSetPlaybackDataObserver(long _channelptr, ByteBuffer byteBuffer, long seqId,
                                                      int sampleRate, int channelCount, int sampleBytes);

    private native void nativeSetRecordDataObserver(long _channelptr, ByteBuffer byteBuffer, long seqId,
                                                    int sampleRate, int channelCount, int sampleBytes);

    private native void nativeSetSpeakerOn(long _channelptr, boolean isSpeakerOn);

    private native void nativeSetUid(long _channelptr, long newuid);


    private native void nativesetVolumeDectection(long _channelptr, ByteBuffer byteBuffer, int intervalms);

    private native void nativeStartRecord(long _channelptr, String wavpath);

    private native void nativeStopRecord(long _channelptr);
}
