package com.dorlerex.sdk.channel;

/**
 * 音频参数. 可用于开发者对业务场景需求设置
 *
 */
public class AudioParams {
    /**
     * Every field starts at -2. ChannelEngine.setAudioParams passes the values to native code
     * unchanged, and no setter checks its range.
     */
    private int aec_level = -2;
    private int aec_mode = -2;
    private int agc_level = -2;
    private int ans_level = -2;
    private int audio_mode = -2;
    private int aec_delay = -2;
    private int samplerate = -2;
    private int channels = -2;
    private int bitrate = -2;
    /**
     * This is the float -2.0f. It is passed as the last native argument, after bitrate.
     */
    private float ng_thres = -2;

    /** 构造 */
    public AudioParams() {
    }

    /** 音频前处理中回声消除延迟. (值为-2表示由SDK决定) */
    public int getAecDelay() {
        return aec_delay;
    }

    /** 音频前处理中回声消除等级. (值为-2表示由SDK决定) */
    public int getAecLevel() {
        return aec_level;
    }

    /** 音频前处理中回声消除模式. (值为-2表示由SDK决定) */
    public int getAecMode() {
        return aec_mode;
    }

    /** 音频前处理中AGC增益等级. (值为-2表示由SDK决定) */
    public int getAgcLevel() {
        return agc_level;
    }

    /** 音频前处理中噪声抑制等级. (值为-2表示由SDK决定) */
    public int getAnsLevel() {
        return ans_level;
    }

    /** audio mode. (值为-2表示由SDK决定) */
    public int getAudioMode() {
        return audio_mode;
    }

    /** 码率. (值为-2表示由SDK决定) */
    public int getBitrate() {
        return bitrate;
    }

    /** 采样通道数. (值为-2表示由SDK决定) */
    public int getChannels() {
        return channels;
    }

    /** 噪声门阈值. (值为-2表示由SDK决定) */
    public float getNgThres() {
        return ng_thres;
    }

    /** 音频输入采样率. (值为-2表示由SDK决定) */
    public int getSamplerate() {
        return samplerate;
    }

    /** 音频前处理中回声消除延迟. (值为-2表示由SDK决定) */
    public void setAecDelay(int aec_delay) {
        this.aec_delay = aec_delay;
    }

    /** 音频前处理中回声消除等级. (值为-2表示由SDK决定) */
    public void setAecLevel(int aec_level) {
        this.aec_level = aec_level;
    }

    /** 音频前处理中回声消除模式. (值为-2表示由SDK决定) */
    public void setAecMode(int aec_mode) {
        this.aec_mode = aec_mode;
    }

    /** 音频前处理中AGC增益等级. (值为-2表示由SDK决定) */
    public void setAgcLevel(int agc_level) {
        this.agc_level = agc_level;
    }

    /** 音频前处理中噪声抑制等级. (值为-2表示由SDK决定) */
    public void setAnsLevel(int ans_level) {
        this.ans_level = ans_level;
    }

    /** audio mode. (值为-2表示由SDK决定) */
    public void setAudioMode(int audio_mode) {
        this.audio_mode = audio_mode;
    }

    /** 码率. (值为-2表示由SDK决定) */
    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    /** 采样通道数. (值为-2表示由SDK决定) */
    public void setChannels(int channels) {
        this.channels = channels;
    }

    /** 噪声门阈值. (值为-2表示由SDK决定) */
    public void setNgThres(float ng_thres) {
        this.ng_thres = ng_thres;
    }

    /** 音频输入采样率. (值为-2表示由SDK决定) */
    public void setSamplerate(int samplerate) {
        this.samplerate = samplerate;
    }
}
