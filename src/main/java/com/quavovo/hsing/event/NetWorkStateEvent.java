package com.quavovo.hsing.event;

import com.quavovo.hsing.utils.NetworkState;

/**
 * 网络状态更改通知类
 *
 */
public interface NetWorkStateEvent {
    /**
     * 网络状态通知回调
     *
     */
    void onNetworkStateChanged(NetworkState state);
}
