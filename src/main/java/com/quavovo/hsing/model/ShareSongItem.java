package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 * What a song share carries: the work (usid, us_path), its singer (uid, nick) and the song
 * (name, artist), the duet avatars and an optional comment.
 */
public class ShareSongItem implements Serializable {
    private int uid;
    private int usid;
    private String nick;
    private String songName;
    private String artist;
    private String avatarMe;
    private String avatarTa;
    private String us_path;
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

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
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

    public String getAvatarMe() {
        return avatarMe;
    }

    public void setAvatarMe(String avatarMe) {
        this.avatarMe = avatarMe;
    }

    public String getAvatarTa() {
        return avatarTa;
    }

    public void setAvatarTa(String avatarTa) {
        this.avatarTa = avatarTa;
    }

    public String getUs_path() {
        return us_path;
    }

    public void setUs_path(String us_path) {
        this.us_path = us_path;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
