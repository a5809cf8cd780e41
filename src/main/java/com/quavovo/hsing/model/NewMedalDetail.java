/*
 * Holds one medal record that parseToMedals fills from an org.json object through Gson. Gson
 * matches JSON keys to the private field names exactly, so the snake_case names here are also the
 * expected keys. Each of the three levels has an int (lv1, lv2, lv3) and three URL strings (full,
 * _gray, _small), and only the shared suffix ties them together. Getters and setters read and
 * write the fields directly with no checks. The class is Serializable, so an instance can be
 * stored or passed whole.
 */
package com.quavovo.hsing.model;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

public class NewMedalDetail implements Serializable {

    /**
     * Gson leaves a String field null and an int field 0 when its key is absent from the JSON.
     */
    private String desc;
    /**
     * Time values are kept as the strings the JSON gives; nothing here parses or compares them.
     */
    private String endtime;
    private String expire_time;
    private int id;
    private int level;
    private int lv1;
    private int lv2;
    private int lv3;
    private String medal_name;
    private int score;
    private String type;
    private String type_name;
    private String update_time;
    private String url_lv1;
    private String url_lv1_gray;
    private String url_lv1_small;
    private String url_lv2;
    private String url_lv2_gray;
    private String url_lv2_small;
    private String url_lv3;
    private String url_lv3_gray;
    private String url_lv3_small;

    /**
     * Turns the org.json object back into text and lets Gson parse that text. Keys without a
     * matching field are dropped, and missing keys keep their defaults. A null argument throws
     * NullPointerException, and Gson throws JsonSyntaxException when a value cannot fit its field,
     * such as a non-numeric "id".
     */
    public static NewMedalDetail parseToMedals(JSONObject jsonObject){
        // A new Gson per call shares no state between callers, at the cost of building one each
        // time.
        Gson gson = new Gson();
        return gson.fromJson(jsonObject.toString(),NewMedalDetail.class);
    }

    public String getDesc() {
        return desc;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public int getLv1() {
        return lv1;
    }

    public int getLv2() {
        return lv2;
    }

    public int getLv3() {
        return lv3;
    }

    public String getMedal_name() {
        return medal_name;
    }

    public int getScore() {
        return score;
    }

    public String getType() {
        return type;
    }

    public String getType_name() {
        return type_name;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getUrl_lv1() {
        return url_lv1;
    }

    public String getUrl_lv1_gray() {
        return url_lv1_gray;
    }

    public String getUrl_lv1_small() {
        return url_lv1_small;
    }

    public String getUrl_lv2() {
        return url_lv2;
    }

    public String getUrl_lv2_gray() {
        return url_lv2_gray;
    }

    public String getUrl_lv2_small() {
        return url_lv2_small;
    }

    public String getUrl_lv3() {
        return url_lv3;
    }

    public String getUrl_lv3_gray() {
        return url_lv3_gray;
    }

    public String getUrl_lv3_small() {
        return url_lv3_small;
    }

    /**
     * Setters let code build or patch an instance without JSON; any value is accepted.
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLv1(int lv1) {
        this.lv1 = lv1;
    }

    public void setLv2(int lv2) {
        this.lv2 = lv2;
    }

    public void setLv3(int lv3) {
        this.lv3 = lv3;
    }

    public void setMedal_name(String medal_name) {
        this.medal_name = medal_name;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setUrl_lv1(String url_lv1) {
        this.url_lv1 = url_lv1;
    }

    public void setUrl_lv1_gray(String url_lv1_gray) {
        this.url_lv1_gray = url_lv1_gray;
    }

    public void setUrl_lv1_small(String url_lv1_small) {
        this.url_lv1_small = url_lv1_small;
    }

    public void setUrl_lv2(String url_lv2) {
        this.url_lv2 = url_lv2;
    }

    public void setUrl_lv2_gray(String url_lv2_gray) {
        this.url_lv2_gray = url_lv2_gray;
    }

    public void setUrl_lv2_small(String url_lv2_small) {
        this.url_lv2_small = url_lv2_small;
    }

    public void setUrl_lv3(String url_lv3) {
        this.url_lv3 = url_lv3;
    }

    public void setUrl_lv3_gray(String url_lv3_gray) {
        this.url_lv3_gray = url_lv3_gray;
    }

    public void setUrl_lv3_small(String url_lv3_small) {
        this.url_lv3_small = url_lv3_small;
    }
}
