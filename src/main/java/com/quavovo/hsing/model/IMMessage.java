package com.quavovo.hsing.model;

/**
 * One row of the local "message" table: which chat (speak_id) a message (msg_id) belongs to,
 * and its read, sound, black-list and harass flags.
 */
public class IMMessage {
    public int speak_id;
    public long msg_id;
    public int read;
    public int isSound;
    public int blacklist;
    public int harass;

    @Override
    public String toString() {
        return "IMMessage{speak_id=" + speak_id + ", msg_id=" + msg_id + ", read=" + read
                + ", isSound=" + isSound + ", blacklist=" + blacklist + ", harass=" + harass + "}";
    }
}
