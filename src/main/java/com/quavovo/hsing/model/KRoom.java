/*
 * Room record built from a JSON object through Gson, which fills the private fields by name, so
 * each field name must match its JSON key. Many numeric values are kept as strings and converted
 * in their getters. Those getters fall back to 0, or the text "0", when the string is null, empty
 * or the literal text "null". getTypeName looks the room's type up in a shared list of room types
 * to get a display title. A nested LevelInfoBean carries the room's level figures.
 */
package com.quavovo.hsing.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.quavovo.hsing.utils.SquareManger;
import com.quavovo.hsing.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class KRoom implements Serializable {

    private String rid;
    private String rname;
    private String topic;            //topic
    private String topic_name;       //topic对应名字
    private String talk_topic;       //聊天主题
    private String usercnt;
    private String total;
    private String system;            //system topic
    private String admin_limit;       //limit
    private int zhuma;
    private String pic_url;
    private String update_time;
    private String create_time;
    private String area;
    private String apply_num;        //申请上麦人数
    private String game_type;        //房间游戏类型
    private String type;             //房间类型
    private String collect;          //房间收藏数
    private LevelInfoBean levelInfo;
    private String intro;            //房间简介
    private String load_time;        //房间加载时间
    private int status;              //房间状态
    private String role;             //房间角色
    private String rname_cn;         //房间名中文
    /**
     * Starts as an empty string, so it stays non-null when Gson builds a room from JSON that has
     * no bulletin key, since Gson runs this class's no-argument constructor.
     */
    private String bulletin = "";          //房间公告
    private String official_type;
    private String popularity;      // 人气值
    private int dayRank;
    private int weekRank;
    private int monthRank;
    private String needPasswd;
    private int little_game_type;
    /**
     * Same empty-string default as bulletin, for a JSON object without a passwd key.
     */
    private String passwd = "";
    private String owner;
    private int mic_mode;  //直播模式

    /**
     * Converts through the JSONObject's text form, so each key in that text that matches a field
     * name sets that field and other keys are ignored.
     */
    public static KRoom parseToKRoom(JSONObject room) {
        return new Gson().fromJson(room.toString(), KRoom.class);
    }

    public String getAdmin_limit() {
        return admin_limit;
    }

    public int getApply_num() {
        // Parses the stored text on each call: "3" gives 3, while null, "" or "null" give 0. A
        // non-numeric value such as "3a" makes Integer.parseInt throw NumberFormatException.
        return !TextUtils.isEmpty(apply_num) && !apply_num.equals("null") ? Integer.parseInt(apply_num) : 0;
    }

    public String getArea() {
        return area;
    }

    public String getBulletin() {
        return bulletin;
    }

    public int getCollect() {
        return !TextUtils.isEmpty(collect) && !collect.equals("null") ? Integer.parseInt(collect) : 0;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getDayRank() {
        return dayRank;
    }

    public int getGame_type() {

        return !TextUtils.isEmpty(game_type) && !game_type.equals("null") ? Integer.parseInt(game_type) : 0;
    }

    public String getIntro() {
        return intro;
    }

    public LevelInfoBean getLevelInfo() {
        return levelInfo;
    }

    public int getLittle_game_type() {
        return little_game_type;
    }

    public String getLoad_time() {
        return load_time;
    }

    public int getMicMode() {
        return mic_mode;
    }

    public int getMonthRank() {
        return monthRank;
    }

    public String getNeedPasswd() {
        return needPasswd;
    }

    public String getOfficial_type() {
        return official_type;
    }

    /**
     * Same rule as getApply_num: an owner of "1024" returns 1024 and a missing owner returns 0.
     */
    public int getOwner() {
        return !TextUtils.isEmpty(owner) && !owner.equals("null") ?
                Integer.parseInt(owner) : 0;
    }

    public String getPasswd() {
        return passwd;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getPopularity() {
        return popularity;
    }

    /**
     * Room id as an int, or 0 when the id is null, empty or "null", so a missing id reads the same
     * as an id of 0.
     */
    public int getRid() {
        return !TextUtils.isEmpty(rid) && !rid.equals("null") ?
                Integer.parseInt(rid) : 0;
    }

    public String getRname() {
        return rname;
    }

    public String getRname_cn() {
        return rname_cn;
    }

    public int getRole() {
        return !TextUtils.isEmpty(role) && !role.equals("null") ?
                Integer.parseInt(role) : 0;
    }

    public int getStatus() {
        return status;
    }

    public String getSystem() {
        return system;
    }

    public String getTalkTopic() {
        return talk_topic;
    }

    public String getTopic() {
        return topic;
    }

    public String getTopic_name() {
        return topic_name;
    }

    /**
     * Unlike the int getters, returns the text itself and substitutes the string "0" only when it
     * is missing or "null". A value like "12" is returned unchanged, without parsing.
     */
    public String getTotal() {
        return !TextUtils.isEmpty(total) && !total.equals("null") ?
                total : "0";
    }

    /**
     * Only null or empty falls back to "0". The literal text "null" is returned as is, unlike the
     * other getters.
     */
    public String getType() {
        return TextUtils.isEmpty(type) ? "0" : type;
    }

    /**
     * Scans the shared room-type list from its first entry and returns the title of the first
     * entry whose type equals this room's type, read as a number through Utils.parseIntSafe.
     * Returns an empty string when the list is empty, when no entry matches, or when type is null.
     */
    public String getTypeName() {
        ArrayList<RoomTypeItem> roomTypes = SquareManger.getInstance().getRoomTypes();
        if (roomTypes.size() > 0) {
            for (int i = 0; i < roomTypes.size(); i++) {
                if (type != null && Utils.parseIntSafe(type) == roomTypes.get(i).getType()) {
                    return roomTypes.get(i).getTitle();
                }
            }
        }
        return "";
    }

    public String getUpdate_time() {
        return update_time;
    }

    /**
     * usercnt is parsed as a long and then narrowed to int by the cast. Null, empty or "null" give
     * 0.
     */
    public int getUsers() {
        return (int) ((!TextUtils.isEmpty(usercnt) && !usercnt.equals("null")) ? Long.parseLong(usercnt) : 0);
    }

    public int getWeekRank() {
        return weekRank;
    }

    public int getZhuma() {
        return zhuma;
    }

    public void setAdmin_limit(String admin_limit) {
        this.admin_limit = admin_limit;
    }

    public void setApply_num(String apply_num) {
        this.apply_num = apply_num;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBulletin(String bulletin) {
        this.bulletin = bulletin;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDayRank(int dayRank) {
        this.dayRank = dayRank;
    }

    public void setGame_type(String game_type) {
        this.game_type = game_type;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setLevelInfo(LevelInfoBean levelInfo) {
        this.levelInfo = levelInfo;
    }

    public void setLittle_game_type(int little_game_type) {
        this.little_game_type = little_game_type;
    }

    public void setLoad_time(String load_time) {
        this.load_time = load_time;
    }

    public void setMicMode(int mic_mode) {
        this.mic_mode = mic_mode;
    }

    public void setMonthRank(int monthRank) {
        this.monthRank = monthRank;
    }

    public void setNeedPasswd(String needPasswd) {
        this.needPasswd = needPasswd;
    }

    public void setOfficial_type(String official_type) {
        this.official_type = official_type;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public void setPopularity(String popularity) {
        this.popularity = popularity;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setRname(String rname) {
        this.rname = rname;
    }

    public void setRname_cn(String rname_cn) {
        this.rname_cn = rname_cn;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public void setTalk_topic(String talk_topic) {
        this.talk_topic = talk_topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    /**
     * Stores the count as its decimal text in usercnt so that getUsers can read it back;
     * setUsers(25) stores "25".
     */
    public void setUsers(int users) {
        this.usercnt = users + "";
    }

    public void setWeekRank(int weekRank) {
        this.weekRank = weekRank;
    }

    public void setZhuma(int zhuma) {
        this.zhuma = zhuma;
    }

    /**
     * Level figures nested inside the room, filled by Gson by field name like the outer class.
     */
    public static class LevelInfoBean implements Serializable {

        private float jindu;
        private int level;
        private int need;

        public float getJindu() {
            return jindu;
        }

        public int getLevel() {
            return level;
        }

        public int getNeed() {
            return need;
        }

        public void setJindu(float jindu) {
            this.jindu = jindu;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setNeed(int need) {
            this.need = need;
        }
    }
}
