/*
 * Serializable drifting-bottle record parsed from JSON: sender profile, bottle text, online
 * status, distance, song and lyric lines and type data. parseFromJson fills each field only when
 * its key is present; getters then turn the stored strings into numbers or defaults, and setters
 * taking ints store them as decimal strings so those getters can parse them back.
 */
package com.quavovo.hsing.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 漂流瓶
 */
public class DriftingBottleItem implements Serializable {
    /**
     * isPlay, has_chat, name, avatarRid, cartoonAvatar and cardType are not read by parseFromJson
     * and change only through direct writes or setters.
     */
    public boolean isPlay;
    public String uid;
    public String credit;
    public String sex;
    public String zone;
    public String nick;
    public String avatar;
    public String online;
    public String bottle;
    public double distance;
    public int age;
    public String onlinemsg;
    public String duration;
    public String songName;

    public int usid;
    public int musicId;
    public int type;
    private String smalltype;

    public String lyric_first;
    public String lyric_second;
    public boolean has_sing;

    public boolean has_chat;

    public String name;
    private int avatarRid;
    private int cartoonAvatar;//卡通头像
    private String typename;
    private String smalltypeName;

    public int cardType;
    public int like_flag;


    public DriftingBottleItem() {}

    /**
     * Absent keys leave defaults (null, 0, false); a present key with a mistyped value makes the
     * JSONObject getters throw JSONException to the caller.
     */
    public static DriftingBottleItem parseFromJson(JSONObject jsonObject) throws JSONException {
        DriftingBottleItem bottleItem = new DriftingBottleItem();

        // uid and the other profile fields stay as JSON text; numeric ones are converted later by
        // the getters.
        if (jsonObject.has("uid")) {
            bottleItem.uid = jsonObject.getString("uid");
        }

        if (jsonObject.has("credit")) {
            bottleItem.credit = jsonObject.getString("credit");
        }

        if (jsonObject.has("sex")) {
            bottleItem.sex = jsonObject.getString("sex");
        }

        if (jsonObject.has("zone")) {
            bottleItem.zone = jsonObject.getString("zone");
        }

        if (jsonObject.has("nick")) {
            bottleItem.nick = jsonObject.getString("nick");
        }

        if (jsonObject.has("avatar")) {
            bottleItem.avatar = jsonObject.getString("avatar");
        }

        if (jsonObject.has("bottle")) {
            bottleItem.bottle = jsonObject.getString("bottle");
        }

        if (jsonObject.has("online")) {
            // online must be an array with at least two elements; element 0 goes to online and
            // element 1 to onlinemsg, each cast to Integer and turned into a string, so a
            // non-Integer element throws ClassCastException.
            bottleItem.online = (Integer) jsonObject.getJSONArray("online").get(0) + "";
            bottleItem.onlinemsg = (Integer) jsonObject.getJSONArray("online").get(1) + "";
        }

        if (jsonObject.has("distance")) {
            bottleItem.distance = jsonObject.getDouble("distance");
        }

        if (jsonObject.has("age")) {
            bottleItem.age = jsonObject.getInt("age");
        }

        // duration is always set to "2:30", whatever the JSON holds.
        bottleItem.duration = "2:30";

        if (jsonObject.has("name") && jsonObject.has("artist")) {
            // Needs both keys; name "A" and artist "B" give "A - B", and name alone leaves
            // songName null.
            bottleItem.songName = jsonObject.getString("name") + " - " + jsonObject.getString("artist");
        }
        if (jsonObject.has("has_sing")) {
            bottleItem.has_sing = jsonObject.getBoolean("has_sing");
        }
        if (jsonObject.has("lyric_first")) {
            bottleItem.lyric_first = jsonObject.getString("lyric_first");
        }
        if (jsonObject.has("lyric_second")) {
            bottleItem.lyric_second = jsonObject.getString("lyric_second");
        }
        // usid is read with getInt, unlike type, which is read as text and parsed.
        if (jsonObject.has("usid")) {
            bottleItem.usid = jsonObject.getInt("usid");
        }

        if (jsonObject.has("type")) {
            // type goes through parseInt, so it must hold integer text or NumberFormatException is
            // thrown.
            bottleItem.type = Integer.parseInt(jsonObject.getString("type"));
        }

        // musicId is skipped when empty or the literal "null", leaving 0; any other non-numeric
        // text throws NumberFormatException.
        if (jsonObject.has("musicId") && !TextUtils.isEmpty(jsonObject.getString("musicId"))
            && !jsonObject.getString("musicId").equals("null")) {
            bottleItem.musicId = Integer.parseInt(jsonObject.getString("musicId"));
        }

        if (jsonObject.has("smalltype")) {
            bottleItem.smalltype = jsonObject.getString("smalltype");
        }

        if (jsonObject.has("typename")) {
            bottleItem.typename = jsonObject.getString("typename");
        }

        if (jsonObject.has("smalltypename")) {
            bottleItem.smalltypeName = jsonObject.getString("smalltypename");
        }

        // like_flag is read as an int and only exposed as the public field; it has no getter.
        if (jsonObject.has("like_flag")) {
            bottleItem.like_flag = jsonObject.getInt("like_flag");
        }

        return bottleItem;
    }

