/*
 * Receives play progress from the AgoraImpl polling thread about every 15 ms.
 */
package com.quavovo.hsing.agora;

public interface AgoraPlayCallback {
    void onNoAccomData(int playedBytes);
    void onPlayTimeCallBack(int playedTime);
}
