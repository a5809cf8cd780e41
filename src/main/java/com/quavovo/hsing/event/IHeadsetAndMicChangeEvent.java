package com.quavovo.hsing.event;

/**
 * 状态改变回调
 */
public interface IHeadsetAndMicChangeEvent {

    /**
     * 状态改变回调
     */
    void onHeadsetAndMicChanged(int type, boolean flag);
}
