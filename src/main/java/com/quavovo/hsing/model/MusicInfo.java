/*
 * Groups one song's details with a list of user entries, each reduced to an id and an avatar. All
 * three classes are plain Serializable holders with no parsing or checks of their own.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

public class MusicInfo implements Serializable {

    /**
     * Both fields stay null until set; serializing the outer object also needs the chosen List
     * implementation to be serializable.
     */
    private MusicInfoBean music_info;

    private List<UserInfoBean> user_info;

    public MusicInfoBean getMusic_info() {
        return music_info;
    }

    public List<UserInfoBean> getUser_info() {
        return user_info;
    }

    public void setMusic_info(MusicInfoBean music_info) {
        this.music_info = music_info;
    }

    public void setUser_info(List<UserInfoBean> user_info) {
        this.user_info = user_info;
    }

    /**
     * Both nested classes implement Serializable themselves, since the outer class holds instances
     * of them and serialization would otherwise fail on the first one it reaches.
     */
    public static class MusicInfoBean implements Serializable {
        private int id;
        private String name;
        private String artist;
        /**
         * Two separate lyric strings are kept, and nothing here joins or splits them.
         */
        private String lyric_first;
        private String lyric_second;
        private int type;

        public String getArtist() {
            return artist;
        }

        public int getId() {
            return id;
        }

        public String getLyric_first() {
            return lyric_first;
        }

        public String getLyric_second() {
            return lyric_second;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public void setArtist(String artist) {
            this.artist = artist;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLyric_first(String lyric_first) {
            this.lyric_first = lyric_first;
        }

        public void setLyric_second(String lyric_second) {
            this.lyric_second = lyric_second;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public static class UserInfoBean implements Serializable {
        /**
         * uid is an int here, so ids are limited to the int range.
         */
        private int uid;
        private String avatar;

        public String getAvatar() {
            return avatar;
        }

        public int getUid() {
            return uid;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }
    }
}
