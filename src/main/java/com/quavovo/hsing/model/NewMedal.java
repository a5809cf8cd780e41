/*
 * Describes one medal, with level, name, required score, slot, type and a normal and a grayed
 * image URL. It is filled from a JSONObject by Gson and can report whether it sits in a slot.
 */
package com.quavovo.hsing.model;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

public class NewMedal implements Serializable {

    private String level;         //等级
    private String medal_name;    //v章名字
    private String score;         //需要多少分
    private String slot;          //0 :代表还没有获得勋章  1-5等级 代表戴在不同的位置
    private String id;
    private int type;
    private String url;
    private String url_gray;

    /**
     * Creates a new Gson on each call and converts the JSONObject back to text first. Gson fills
     * fields whose names match the JSON keys, so renaming a field breaks that mapping.
     */
    public static NewMedal parseToMedals(JSONObject jsonObject) {
        Gson gson = new Gson();
        return gson.fromJson(jsonObject.toString(), NewMedal.class);
    }

    public String getId() {
        return id;
    }

    public String getLevel() {
        return level;
    }

    public String getMedal_name() {
        return medal_name;
    }

    public String getScore() {
        return score;
    }

    public String getSlot() {
        return slot;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getUrl_gray() {
        return url_gray;
    }


    /**
     * Parses slot on each call: "3" gives true and "0" gives false, while a null, empty or
     * non-numeric slot throws NumberFormatException.
     */
    public boolean isSelected() {
        return Integer.parseInt(slot) > 0;
    }
    public void setId(String id) {
        this.id = id;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMedal_name(String medal_name) {
        this.medal_name = medal_name;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSlot(String slot) {
        this.slot = slot;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrl_gray(String url_gray) {
        this.url_gray = url_gray;
    }
}
