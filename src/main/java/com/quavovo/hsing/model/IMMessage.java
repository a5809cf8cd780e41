package com.quavovo.hsing.model;

/**
 * One row of the per-user "message" table (IMMessageDbHelper): the read, sound, blacklist and
 * harass flags kept beside a Tencent IM message, found by its unique id.
 */
public class IMMessage {
    /** uid of the conversation's other user */
    public int speak_id;
    /** 1 read, 0 unread */
    public int read;
    /** TIMMessage.getMsgUniqueId() */
    public long msg_id;
    /** 1 voice message, 0 otherwise */
    public int isSound;
    /** 1 when the send was refused because the sender is on the receiver's blacklist */
    public int blacklist;
    /** 1 when the message was kept back by the anti-harass rule */
    public int harass;

    @Override
    public String toString() {
        return "IMMessage{speak_id=" + speak_id + ", read=" + read + ", msg_id=" + msg_id
                + ", isSound=" + isSound + ", blacklist=" + blacklist + ", harass=" + harass + '}';
    }
}
