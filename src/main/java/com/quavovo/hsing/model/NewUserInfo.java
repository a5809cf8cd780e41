/*
 * Holds one user's profile as received from the server, mostly as raw strings, and turns those
 * strings into typed values and view resources for display. parseFromJson fills an instance field
 * by field from a JSON object, reusing the cached object of the logged-in user when the uid
 * matches, and parseFormJson applies it to each element of an array. Numeric getters parse the
 * stored text on demand, treating empty text or the literal "null" as 0, and the int setters store
 * decimal text back. The level-based getters and addMedalView map getLevel() to one of thirty
 * drawables, and addMedalView also appends the medal URL images to a LinearLayout.
 */
package com.quavovo.hsing.model;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.yinlang.app.R;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable, so every non-transient field is part of the serialized form, including the nested
 * IntimacyBean and whatever List object medal holds; a field added here whose type cannot be
 * serialized makes serialization of the whole user fail at run time.
 */
public class NewUserInfo implements Serializable {

    /**
     * Value of isBanned that marks a banned user; parseFromJson copies isBanned straight from the
     * JSON int and does not compare it with this constant.
     */
    public static final int BANNED = 1;

    /**
     * List position reached only through getPos and setPos; -1 is the value until a caller assigns
     * one, and parseFromJson never touches it.
     */
    private int pos = -1;
    /**
     * Kept as text; getUid parses it and returns 0 for empty text or "null", while setUid writes
     * the decimal form back.
     */
    public String uid; // uid
    public int isBanned; // 是否被封 0：否 1：是
    public String mobile; // 电话号码
    public String sex; // 性别
    public String nick; // 昵称
    public String sign; // 个性签名
    public String avatar; // 头像
    public String birthday; // 生日
    public String zone; // 地区名字
    public String country; // 国家
    public String identity; // 身份标识
    public String credit; // 积分
    public String body; // 身材标识
    public String height; // 身高
    public String edu; // 学历
    public String school; // 学校
    public String career; // 职业
    public String emotion; // 情感状态
    /**
     * Filled by parseFromJson from the JSON key "fans", not "fansNum"; getFansNum parses it to an
     * int.
     */
    public String fansNum; // 粉丝数量;
    /**
     * Filled from the JSON key "subs"; getFocusNum parses it, and only a String setter exists for
     * it.
     */
    public String focusNum; // 关注数量;
    public String likes; // 喜欢某个标签的数量
    public String listen; // 每月听的次数
    public String beans; // 歌豆
    /**
     * Never read from JSON by parseFromJson; set only through setModify.
     */
    public long modify; // 修改时间
    /**
     * Not filled by parseFromJson, so a freshly parsed user always has false here unless a caller
     * sets it.
     */
    public boolean isBlack; // 该用户是否在我的黑名单里
    public String singerScore; // 魅力值
    public String levelName; // 等级名称，包含级数
    public int singerRank; // 达人,歌手等级
    /**
     * Medal image URLs; addMedalView hands each one to ImageLoader. Null until the JSON carries a
     * "medal" array.
     */
    public List<String> medal; // 勋章
    public String charm; // 魅力
    public String cost;
    public String level; // 等级
    public String days; // 注册距离现在的天数
    public String rid; // 国服标识
    /**
     * Stays null unless the JSON has an "intimacy" object, so callers of getIntimacy must handle
     * null.
     */
    public IntimacyBean intimacy; // 关系信息
    public String age; // 年龄
    public String songs; // 歌曲
    public String perfect; // 尽善尽美的battle次数
    public String photos; // 照片数量
    public String distance; // 距离
    public String avatar_medium; // 中图头像
    public String avatar_small; // 小图头像
    public String friend; // 好友数量
    public String relation; // 好友和关注的和集合
    public boolean lock; // 是否锁住
    public int symbol;
    public String tag;
    /**
     * Starting value before any computation; getConstellationByBirthday replaces it with a
     * localized resource string, and it also stays as the result when the birthday month is
     * outside 1 to 12.
     */
    public String constellation = "摩羯座"; // 星座
    public String issub; // 是否订阅了官方号

    /**
     * Raw text from the JSON key "popular"; it is read back only through getPopular, which formats
     * it instead of returning it unchanged.
     */
    private String popular;

    // 头像框
    public String avatarFrame;

    // 车框
    public String carFrame;
    /**
     * Stays 10 on a newly created object when the JSON has no "role" key; on the reused cached
     * object it keeps whatever it held before.
     */
    private int role = 10; // 身份
    public int muteOp; // 是否被群禁言 0:未禁言 1:禁言
    public int muteOpAdmi; // 全站禁言 0:未禁言 1:禁言

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * Relationship details kept as text like the outer class; each getter returns 0 for empty or
     * "null" text and otherwise parses with Integer.parseInt, so non-numeric text throws
     * NumberFormatException to the caller.
     */
    public static class IntimacyBean implements Serializable {
        public String relation;
        public String star;
        public String value;
        public String value_all;

