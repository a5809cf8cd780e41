package com.dorlerex.sdk.channel;

/**
 * 频道事件回调.
 */
public interface ChannelObserver {

    /**
     * 连接中断时回调.
     */
    void onConnectionBreak();

    /**
     * 连接丢失时回调.
     */
    void onConnectionLost();

    /**
     * 产生错误.
     *
     * @param errcode 错误码
     */
    void onError(int errcode);

    /**
     * 加入频道失败.
     *
     * @param errcode 错误码
     * @param reason
     */
    void onJoinFail(int errcode, String reason);

    /**
     * 加入频道成功.
     *
     * @param channelName channel名称(进入的频道名称)
     * @param uid 该终端的用户id
     * @param role {@link ChannelRole}
     * @param voiceEnable 是否加入成功时开启语音
     * @param videoEnable 是否加入成功时开启视频
     */
    void onJoinSuccess(String channelName, long uid, ChannelRole role, boolean voiceEnable, boolean videoEnable);

    /**
     * 加入频道时的非致命警告.
     *
     * @param errcode
     * @param reason
     */
    void onJoinWarning(int errcode, String reason);

    /**
     * 退出房间.
     */
    void onLeave();

    /**
     * 其他用户加入.
     */
    void onOtherJoin(ChannelUser otheruser);

    /**
     * 其他用户离开.
     */
    void onOtherLeave(ChannelUser otheruser);

    /** 其他人禁麦或者开麦*/
    void onOtherMuted(ChannelUser otheruser);

    /**
     * 其他用户的网络状态
     */
    void onOtherNetworkStats(ChannelUser otheruser);

    /**
     * 其他用户角色变化
     */
    void onOtherRoleChanged(ChannelUser thisnewuser);

    /**
     * 自己的网络状态
     *
     * @param level 网络等级
     * @param rtt 往返延时
     */
    void onSelfNetworkStats(int level, int rtt);

    /**
     * 自己的角色变化.
     */
    void onSelfRoleChanged(ChannelRole newRole, boolean needForce);

    /**
     *
     * @param src 音频信号源
     * @param totoalUser src数组中有效的个数
     */
     void onTalking(VolumeInfo[] src, int totoalUser);
}
