/*
 * Mutable holder with a getter and setter for each field, so the sharing code fills it one field
 * at a time instead of through a constructor. No field is checked or defaulted, so unset strings
 * stay null and unset ids stay 0. Because it is Serializable, it can be passed whole.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 * A song as it is shared: the work (usid, us_path, songName, artist), its singer (uid, nick,
 * avatarTa), the sharer's avatar (avatarMe) and the sharer's comment.
 */
public class ShareSongItem implements Serializable {
    private int uid;
    /**
     * usid and us_path together describe the work. Setting one does not change the other, so code
     * that replaces the work must set both.
     */
    private int usid;
    private String us_path;
    private String nick;
    private String avatarTa;
    private String avatarMe;
    private String songName;
    private String artist;
    /**
     * comment is the only free text here, and nothing limits its length or content.
     */
    private String comment;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getUsid() {
        return usid;
    }

    public void setUsid(int usid) {
        this.usid = usid;
    }

    public String getUs_path() {
        return us_path;
    }

    public void setUs_path(String us_path) {
        this.us_path = us_path;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatarTa() {
        return avatarTa;
    }

    public void setAvatarTa(String avatarTa) {
        this.avatarTa = avatarTa;
    }

    public String getAvatarMe() {
        return avatarMe;
    }

    public void setAvatarMe(String avatarMe) {
        this.avatarMe = avatarMe;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