        public int getRelation() {
            return (TextUtils.isEmpty(relation) || relation.equals("null")) ? 0 : Integer.parseInt(relation);
        }

        public void setRelation(int relation) {
            // Concatenation stores the decimal text, so setRelation(3) followed by getRelation()
            // returns 3.
            this.relation = relation + "";
        }

        public int getStar() {
            return (TextUtils.isEmpty(star) || star.equals("null")) ? 0 : Integer.parseInt(star);
        }

        public void setStar(int star) {
            this.star = star + "";
        }

        public int getValue() {
            return (TextUtils.isEmpty(value) || value.equals("null")) ? 0 : Integer.parseInt(value);
        }

        public void setValue(int value) {
            this.value = value + "";
        }

        public int getValue_all() {
            return (TextUtils.isEmpty(value_all) || value_all.equals("null")) ? 0 : Integer.parseInt(value_all);
        }

        public void setValue_all(int value_all) {
            this.value_all = value_all + "";
        }
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getEdu() {
        return edu;
    }

    public void setEdu(String edu) {
        this.edu = edu;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getCareer() {
        return career;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public String getEmotion() {
        return emotion;
    }

    public void setEmotion(String emotion) {
        this.emotion = emotion;
    }

    // 根据生日获得星座
    public String getConstellationByBirthday(String birthday) {
        // A null birthday returns the Capricorn resource without updating the constellation field.
        if (birthday == null) {
            return HSingApplication.getResString(R.string.capricornus);
        }
        // Only the second and third dash-separated parts are read; for "1995-08-23" that gives
        // month 8 and day 23.
        String[] time = birthday.split("-");
        // Text with fewer than three parts, such as "1995-08", returns Capricorn without updating
        // the field.
        if (time.length < 3) {
            return HSingApplication.getResString(R.string.capricornus);
        }
        // Leading zeros parse fine ("08" becomes 8), but non-numeric parts throw
        // NumberFormatException out of this method.
        int month = Integer.parseInt(time[1]);
        int day = Integer.parseInt(time[2]);
        // Each month splits at a cutoff day: up to the cutoff keeps one sign, later days take the
        // next. Tracing "1995-08-23": case 8, 23 > 22, so Virgo. A month outside 1 to 12 matches
        // no case and the current field value is returned.
        switch (month) {
            case 1: {
                // January 1 to 19 is Capricorn; December 22 onward also maps to Capricorn, so the
                // sign wraps across the year end.
                if (day <= 19)
                    constellation = HSingApplication.getResString(R.string.capricornus);
                else
                    constellation = HSingApplication.getResString(R.string.aquarius);
                break;
            }
            case 2: {
                if (day <= 18)
                    constellation = HSingApplication.getResString(R.string.aquarius);
                else
                    constellation = HSingApplication.getResString(R.string.pisces);
                break;
            }
            case 3: {
                if (day <= 20)
                    constellation = HSingApplication.getResString(R.string.pisces);
                else
                    constellation = HSingApplication.getResString(R.string.aries);
                break;
            }
            case 4: {
                if (day <= 19)
                    constellation = HSingApplication.getResString(R.string.aries);
                else
                    constellation = HSingApplication.getResString(R.string.taurus);
                break;
            }
            case 5: {
                if (day <= 20)
                    constellation = HSingApplication.getResString(R.string.taurus);
                else
                    constellation = HSingApplication.getResString(R.string.gemini);
                break;
            }
            case 6: {
                if (day <= 21)
                    constellation = HSingApplication.getResString(R.string.gemini);
                else
                    constellation = HSingApplication.getResString(R.string.cancer);
                break;
            }
            case 7: {
                if (day <= 22)
                    constellation = HSingApplication.getResString(R.string.cancer);
                else
                    constellation = HSingApplication.getResString(R.string.leo);
                break;
            }
            case 8: {
                if (day <= 22)
                    constellation = HSingApplication.getResString(R.string.leo);
                else
                    constellation = HSingApplication.getResString(R.string.virgo);
                break;
            }
            case 9: {
                if (day <= 22)
                    constellation = HSingApplication.getResString(R.string.virgo);
                else
                    constellation = HSingApplication.getResString(R.string.libra);
                break;
            }
            case 10: {
                if (day <= 23)
                    constellation = HSingApplication.getResString(R.string.libra);
                else
                    constellation = HSingApplication.getResString(R.string.scorpio);
                break;
            }
            case 11: {
                if (day <= 22)
                    constellation = HSingApplication.getResString(R.string.scorpio);
                else
                    constellation = HSingApplication.getResString(R.string.sagittarius);
                break;
            }
            case 12: {
                if (day <= 21)
                    constellation = HSingApplication.getResString(R.string.sagittarius);
                else
                    constellation = HSingApplication.getResString(R.string.capricornus);
                break;
            }
        }
        // The result stays in the constellation field, so toString and later reads of the field
        // show this value.
        return constellation;
    }

    @Override
    public String toString() {
        // Lists most public fields but leaves out pos, isBanned, popular, avatarFrame, carFrame,
        // role, muteOp and muteOpAdmi; intimacy prints through IntimacyBean, which has no toString
        // of its own.
        return "NewUserInfo{" + "uid='" + uid + '\'' + ", mobile='" + mobile + '\'' + ", sex='" + sex + '\''
                + ", nick='" + nick + '\'' + ", sign='" + sign + '\'' + ", avatar='" + avatar + '\''
                + ", birthday='" + birthday + '\'' + ", zone='" + zone + '\'' + ", country='" + country + '\''
                + ", identity='" + identity + '\'' + ", credit='" + credit + '\'' + ", body='" + body + '\''
                + ", height='" + height + '\'' + ", edu='" + edu + '\'' + ", school='" + school + '\'' + ", career='"
                + career + '\'' + ", emotion='" + emotion + '\'' + ", fansNum='" + fansNum + '\'' + ", focusNum='"
                + focusNum + '\'' + ", likes='" + likes + '\'' + ", listen='" + listen + '\'' + ", beans='" + beans
                + '\'' + ", modify=" + modify + ", isBlack=" + isBlack + ", singerScore='" + singerScore + '\''
                + ", levelName='" + levelName + '\'' + ", singerRank=" + singerRank + ", medal=" + medal + ", charm='"
                + charm + '\'' + ", cost='" + cost + '\'' + ", level='" + level + '\'' + ", days='" + days + '\''
                + ", rid='" + rid + '\'' + ", intimacy=" + intimacy + ", age='" + age + '\'' + ", songs='" + songs
                + '\'' + ", perfect='" + perfect + '\'' + ", photos='" + photos + '\'' + ", distance='" + distance
                + '\'' + ", avatar_medium='" + avatar_medium + '\'' + ", avatar_small='" + avatar_small + '\''
                + ", friend='" + friend + '\'' + ", relation='" + relation + '\'' + ", lock=" + lock + ", symbol="
                + symbol + ", tag=" + tag + ", constellation='" + constellation + '\'' + ", issub='" + issub + '\'' + '}';
    }

    /**
     * 解析数组
     */
    public static List<NewUserInfo> parseFormJson(JSONArray jsonArray) throws JSONException {
        // Elements stay in array order; a null returned by parseFromJson, which happens when the
        // uid cannot be parsed, is added as a null entry rather than skipped.
        List<NewUserInfo> list = new ArrayList<NewUserInfo>();
        // getJSONObject throws JSONException for an element that is not an object, which leaves
        // this method and discards the list built so far.
        for (int i = 0; i < jsonArray.length(); ++i) {
            // For the logged-in user's uid the element is the shared cached object, so several
            // entries with that uid are all the same instance.
            list.add(parseFromJson(jsonArray.getJSONObject(i)));
        }
        return list;
    }

    /**
     * 解析json对象
     */
    public static NewUserInfo parseFromJson(JSONObject json) {
        // Remains null if parsing the uid fails, and in that case the catch below makes the method
        // return null.
        NewUserInfo userinfo = null;

        try {
            // Used when the JSON has no "uid" key, giving uid "0" and getUid() 0.
            String uidString = "0";
            if (json.has("uid")) {
                // getString returns a numeric JSON uid as text, so 1024 becomes "1024".
                uidString = json.getString("uid");
            }

            // 当前登录用户复用缓存的对象
            if (Integer.parseInt(uidString) == HSingApplication.getInstance().getUid()) {
                // The cached object is updated in place, so any field this JSON lacks keeps its
                // earlier value on it; if the cache returns null, a new object is created below.
                userinfo = NewUserInfoUtil.getInstance().getUserInfo();
            }

            if (userinfo == null)
                userinfo = new NewUserInfo();

            // Set first so that a later failure on another key still leaves the uid on the
            // partially filled result.
            userinfo.uid = uidString;
            // getInt throws when the value cannot be read as an int; the catch then ends parsing
            // and every key below this one is left unread.
            if (json.has("isBanned"))
                userinfo.isBanned = json.getInt("isBanned");
            if (json.has("mobile"))
                userinfo.mobile = json.getString("mobile");
            if (json.has("sex"))
                userinfo.sex = json.getString("sex");
            if (json.has("nick"))
                userinfo.nick = json.getString("nick");
            if (json.has("sign"))
                userinfo.sign = json.getString("sign");
            if (json.has("avatar"))
                userinfo.avatar = json.getString("avatar");
            if (json.has("birthday"))
                userinfo.birthday = json.getString("birthday");
            // A JSON null is returned by getString as the text "null", which is replaced here by
            // the default zone resource; an absent key leaves zone as it was.
            if (json.has("zone")) {
                userinfo.zone = json.getString("zone");
                if (userinfo.zone == null || userinfo.zone.equals("null"))
                    userinfo.zone = HSingApplication.getResString(R.string.default_zone);
            }
            if (json.has("country"))
                userinfo.country = json.getString("country");
            if (json.has("identity"))
                userinfo.identity = json.getString("identity");
            if (json.has("credit"))
                userinfo.credit = json.getString("credit");
            if (json.has("body"))
                userinfo.body = json.getString("body");
            if (json.has("height"))
                userinfo.height = json.getString("height");
            if (json.has("edu"))
                userinfo.edu = json.getString("edu");
            if (json.has("school"))
                userinfo.school = json.getString("school");
            if (json.has("career"))
                userinfo.career = json.getString("career");
            if (json.has("emotion"))
                userinfo.emotion = json.getString("emotion");
            // The JSON keys differ from the field names here: "fans" fills fansNum and "subs"
            // fills focusNum.
            if (json.has("fans"))
                userinfo.fansNum = json.getString("fans");
            if (json.has("subs"))
                userinfo.focusNum = json.getString("subs");
            if (json.has("likes"))
                userinfo.likes = json.getString("likes");

            if (json.has("songs"))
                userinfo.songs = json.getString("songs");
            if (json.has("perfect"))
                userinfo.perfect = json.getString("perfect");
            if (json.has("photos"))
                userinfo.photos = json.getString("photos");
            if (json.has("age"))
                userinfo.age = json.getString("age");
            if (json.has("listen"))
                userinfo.listen = json.getString("listen");
            if (json.has("distance"))
                userinfo.distance = json.getString("distance");
            if (json.has("avatar_medium"))
                userinfo.avatar_medium = json.getString("avatar_medium");
            if (json.has("avatar_small"))
                userinfo.avatar_small = json.getString("avatar_small");
            if (json.has("friend"))
                userinfo.friend = json.getString("friend");
            if (json.has("relation")) {
                userinfo.relation = json.getString("relation");
            }
            if (json.has("lock")) {
                // getBoolean throws when the value cannot be read as a boolean, ending the parse
                // at this point.
                userinfo.lock = json.getBoolean("lock");
            }
            if (json.has("singerScore"))
                userinfo.singerScore = json.getString("singerScore");
            if (json.has("levelName"))
                userinfo.levelName = json.getString("levelName");
            if (json.has("singerRank"))
                userinfo.singerRank = json.getInt("singerRank");
            // A medal array that cannot be read as JSONArray throws to the outer catch and stops
            // the whole parse.
            if (json.has("medal")) {
                JSONArray arr = json.getJSONArray("medal");
                // A new list replaces any earlier one, even on the reused cached object, so medals
                // from a previous response are dropped.
                userinfo.medal = new ArrayList<>();
                // This inner try keeps a bad element local: a non-string entry throws
                // ClassCastException, the medals added before it stay, later ones are skipped, and
                // parsing of the other keys goes on.
                try {
                    for (int i = 0; i < arr.length(); i++) {
                        userinfo.medal.add((String) arr.get(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (json.has("charm"))
                userinfo.charm = json.getString("charm");
            if (json.has("cost"))
                userinfo.cost = json.getString("cost");
            if (json.has("level"))
                userinfo.level = json.getString("level");
            if (json.has("rid"))
                userinfo.rid = json.getString("rid");
            if (json.has("days"))
                userinfo.days = json.getString("days");

            // role is private, but this static method belongs to the same class and so assigns it
            // directly.
            if (json.has("role"))
                userinfo.role = json.getInt("role");
            if (json.has("popular")) {
                userinfo.popular = json.getString("popular");
            }

            if (json.has("issub"))
                userinfo.issub = json.getString("issub");

            if (json.has("symbol"))
                userinfo.symbol = json.getInt("symbol");
            if (json.has("tag"))
                userinfo.tag = json.getString("tag");
            if (json.has("avatarFrame"))
                userinfo.avatarFrame = json.getString("avatarFrame");
            if (json.has("carFrame"))
                userinfo.carFrame = json.getString("carFrame");
            // A fresh IntimacyBean replaces any previous one; sub-keys missing from the JSON stay
            // null and their getters then return 0.
            if (json.has("intimacy")) {
                userinfo.intimacy = new IntimacyBean();
                JSONObject intimacyJson = json.getJSONObject("intimacy");
                // A value under "intimacy" that is not an object makes getJSONObject throw,
                // leaving intimacy set to an empty bean.
                if (intimacyJson.has("relation"))
                    userinfo.intimacy.relation = intimacyJson.getString("relation");
                if (intimacyJson.has("star"))
                    userinfo.intimacy.star = intimacyJson.getString("star");
                if (intimacyJson.has("value"))
                    userinfo.intimacy.value = intimacyJson.getString("value");
                if (intimacyJson.has("value_all"))
                    userinfo.intimacy.value_all = intimacyJson.getString("value_all");
            }
        } catch (Exception e) {
            // 解析失败时返回已解析的部分
        }

        // After an exception this is the object filled up to the failing key; the caller gets no
        // signal that the data is incomplete.
        return userinfo;
    }

    /**
     * Looks up the given URL as a key in ImageLoader's disk cache; true only when a file is
     * returned and it exists on disk. The boxed result is never null here.
     */
    public Boolean checkInCache(String avatar) {
        Boolean is = false;
        File destFile = ImageLoader.getInstance().getDiskCache().get(avatar);
        if (destFile != null && destFile.exists()) {
            is = true;
        }
        return is;
    }

    /**
     * Empty text or "null" gives 0; any other non-numeric text throws NumberFormatException.
     */
    public int getUid() {
        return (TextUtils.isEmpty(uid) || uid.equals("null")) ? 0 : Integer.parseInt(uid);
    }

    public void setUid(int uid) {
        this.uid = uid + "";
    }

    /**
     * Returns the stored sex code as an int, 0 when it is missing; the meaning of each code is not
     * defined here.
     */
    public int getSex() {
        return (TextUtils.isEmpty(sex) || sex.equals("null")) ? 0 : Integer.parseInt(sex);
    }

    public void setSex(int sex) {
        this.sex = sex + "";
    }

    /**
     * Drives all three segment getters and addLevelView, which map this value to a drawable.
     */
    public int getLevel() {
        return (TextUtils.isEmpty(level) || level.equals("null")) ? 0 : Integer.parseInt(level);
    }

    public void setLevel(int level) {
        this.level = level + "";
    }

    /**
     * Level n maps to duanwei(n+1), so level 0 gives duanwei1 and level "5" gives duanwei6;
     * anything outside 0 to 29, including negatives, yields 0, which is not a resource id.
     */
    public int getSegmentRid() {
        int id = 0;
        int level = getLevel();
        switch (level) {
            case 0:
                id = R.drawable.duanwei1;
                break;
            case 1:
                id = R.drawable.duanwei2;
                break;
            case 2:
                id = R.drawable.duanwei3;
                break;
            case 3:
                id = R.drawable.duanwei4;
                break;
            case 4:
                id = R.drawable.duanwei5;
                break;
            case 5:
                id = R.drawable.duanwei6;
                break;
            case 6:
                id = R.drawable.duanwei7;
                break;
            case 7:
                id = R.drawable.duanwei8;
                break;
            case 8:
                id = R.drawable.duanwei9;
                break;
            case 9:
                id = R.drawable.duanwei10;
                break;
            case 10:
                id = R.drawable.duanwei11;
                break;
            case 11:
                id = R.drawable.duanwei12;
                break;
            case 12:
                id = R.drawable.duanwei13;
                break;
            case 13:
                id = R.drawable.duanwei14;
                break;
            case 14:
                id = R.drawable.duanwei15;
                break;
            case 15:
                id = R.drawable.duanwei16;
                break;
            case 16:
                id = R.drawable.duanwei17;
                break;
            case 17:
                id = R.drawable.duanwei18;
                break;
            case 18:
                id = R.drawable.duanwei19;
                break;
            case 19:
                id = R.drawable.duanwei20;
                break;
            case 20:
                id = R.drawable.duanwei21;
                break;
            case 21:
                id = R.drawable.duanwei22;
                break;
            case 22:
                id = R.drawable.duanwei23;
                break;
            case 23:
                id = R.drawable.duanwei24;
                break;
            case 24:
                id = R.drawable.duanwei25;
                break;
            case 25:
                id = R.drawable.duanwei26;
                break;
            case 26:
                id = R.drawable.duanwei27;
                break;
            case 27:
                id = R.drawable.duanwei28;
                break;
            case 28:
                id = R.drawable.duanwei29;
                break;
            case 29:
                id = R.drawable.duanwei30;
                break;
            default:
                id = 0;
        }
        return id;
    }

    /**
     * 返回等级的标志，大图，比“我”的信息那边大点。
     */
    public int getBigSegmentRid() {
        int id = 0;
        int level = getLevel();
        switch (level) {
            case 0:
                id = R.drawable.big_duanwei1;
                break;
            case 1:
                id = R.drawable.big_duanwei2;
                break;
            case 2:
                id = R.drawable.big_duanwei3;
                break;
            case 3:
                id = R.drawable.big_duanwei4;
                break;
            case 4:
                id = R.drawable.big_duanwei5;
                break;
            case 5:
                id = R.drawable.big_duanwei6;
                break;
            case 6:
                id = R.drawable.big_duanwei7;
                break;
            case 7:
                id = R.drawable.big_duanwei8;
                break;
            case 8:
                id = R.drawable.big_duanwei9;
                break;
            case 9:
                id = R.drawable.big_duanwei10;
                break;
            case 10:
                id = R.drawable.big_duanwei11;
                break;
            case 11:
                id = R.drawable.big_duanwei12;
                break;
            case 12:
                id = R.drawable.big_duanwei13;
                break;
            case 13:
                id = R.drawable.big_duanwei14;
                break;
            case 14:
                id = R.drawable.big_duanwei15;
                break;
            case 15:
                id = R.drawable.big_duanwei16;
                break;
            case 16:
                id = R.drawable.big_duanwei17;
                break;
            case 17:
                id = R.drawable.big_duanwei18;
                break;
            case 18:
                id = R.drawable.big_duanwei19;
                break;
            case 19:
                id = R.drawable.big_duanwei20;
                break;
            case 20:
                id = R.drawable.big_duanwei21;
                break;
            case 21:
                id = R.drawable.big_duanwei22;
                break;
            case 22:
                id = R.drawable.big_duanwei23;
                break;
            case 23:
                id = R.drawable.big_duanwei24;
                break;
            case 24:
                id = R.drawable.big_duanwei25;
                break;
            case 25:
                id = R.drawable.big_duanwei26;
                break;
            case 26:
                id = R.drawable.big_duanwei27;
                break;
            case 27:
                id = R.drawable.big_duanwei28;
                break;
            case 28:
                id = R.drawable.big_duanwei29;
                break;
            case 29:
                id = R.drawable.big_duanwei30;
                break;
            default:
                id = 0;
        }
        return id;
    }

    /**
     * Same mapping with the small_ drawables; addLevelView repeats this table instead of calling
     * this method.
     */
    public int getSmallSegmentRid() {
        int id = 0;
        int level = getLevel();
        switch (level) {
            case 0:
                id = R.drawable.small_duanwei1;
                break;
            case 1:
                id = R.drawable.small_duanwei2;
                break;
            case 2:
                id = R.drawable.small_duanwei3;
                break;
            case 3:
                id = R.drawable.small_duanwei4;
                break;
            case 4:
                id = R.drawable.small_duanwei5;
                break;
            case 5:
                id = R.drawable.small_duanwei6;
                break;
            case 6:
                id = R.drawable.small_duanwei7;
                break;
            case 7:
                id = R.drawable.small_duanwei8;
                break;
            case 8:
                id = R.drawable.small_duanwei9;
                break;
            case 9:
                id = R.drawable.small_duanwei10;
                break;
            case 10:
                id = R.drawable.small_duanwei11;
                break;
            case 11:
                id = R.drawable.small_duanwei12;
                break;
            case 12:
                id = R.drawable.small_duanwei13;
                break;
            case 13:
                id = R.drawable.small_duanwei14;
                break;
            case 14:
                id = R.drawable.small_duanwei15;
                break;
            case 15:
                id = R.drawable.small_duanwei16;
                break;
            case 16:
                id = R.drawable.small_duanwei17;
                break;
            case 17:
                id = R.drawable.small_duanwei18;
                break;
            case 18:
                id = R.drawable.small_duanwei19;
                break;
            case 19:
                id = R.drawable.small_duanwei20;
                break;
            case 20:
                id = R.drawable.small_duanwei21;
                break;
            case 21:
                id = R.drawable.small_duanwei22;
                break;
            case 22:
                id = R.drawable.small_duanwei23;
                break;
            case 23:
                id = R.drawable.small_duanwei24;
                break;
            case 24:
                id = R.drawable.small_duanwei25;
                break;
            case 25:
                id = R.drawable.small_duanwei26;
                break;
            case 26:
                id = R.drawable.small_duanwei27;
                break;
            case 27:
                id = R.drawable.small_duanwei28;
                break;
            case 28:
                id = R.drawable.small_duanwei29;
                break;
            case 29:
                id = R.drawable.small_duanwei30;
                break;
            default:
                id = 0;
        }
        return id;
    }

    /**
     * Formats the popularity count: values above 1000 become thousands with a k suffix, smaller
     * ones print as plain digits.
     */
    public String getPopular() {
        // Empty or "null" counts as 0; non-numeric text throws NumberFormatException.
        int popular = (TextUtils.isEmpty(this.popular) || this.popular.equals("null")) ? 0 : Integer.parseInt(this.popular);
        // The test is strict, so 1000 prints "1000" while 1001 prints "1.001k"; float division
        // gives 2500 as "2.5k" and 3000 as "3.0k".
        if (popular > 1000) {
            return new StringBuilder().append(popular / 1000f).append("k").toString();
        } else {
            return new StringBuilder().append("").append(popular).toString();
        }
    }

    public void setPopular(String popular) {
        this.popular = popular;
    }

    public void setModify(long time) {
        modify = time;
    }

    public long getModify() {
        return modify;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Parsed to int on read although setRid stores the text as given, so a non-numeric rid set
     * here throws later in this getter.
     */
    public int getRid() {
        return (TextUtils.isEmpty(rid) || rid.equals("null")) ? 0 : Integer.parseInt(rid);
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Empty or "null" gives 0; the stored text must otherwise be an integer.
     */
    public int getSingerScore() {
        return (TextUtils.isEmpty(singerScore) || singerScore.equals("null")) ? 0 : Integer.parseInt(singerScore);
    }

    public void setSingerScore(int singerScore) {
        this.singerScore = singerScore + "";
    }

    // 当前等级对应名称
    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public int getSingerRank() {
        return singerRank;
    }

    public void setSingerRank(int singerRank) {
        this.singerRank = singerRank;
    }

    // 获取勋章
    public List<String> getMedal() {
        return medal;
    }

    public void setMedal(List<String> medal) {
        this.medal = medal;
    }

    // 用户魅力值
    public int getCharm() {
        // Reads the charm text set by parseFromJson or setCharm, returning 0 when it is missing.
        return (TextUtils.isEmpty(charm) || charm.equals("null")) ? 0 : Integer.parseInt(charm);
    }

    public void setCharm(int charm) {
        this.charm = charm + "";
    }

    public int getCost() {
        return (TextUtils.isEmpty(cost) || cost.equals("null")) ? 0 : Integer.parseInt(cost);
    }

    public void setCost(int cost) {
        this.cost = cost + "";
    }

    public void setDays(int days) {
        this.days = days + "";
    }

    public void setCredit(int credit) {
        this.credit = credit + "";
    }

    /**
     * Like the other numeric getters, returns 0 for empty or "null" text and throws on non-numeric
     * text.
     */
    public int getCredit() {
        return (TextUtils.isEmpty(credit) || credit.equals("null")) ? 0 : Integer.parseInt(credit);
    }

    public int getDays() {
        return (TextUtils.isEmpty(days) || days.equals("null")) ? 0 : Integer.parseInt(days);
    }

    public IntimacyBean getIntimacy() {
        return intimacy;
    }

    public void setIntimacy(IntimacyBean intimacy) {
        this.intimacy = intimacy;
    }

    public int getSongs() {
        return (TextUtils.isEmpty(songs) || songs.equals("null")) ? 0 : Integer.parseInt(songs);
    }

    public void setSongs(int songs) {
        this.songs = songs + "";
    }

    public int getPerfect() {
        return (TextUtils.isEmpty(perfect) || perfect.equals("null")) ? 0 : Integer.parseInt(perfect);
    }

    public void setPerfect(int perfect) {
        this.perfect = perfect + "";
    }

    public int getPhotos() {
        return (TextUtils.isEmpty(photos) || photos.equals("null")) ? 0 : Integer.parseInt(photos);
    }

    public void setPhotos(int photos) {
        this.photos = photos + "";
    }

    /**
     * Returns the distance cut to at most two decimal places, with 0.01 as the value for missing
     * data.
     */
    public double getDistance() {
        // 后台返回的距离精度太高，只保留两位小数
        if (TextUtils.isEmpty(distance) || distance.equals("null") || distance.equals("0.0")) {
            // 0.01 is returned only for empty text, "null" or exactly "0.0"; "0" or "0.00" take
            // the other branch and return 0.0.
            return 0.01;
        } else {
            StringBuilder resultBuilder = new StringBuilder();
            // Scientific notation is expanded first so the split below sees plain digits:
            // "1.2345E-3" becomes "0.0012345", which is then cut to "0.00" and returns 0.0.
            String value = distance.contains("E") ? new BigDecimal(distance).toPlainString() : distance;
            String[] tempStrings = value.split("\\.");
            // Extra digits are cut, not rounded: "3.14159" becomes "3.14" and "2.999" becomes
            // "2.99", while "2.5" or "7" pass through unchanged.
            if (tempStrings.length > 1 && tempStrings[1].length() > 2) {
                resultBuilder.append(tempStrings[0]);
                resultBuilder.append(".");
                resultBuilder.append(tempStrings[1].substring(0, 2));
            } else {
                resultBuilder.append(value);
            }
            // Non-numeric text such as "abc" reaches here unchanged and makes parseDouble throw
            // NumberFormatException.
            return Double.parseDouble(resultBuilder.toString());
        }
    }

    public void setDistance(double distance) {
        // A very small or large double is written in E notation, for example 1.0E-4, which
        // getDistance expands with BigDecimal.
        this.distance = distance + "";
    }

    public String getAvatar_medium() {
        // Falls back to the full avatar when the medium URL is empty or the text "null";
        // getMiddleAvatar below falls back only on empty text.
        return (TextUtils.isEmpty(avatar_medium) || avatar_medium.equals("null")) ? avatar : avatar_medium;
    }

    public void setAvatar_medium(String avatar_medium) {
        this.avatar_medium = avatar_medium;
    }

    public String getAvatar_small() {
        // Returns the raw field with no fallback; getSmallAvatar is the variant that substitutes
        // avatar when this is empty.
        return avatar_small;
    }

    public void setAvatar_small(String avatar_small) { 
        this.avatar_small = avatar_small;
    }

    public int getFriend() {
        return (TextUtils.isEmpty(friend) || friend.equals("null")) ? 0 : Integer.parseInt(friend);
    }

    public void setFriend(int friend) {
        this.friend = friend + "";
    }

    public int getListen() {
        return (TextUtils.isEmpty(listen) || listen.equals("null")) ? 0 : Integer.parseInt(listen);
    }

    public void setListen(int listen) {
        this.listen = listen + "";
    }

    public String getIssub() {
        return issub;
    }

    public void setIssub(String issub) {
        this.issub = issub;
    }

    public boolean hasIssub() {
        // Only the exact text "1" counts; null or any other value gives false.
        return "1".equals(issub);
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    /**
     * An empty or null small URL falls back to avatar; the text "null" is returned as it is.
     */
    public String getSmallAvatar() {
        if (TextUtils.isEmpty(avatar_small)) {
            return avatar;
        } else {
            return avatar_small;
        }
    }

    public String getMiddleAvatar() {
        if (TextUtils.isEmpty(avatar_medium)) {
            return avatar;
        } else {
            return avatar_medium;
        }
    }

    /**
     * Appends one level badge, using the same level-to-small-drawable mapping as
     * getSmallSegmentRid.
     */
    protected void addLevelView(LinearLayout ll, LinearLayout.LayoutParams lp) {
        int medalrid = 0;
        // A level outside 0 to 29 matches no case, leaving medalrid at 0.
        switch (getLevel()) {
            case 0:
                medalrid = R.drawable.small_duanwei1;
                break;
            case 1:
                medalrid = R.drawable.small_duanwei2;
                break;
            case 2:
                medalrid = R.drawable.small_duanwei3;
                break;
            case 3:
                medalrid = R.drawable.small_duanwei4;
                break;
            case 4:
                medalrid = R.drawable.small_duanwei5;
                break;
            case 5:
                medalrid = R.drawable.small_duanwei6;
                break;
            case 6:
                medalrid = R.drawable.small_duanwei7;
                break;
            case 7:
                medalrid = R.drawable.small_duanwei8;
                break;
            case 8:
                medalrid = R.drawable.small_duanwei9;
                break;
            case 9:
                medalrid = R.drawable.small_duanwei10;
                break;
            case 10:
                medalrid = R.drawable.small_duanwei11;
                break;
            case 11:
                medalrid = R.drawable.small_duanwei12;
                break;
            case 12:
                medalrid = R.drawable.small_duanwei13;
                break;
            case 13:
                medalrid = R.drawable.small_duanwei14;
                break;
            case 14:
                medalrid = R.drawable.small_duanwei15;
                break;
            case 15:
                medalrid = R.drawable.small_duanwei16;
                break;
            case 16:
                medalrid = R.drawable.small_duanwei17;
                break;
            case 17:
                medalrid = R.drawable.small_duanwei18;
                break;
            case 18:
                medalrid = R.drawable.small_duanwei19;
                break;
            case 19:
                medalrid = R.drawable.small_duanwei20;
                break;
            case 20:
                medalrid = R.drawable.small_duanwei21;
                break;
            case 21:
                medalrid = R.drawable.small_duanwei22;
                break;
            case 22:
                medalrid = R.drawable.small_duanwei23;
                break;
            case 23:
                medalrid = R.drawable.small_duanwei24;
                break;
            case 24:
                medalrid = R.drawable.small_duanwei25;
                break;
            case 25:
                medalrid = R.drawable.small_duanwei26;
                break;
            case 26:
                medalrid = R.drawable.small_duanwei27;
                break;
            case 27:
                medalrid = R.drawable.small_duanwei28;
                break;
            case 28:
                medalrid = R.drawable.small_duanwei29;
                break;
            case 29:
                medalrid = R.drawable.small_duanwei30;
                break;
        }
        // Zero means no badge for this level, so no view is added.
        if (medalrid > 0) {
            // Created with the application instance as context; the drawable is set as background,
            // so it is drawn to the size given by lp.
            ImageView iv = new ImageView(HSingApplication.getInstance());
            iv.setBackgroundResource(medalrid);
            ll.addView(iv, lp);
        }
    }

    /**
     * Appends the level badge first and then one image view per medal URL in list order; the
     * layout is not cleared, so each call adds another full set of views.
     */
    public void addMedalView(LinearLayout ll, LinearLayout.LayoutParams lp) {
        addLevelView(ll, lp);
        // Null until a "medal" array was parsed or setMedal was called; an empty list adds only
        // the level badge.
        if (medal != null) {
            for (int i = 0; i < medal.size(); i++) {
                ImageView iv = new ImageView(HSingApplication.getInstance());
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                // The view is added before loading starts; ImageLoader fills it with the image for
                // that URL once loaded.
                ll.addView(iv, lp);
                ImageLoader.getInstance().displayImage(medal.get(i), iv);
            }
        }
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }

    /**
     * Stores the decimal text, so getFansNum returns the same number; the String overload stores
     * the text as given.
     */
    public void setFansNum(int fansNum) {
        this.fansNum = fansNum + "";
    }

    public int getFansNum() {
        return (TextUtils.isEmpty(fansNum) || fansNum.equals("null")) ? 0 : Integer.parseInt(fansNum);
    }

    /**
     * Only a String setter exists for this field; getFocusNum parses the text and throws on
     * non-numeric values other than "null".
     */
    public void setFocusNum(String focusNum) {
        this.focusNum = focusNum;
    }

    public int getFocusNum() {
        return (TextUtils.isEmpty(focusNum) || focusNum.equals("null")) ? 0 : Integer.parseInt(focusNum);
    }

}
