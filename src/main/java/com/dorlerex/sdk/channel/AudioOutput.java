package com.dorlerex.sdk.channel;

import android.content.Context;
import android.media.AudioManager;

/**
 * 音频播放设备.
 * <pre>
 *      1.可通过{@link #routeAudioTo}切换目标设备
 * </pre>
 */
public enum AudioOutput {
    /** 话筒 */
    HEADPHONE,
    /** 扬声器 */
    SPEAKER,
    /** 蓝牙 */
    BLUETOOTH;

    /**
     * Assigned only by setContext, and every static method here dereferences it.
     * ChannelFactory.SetContext must run before isSpeaker or routeAudioTo, or they throw
     * NullPointerException.
     */
    private static AudioManager mAudioManager;

    /**
     * 是否使用扬声器播放
     *
     * @return
     */
    public static boolean isSpeaker() {
        return mAudioManager.isSpeakerphoneOn();
    }

    /**
     * 设置目标播放设备.
     * <pre>
     *      1.可再次被调用切换回来
     * </pre>
     *
     * @param aop {@link AudioOutput}
     */
    public static void routeAudioTo(AudioOutput aop) {
        // Calling equals on the constant keeps a null argument from throwing. A null matches no
        // branch and leaves routing unchanged.
        if (AudioOutput.HEADPHONE.equals(aop)) {
            // close Bluetooth
            mAudioManager.stopBluetoothSco();
            mAudioManager.setBluetoothScoOn(false);
            // close Speaker
            mAudioManager.setSpeakerphoneOn(false);
        } else if (AudioOutput.SPEAKER.equals(aop)) {
            // close Bluetooth
            mAudioManager.stopBluetoothSco();
            mAudioManager.setBluetoothScoOn(false);
            // open Speaker
            mAudioManager.setSpeakerphoneOn(true);
        } else if (AudioOutput.BLUETOOTH.equals(aop)) {
            // open Bluetooth
            mAudioManager.startBluetoothSco();
            // This branch leaves the speakerphone state as it was. Choosing SPEAKER or HEADPHONE
            // afterwards is what stops SCO again.
            mAudioManager.setBluetoothScoOn(true);
        }
    }

    public static void setContext(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
    }
}
