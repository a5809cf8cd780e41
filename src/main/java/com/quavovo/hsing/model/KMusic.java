/*
 * The first eight fields come from the server and are only read. The four booleans have setters so
 * the client can change them in place. Gson leaves the booleans false unless the JSON carries keys
 * with the same names.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 * A song of a room's song list (method 1306 "musics", Gson) or of a song search. The flags below
 * the fields are the client's own state of the song.
 */
public class KMusic implements Serializable {
    private int id;
    private String name;
    private String singer;
    private String artist;
    private String url;
    private String lyric;
    private int level;
    /**
     * This is null when the JSON has no "propers" object, so code calling getPropers must check it
     * before reading the bean.
     */
    private PropersBean propers;

    /**
     * Each setter changes only its own flag, and nothing here keeps the four in step. For example,
     * singing can be true while loaded is false.
     */
    private boolean add;
    private boolean loaded;
    private boolean sing;
    private boolean singing;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSinger() {
        return singer;
    }

    public String getArtist() {
        return artist;
    }

    public String getUrl() {
        return url;
    }

    public String getLyric() {
        return lyric;
    }

    public int getLevel() {
        return level;
    }

    public PropersBean getPropers() {
        return propers;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isSing() {
        return sing;
    }

    public void setSing(boolean sing) {
        this.sing = sing;
    }

    public boolean isSinging() {
        return singing;
    }

    public void setSinging(boolean singing) {
        this.singing = singing;
    }

    /** Who put the song on the list, and for whom. */
    public static class PropersBean implements Serializable {
        /**
         * uid is a String while from_uid is an int, so comparing the two needs a conversion first.
         */
        private String uid;
        private String nick;
        private String avatar;
        private String medal;
        private int from_uid;
        private String from_avatar;

        public String getUid() {
            return uid;
        }

        public String getNick() {
            return nick;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getMedal() {
            return medal;
        }

        public int getFrom_uid() {
            return from_uid;
        }

        public String getFrom_avatar() {
            return from_avatar;
        }
    }
}