    public int getAge() {
        return age;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getAvatarRid() {
        return avatarRid;
    }

    public String getBottle() {
        return bottle;
    }

    public int getCartoonAvatar() {
        return cartoonAvatar;
    }

    /**
     * Null or empty credit gives 0; otherwise the text is parsed as an int, e.g. "15" gives 15.
     */
    public int getCredit() {
        return TextUtils.isEmpty(credit) ? 0 : Integer.parseInt(credit);
    }

    /**
     * Truncates distance to two decimals without rounding and turns 0.0 and positive values under
     * 0.01 into 0.01. toPlainString avoids exponent notation: 1.0E-5 becomes "0.000010", is cut to
     * "0.00" and replaced by 0.01. 1.23987 gives "1.23"; 2.5 has one decimal and is returned
     * unchanged; 0.0 returns 0.01 at once.
     */
    public double getDistance() {
        String dis = BigDecimal.valueOf(distance).toPlainString();
        if (TextUtils.isEmpty(dis) || dis.equals("null") || dis.equals("0.0")) {
            return 0.01;
        }
        StringBuilder disBuilder = new StringBuilder();
        String[] dataStr = dis.split("\\.");
        if (dataStr.length > 1 && dataStr[1].length() > 2) {
            disBuilder.append(dataStr[0]);
            disBuilder.append(".");
            disBuilder.append(dataStr[1].substring(0, 2));
            if (disBuilder.toString().equals("0.00")) {
                disBuilder.delete(0, disBuilder.length());
                disBuilder.append("0.01");
            }
        } else {
            disBuilder.append(dis);
        }

        return Double.parseDouble( disBuilder.toString());
    }

    public String getDuration() {
        return duration;
    }

    public String getLyric_first() {
        return lyric_first;
    }

    public String getLyric_second() {
        return lyric_second;
    }

    public int getMusicId() {
        return musicId;
    }

    public String getName() {
        return name;
    }

    public String getNick() {
        return nick;
    }

    /**
     * Null, empty or literal "null" online falls back to the string "4".
     */
    public String getOnline() {
        return TextUtils.isEmpty(online) || online.equals("null") ? "4" : online;
    }

    public String getOnlinemsg() {
        return onlinemsg;
    }

    /**
     * Null, empty or "null" sex gives 0; other text is parsed as an int.
     */
    public int getSex() {
        return TextUtils.isEmpty(sex) || sex.equals("null") ? 0 : Integer.parseInt(sex);
    }

    public String getSmalltype() {
        return smalltype;
    }

    /**
     * The smalltypeName and typename getters return "" instead of null.
     */
    public String getSmalltypeName() {
        return TextUtils.isEmpty(smalltypeName) ? "" : smalltypeName;
    }

    public String getSongName() {
        return songName;
    }

    public int getType() {
        return type;
    }

    public String getTypename() {
        return TextUtils.isEmpty(typename) ? "" : typename;
    }

    /**
     * uid is parsed without a guard, so it must hold integer text; null or empty throws
     * NumberFormatException.
     */
    public int getUid() {
        return Integer.parseInt(uid);
    }

    public int getUsid() {
        return usid;
    }

    public String getZone() {
        return zone;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatarRid(int avatarRid) {
        this.avatarRid = avatarRid;
    }

    public void setBottle(String bottle) {
        this.bottle = bottle;
    }

    public void setCartoonAvatar(int cartoonAvatar) {
        this.cartoonAvatar = cartoonAvatar;
    }

    /**
     * The credit, sex and uid setters store ints as decimal strings, e.g. 7 becomes "7", matching
     * what the int getters parse.
     */
    public void setCredit(int credit) {
        this.credit = credit + "";
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setLyric_first(String lyric_first) {
        this.lyric_first = lyric_first;
    }

    public void setLyric_second(String lyric_second) {
        this.lyric_second = lyric_second;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public void setOnlinemsg(String onlinemsg) {
        this.onlinemsg = onlinemsg;
    }

    public void setSex(int sex) {
        this.sex = sex + "";
    }

    public void setSmalltype(String smalltype) {
        this.smalltype = smalltype;
    }

    public void setSmalltypeName(String smalltypeName) {
        this.smalltypeName = smalltypeName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public void setUid(int uid) {
        this.uid = uid + "";
    }

    public void setUsid(int usid) {
        this.usid = usid;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    /**
     * Omits smalltype, typename, smalltypeName, avatarRid, cartoonAvatar, cardType and like_flag.
     */
    @Override public String toString() {
        return "DriftingBottleItem{" +
            "isPlay=" + isPlay +
            ", uid='" + uid + '\'' +
            ", credit='" + credit + '\'' +
            ", sex='" + sex + '\'' +
            ", zone='" + zone + '\'' +
            ", nick='" + nick + '\'' +
            ", avatar='" + avatar + '\'' +
            ", online='" + online + '\'' +
            ", bottle='" + bottle + '\'' +
            ", distance=" + distance +
            ", age=" + age +
            ", onlinemsg='" + onlinemsg + '\'' +
            ", duration='" + duration + '\'' +
            ", songName='" + songName + '\'' +
            ", usid=" + usid +
            ", musicId=" + musicId +
            ", type=" + type +
            ", name='" + name + '\'' +
            ", lyric_first='" + lyric_first + '\'' +
            ", lyric_second='" + lyric_second + '\'' +
            ", has_sing=" + has_sing +
            ", has_chat=" + has_chat +
            '}';
    }
}
