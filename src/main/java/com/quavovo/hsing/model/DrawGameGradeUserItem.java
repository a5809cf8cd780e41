/*
 * Serializable score-list user with avatar, score, nick and subs; uid is stored as text and
 * returned as an int.
 */
package com.quavovo.hsing.model;

import android.text.TextUtils;

import java.io.Serializable;

public class DrawGameGradeUserItem implements Serializable {
    private String avatar;
    private int score;
    private String uid;
    private String nick;
    private int subs;

    public String getAvatar() {
        return avatar;
    }

    public String getNick() {
        return nick;
    }

    public int getScore() {
        return score;
    }

    public int getSubs() {
        return subs;
    }

    /**
     * Returns 0 for null, empty or literal "null"; otherwise parseInt, so "123" gives 123 and
     * non-numeric text throws NumberFormatException.
     */
    public int getUid() {
        if (!TextUtils.isEmpty(uid) && !uid.equals("null")) {
            return Integer.parseInt(uid);
        }
        return 0;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSubs(int subs) {
        this.subs = subs;
    }

    /**
     * Stored unparsed; conversion happens only when getUid is called.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }
}
