/*
 * Models one entry in a room message stream: sender and receiver, text content, a subType taken
 * from the MSG_TYPE constants, optional gift details and a free-form extra payload. Two
 * constructors cover plain and gift messages, and everything else is set through public fields or
 * setters. Because the class is Serializable, every referenced object, including both
 * KRoomUserInfo values and whatever extra holds, must be serializable too, or serializing an item
 * throws NotSerializableException.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

public class MsgItem implements Serializable {
    /**
     * Values run from 0 to 22 with no constant for 2, so a subType of 2 matches none of these
     * names.
     */
    public static final int MSG_TYPE_CHAT = 0;
    public static final int MSG_TYPE_NOTIFY = 1;
    public static final int MSG_TYPE_QUEUE = 3;
    public static final int MSG_TYPE_LIVE_QUEUE = 4;
    public static final int MSG_TYPE_GIFT = 5;// 有效送出的礼物消息
    public static final int MSG_TYPE_OTHER = 6;
    public static final int MSG_TYPE_SYS_MSG = 7;
    public static final int MSG_TYPE_RADIO_MSG = 8;
    public static final int MSG_TYPE_USER_JOIN_MSG = 9;
    public static final int MSG_TYPE_APPLY_FOR_MIC = 10;// 用户申请上麦
    public static final int MSG_TYPE_WELCOME = 11;// 欢迎消息
    public static final int MSG_TYPE_APPLY_FOR_MIC_TO_USER = 12;// 申请上麦的消息给到被申请的用户端看到
    public static final int MSG_TYPE_FACE = 13;// 表情消息
    public static final int MSG_TYPE_SHARE_ROOM = 14;// 房间分享
    public static final int MSG_TYPE_AIT = 15;// @功能点
    public static final int MSG_TYPE_EMPTY = 16;// 空消息
    public static final int MSG_TYPE_FOLLOW = 17;// 关注
    public static final int MSG_TYPE_COLLECT = 18;// 收藏
    public static final int MSG_TYPE_GUESS_WRONG = 19;
    public static final int MSG_TYPE_GUESS_RIGHT = 20;
    public static final int MSG_TYPE_GUESS_TIP = 21;
    public static final int MSG_TYPE_NOTICE = 22;// 系统公告

    /**
     * Lists each of the 22 constants exactly once, in an order that is not numeric. It is a
     * public, non-final array, so any code can replace it or change its entries.
     */
    public static int[] typeList = {MSG_TYPE_SHARE_ROOM, MSG_TYPE_FACE, MSG_TYPE_CHAT, MSG_TYPE_NOTIFY, MSG_TYPE_NOTICE,
            MSG_TYPE_QUEUE, MSG_TYPE_LIVE_QUEUE, MSG_TYPE_GIFT,
            MSG_TYPE_OTHER, MSG_TYPE_SYS_MSG, MSG_TYPE_RADIO_MSG, MSG_TYPE_USER_JOIN_MSG, MSG_TYPE_APPLY_FOR_MIC_TO_USER, MSG_TYPE_WELCOME, MSG_TYPE_APPLY_FOR_MIC,
            MSG_TYPE_AIT, MSG_TYPE_EMPTY, MSG_TYPE_FOLLOW, MSG_TYPE_COLLECT, MSG_TYPE_GUESS_WRONG, MSG_TYPE_GUESS_RIGHT, MSG_TYPE_GUESS_TIP};

    public KRoomUserInfo fromUser;
    public KRoomUserInfo toUser;
    /**
     * The four-argument constructor leaves giftSession, giftName and giftNum at null, null and 0;
     * only the gift constructor or the setters fill them.
     */
    public String giftSession;
    public String content;
    public int subType;
    public boolean isRead;
    public String giftName;
    /**
     * Starts false and is the only private state, reached through isClick and setClick.
     */
    private boolean isClick;
    public int giftNum;

    /**
     * Has no accessor and is typed as Object, so callers decide what it holds and must cast it
     * when reading.
     */
    public Object extra;

    public MsgItem(KRoomUserInfo from, KRoomUserInfo to, String content, int subType) {
        this.fromUser = from;
        this.toUser = to;
        this.subType = subType;
        this.content = content;
    }

    /**
     * Gift variant: the number argument is stored as giftNum.
     */
    public MsgItem(KRoomUserInfo from, KRoomUserInfo to, String content, int subType, String giftSession, int number, String giftName) {
        this.fromUser = from;
        this.toUser = to;
        this.subType = subType;
        this.content = content;
        this.giftSession = giftSession;
        this.giftNum = number;
        this.giftName = giftName;
    }

    public String getContent() {
        return content;
    }

    public KRoomUserInfo getFromUser() {
        return fromUser;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public String getGiftSession() {
        return giftSession;
    }

    public int getSubType() {
        return subType;
    }

    public KRoomUserInfo getToUser() {
        return toUser;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        this.isClick = click;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFromUser(KRoomUserInfo fromUser) {
        this.fromUser = fromUser;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public void setGiftSession(String giftSession) {
        this.giftSession = giftSession;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setToUser(KRoomUserInfo toUser) {
        this.toUser = toUser;
    }
}
