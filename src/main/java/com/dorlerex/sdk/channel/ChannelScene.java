/*
 * Scene modes sent to native code as 0, 1 and 2 through ChannelEngine.setChannelScene.
 */
package com.dorlerex.sdk.channel;

/**频道场景模式配置.
 *
 */
public enum ChannelScene {
    QTT_CHANNEL_MAIN_TALK(0),//语音
    QTT_CHANNEL_MAIN_MUSIC(1),//音乐
    QTT_CHANNEL_MAIN_GAME(2);//游戏

    private int mVal = -1;

    private ChannelScene(int value) {
        mVal = value;
    }

    public int value() {
        return mVal;
    }
}
