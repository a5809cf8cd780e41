package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 * One version of a song in the singers ranking (singWeek.singTopRank), built by Gson: the song,
 * the singer who published it (main) and, for a chorus, the partner (follow).
 */
public class SingerInfo implements Serializable {
    private String name;
    private String artist;
    private String desc;
    private long us_addtime;
    private int likes;
    private int comments;
    private int is_like;
    private int is_subcribe;
    private Singer main;
    private Singer follow;

    // client state: the row whose song is playing
    public transient boolean isPlaying;

    public String getName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }

    public String getDesc() {
        return desc;
    }

    public long getUs_addtime() {
        return us_addtime;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getComments() {
        return comments;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getIs_subcribe() {
        return is_subcribe;
    }

    public void setIs_subcribe(int is_subcribe) {
        this.is_subcribe = is_subcribe;
    }

    public Singer getMain() {
        return main == null ? new Singer() : main;
    }

    public Singer getFollow() {
        return follow == null ? new Singer() : follow;
    }

    /**
     * A singer of the version and the sound he published.
     */
    public static class Singer implements Serializable {
        private int uid;
        private String nick;
        private String avatar;
        private int usid;
        private String us_path;

        public int getUid() {
            return uid;
        }

        public String getNick() {
            return nick;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getUsid() {
            return usid;
        }

        public String getUs_path() {
            return us_path;
        }
    }
}
