/*
 * Holds a snapshot of one channel user. The protected constructor reads every field once from
 * native getters, using the given handle. Nothing updates the fields later, so a ChannelUser
 * reflects the user's state at the moment the engine event built it. The public constructor leaves
 * all fields at Java defaults: 0, false and null.
 */
package com.dorlerex.sdk.channel;

/**
 * 频道用户.
 */
public class ChannelUser {

    private long uid;
    private boolean muted;
    private int jitter;
    private int curbps;
    private int distance;
    private int lossRate;
    private ChannelRole audioRole;
    private boolean enableVideo;
    private int width;
    private int height;
    private String nickName;
    private long mUserPtr;
    public ChannelUser() {

    }

    /**
     * @return audio角色
     */
    public ChannelRole getAudioRole() {
        return audioRole;
    }

    /**
     * @return 当前码率
     */
    public int getCurbps() {
        return curbps;
    }

    /**
     * @return 距离
     */
    public int getDistance() {
        return distance;
    }

    /**
     * @return 高
     */
    public int getHeight() {
        return height;
    }

    /**
     * @return 抖动
     */
    public int getJitter() {
        return jitter;
    }

    /**
     * @return 丢包率
     */
    public int getLossRate() {
        return lossRate;
    }

    /**
     * @return 别名
     */
    public String getNickName() {
        return nickName;
    }

    /**
     * @return uid
     */
    public long getUid() {
        return uid;
    }

    /**
     * @return 宽
     */
    public int getWidth() {
        return width;
    }

    /**
     * @return boolean
     */
    public boolean isEnableVideo() {
        return enableVideo;
    }

    /**
     * @return boolean
     */
    public boolean isMuted() {
        return muted;
    }

    /**
     * ptr is used only during construction and is not stored.
     */
    protected ChannelUser(long ptr) {
        uid = nativeGetUid(ptr);
        muted = nativeGetMuted(ptr);
        jitter = nativeGetJitter(ptr);
        curbps = nativeGetCurbps(ptr);
        distance = nativeGetDistance(ptr);
        lossRate = nativeGetLossRate(ptr);
        // Role code 0 becomes TALKER; any other code becomes AUDIENCE.
        audioRole = (nativeGetRole(ptr) == 0 ? ChannelRole.TALKER : ChannelRole.AUDIENCE);
        enableVideo = nativeGetEnableVideo(ptr);
        width = nativeGetWidth(ptr);
        height = nativeGetHeight(ptr);
        nickName = nativeGetNickname(ptr);
    }

    ////////////native call///////////////

    private native int nativeGetCurbps(long _userptr);

    private native int nativeGetDistance(long _userptr);

    private native boolean nativeGetEnableVideo(long _userptr);

    private native int nativeGetHeight(long _userptr);

    private native int nativeGetJitter(long _userptr);

    private native int nativeGetLossRate(long _userptr);

    private native boolean nativeGetMuted(long _userptr);

    private native String nativeGetNickname(long _userptr);

    private native int nativeGetRole(long _userptr);

    private native long nativeGetUid(long _userptr);

    private native int nativeGetWidth(long _userptr);

}
