/*
 * Every field is private with only a getter, so values come solely from Gson and nothing in the
 * class changes them afterwards. A key missing from the JSON leaves Java's default, which is 0 for
 * the ints and null for the strings, so callers must handle null text.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 * A room in the recommended and hot lists, built by Gson from room.getRecommendRoom and
 * room.getRecommendUsersMore. Field names are the JSON keys.
 */
public class HotRoomItem implements Serializable {

    private int rid;
    private String rname;
    /**
     * rname and rname_cn are read separately, and neither getter falls back to the other, so the
     * caller picks which one to show.
     */
    private String rname_cn;
    private String pic_url;
    private String tag_url;
    private String title;
    private String talk_topic;
    private String bulletin;
    private int usercnt;
    private int game_type;
    private int little_game_type;
    private int is_new;
    private int owner;

    public int getRid() {
        return rid;
    }

    public String getRname() {
        return rname;
    }

    public String getRname_cn() {
        return rname_cn;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getTag_url() {
        return tag_url;
    }

    public String getTitle() {
        return title;
    }

    public String getTalk_topic() {
        return talk_topic;
    }

    public String getBulletin() {
        return bulletin;
    }

    public int getUsercnt() {
        return usercnt;
    }

    public int getGame_type() {
        return game_type;
    }

    public int getLittle_game_type() {
        return little_game_type;
    }

    public int getIs_new() {
        return is_new;
    }

    public int getOwner() {
        return owner;
    }
}
