/*
 * Holds one row of a user ranking as parsed from a reply. It has plain getters and setters and
 * three lookups that turn the string level into a drawable resource id. The big, normal and small
 * lookups share one mapping: level n, for n from 0 to 29, gives the resource numbered n + 1 in its
 * own set. Any other level gives 0. The class is Serializable, so its fields go through default
 * Java serialization.
 */
package com.km.rank.entity;

import com.quavovo.hsing.utils.Utils;
import com.yinlang.app.R;

import java.io.Serializable;
import java.util.List;

/**
 * 排行榜个人信息
 */
public class RankUserInfo implements Serializable {

    private String nick;
    private String avatar;
    /**
     * Kept as text and parsed again on each lookup call; the lookups only map the values 0 to 29.
     */
    private String level;
    private int rank;
    private int score;
    private int uid;
    /**
     * Stored as the list reference passed in, with no copy.
     */
    private List<String> medal;

    public String getAvatar() {
        return avatar;
    }

    /**
     * Picks from the big set; Integer.parseInt throws NumberFormatException when level is null or
     * not a decimal integer, so callers need a numeric level before calling this.
     */
    public int getBigSegmentRid() {
        // Stays 0 when the parsed level falls outside 0 to 29, for example 30 or -1, since the
        // switch has no default.
        int rid = 0;
        // Each case names the drawable one higher than the level, so level "0" gives big_duanwei1.
        switch (Integer.parseInt(level)) {
            case 0:
                rid = R.drawable.big_duanwei1;
                break;
            case 1:
                rid = R.drawable.big_duanwei2;
                break;
            case 2:
                rid = R.drawable.big_duanwei3;
                break;
            case 3:
                rid = R.drawable.big_duanwei4;
                break;
            case 4:
                rid = R.drawable.big_duanwei5;
                break;
            case 5:
                rid = R.drawable.big_duanwei6;
                break;
            case 6:
                rid = R.drawable.big_duanwei7;
                break;
            case 7:
                rid = R.drawable.big_duanwei8;
                break;
            case 8:
                rid = R.drawable.big_duanwei9;
                break;
            // For example, level "9" lands here and returns big_duanwei10.
            case 9:
                rid = R.drawable.big_duanwei10;
                break;
            case 10:
                rid = R.drawable.big_duanwei11;
                break;
            case 11:
                rid = R.drawable.big_duanwei12;
                break;
            case 12:
                rid = R.drawable.big_duanwei13;
                break;
            case 13:
                rid = R.drawable.big_duanwei14;
                break;
            case 14:
                rid = R.drawable.big_duanwei15;
                break;
            case 15:
                rid = R.drawable.big_duanwei16;
                break;
            case 16:
                rid = R.drawable.big_duanwei17;
                break;
            case 17:
                rid = R.drawable.big_duanwei18;
                break;
            case 18:
                rid = R.drawable.big_duanwei19;
                break;
            case 19:
                rid = R.drawable.big_duanwei20;
                break;
            case 20:
                rid = R.drawable.big_duanwei21;
                break;
            case 21:
                rid = R.drawable.big_duanwei22;
                break;
            case 22:
                rid = R.drawable.big_duanwei23;
                break;
            case 23:
                rid = R.drawable.big_duanwei24;
                break;
            case 24:
                rid = R.drawable.big_duanwei25;
                break;
            case 25:
                rid = R.drawable.big_duanwei26;
                break;
            case 26:
                rid = R.drawable.big_duanwei27;
                break;
            case 27:
                rid = R.drawable.big_duanwei28;
                break;
            case 28:
                rid = R.drawable.big_duanwei29;
                break;
            // Level 29, the highest value mapped, gives the last drawable of the big set.
            case 29:
                rid = R.drawable.big_duanwei30;
                break;
        }
        // Either the matched drawable id or 0 for an unmapped level.
        return rid;
    }

    public String getLevel() {
        return level;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this object.
     */
    public List<String> getMedal() {
        return medal;
    }

    public String getNick() {
        return nick;
    }

    public int getRank() {
        return rank;
    }

    public int getScore() {
        return score;
    }

    /**
     * Same level mapping as getBigSegmentRid but into the normal-size set; parsing with
     * Integer.parseInt throws in the same cases.
     */
    public int getSegmentRid() {
        // 0 is returned for any parsed level outside 0 to 29.
        int rid = 0;
        switch (Integer.parseInt(level)) {
            case 0:
                rid = R.drawable.duanwei1;
                break;
            case 1:
                rid = R.drawable.duanwei2;
                break;
            case 2:
                rid = R.drawable.duanwei3;
                break;
            case 3:
                rid = R.drawable.duanwei4;
                break;
            case 4:
                rid = R.drawable.duanwei5;
                break;
            case 5:
                rid = R.drawable.duanwei6;
                break;
            case 6:
                rid = R.drawable.duanwei7;
                break;
            case 7:
                rid = R.drawable.duanwei8;
                break;
            case 8:
                rid = R.drawable.duanwei9;
                break;
            // For example, level "9" returns duanwei10 here, matching big_duanwei10 in the big
            // set.
            case 9:
                rid = R.drawable.duanwei10;
                break;
            case 10:
                rid = R.drawable.duanwei11;
                break;
            case 11:
                rid = R.drawable.duanwei12;
                break;
            case 12:
                rid = R.drawable.duanwei13;
                break;
            case 13:
                rid = R.drawable.duanwei14;
                break;
            case 14:
                rid = R.drawable.duanwei15;
                break;
            case 15:
                rid = R.drawable.duanwei16;
                break;
            case 16:
                rid = R.drawable.duanwei17;
                break;
            case 17:
                rid = R.drawable.duanwei18;
                break;
            case 18:
                rid = R.drawable.duanwei19;
                break;
            case 19:
                rid = R.drawable.duanwei20;
                break;
            case 20:
                rid = R.drawable.duanwei21;
                break;
            case 21:
                rid = R.drawable.duanwei22;
                break;
            case 22:
                rid = R.drawable.duanwei23;
                break;
            case 23:
                rid = R.drawable.duanwei24;
                break;
            case 24:
                rid = R.drawable.duanwei25;
                break;
            case 25:
                rid = R.drawable.duanwei26;
                break;
            case 26:
                rid = R.drawable.duanwei27;
                break;
            case 27:
                rid = R.drawable.duanwei28;
                break;
            case 28:
                rid = R.drawable.duanwei29;
                break;
            case 29:
                rid = R.drawable.duanwei30;
                break;
        }
        // Either the matched drawable id or 0.
        return rid;
    }

    /**
     * Same mapping into the small set, but it parses with Utils.parseIntSafe instead of
     * Integer.parseInt; what a level that fails to parse yields depends on what that helper
     * returns.
     */
    public int getSmallSegmentRid() {
        // Stays 0 for any parsed value outside 0 to 29.
        int rid = 0;
        switch (Utils.parseIntSafe(level)) {
            case 0:
                rid = R.drawable.small_duanwei1;
                break;
            case 1:
                rid = R.drawable.small_duanwei2;
                break;
            case 2:
                rid = R.drawable.small_duanwei3;
                break;
            case 3:
                rid = R.drawable.small_duanwei4;
                break;
            case 4:
                rid = R.drawable.small_duanwei5;
                break;
            case 5:
                rid = R.drawable.small_duanwei6;
                break;
            case 6:
                rid = R.drawable.small_duanwei7;
                break;
            case 7:
                rid = R.drawable.small_duanwei8;
                break;
            case 8:
                rid = R.drawable.small_duanwei9;
                break;
            case 9:
                rid = R.drawable.small_duanwei10;
                break;
            case 10:
                rid = R.drawable.small_duanwei11;
                break;
            case 11:
                rid = R.drawable.small_duanwei12;
                break;
            case 12:
                rid = R.drawable.small_duanwei13;
                break;
            case 13:
                rid = R.drawable.small_duanwei14;
                break;
            case 14:
                rid = R.drawable.small_duanwei15;
                break;
            case 15:
                rid = R.drawable.small_duanwei16;
                break;
            case 16:
                rid = R.drawable.small_duanwei17;
                break;
            case 17:
                rid = R.drawable.small_duanwei18;
                break;
            case 18:
                rid = R.drawable.small_duanwei19;
                break;
            case 19:
                rid = R.drawable.small_duanwei20;
                break;
            case 20:
                rid = R.drawable.small_duanwei21;
                break;
            case 21:
                rid = R.drawable.small_duanwei22;
                break;
            case 22:
                rid = R.drawable.small_duanwei23;
                break;
            case 23:
                rid = R.drawable.small_duanwei24;
                break;
            case 24:
                rid = R.drawable.small_duanwei25;
                break;
            case 25:
                rid = R.drawable.small_duanwei26;
                break;
            case 26:
                rid = R.drawable.small_duanwei27;
                break;
            case 27:
                rid = R.drawable.small_duanwei28;
                break;
            case 28:
                rid = R.drawable.small_duanwei29;
                break;
            // Level 29 again maps to the thirtieth drawable, the last one in the small set.
            case 29:
                rid = R.drawable.small_duanwei30;
                break;

        }
        // Either the matched drawable id or 0.
        return rid;
    }

    public int getUid() {
        return uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Changing level changes what all three lookups return on their next call; the value is not
     * checked here.
     */
    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through getMedal.
     */
    public void setMedal(List<String> medal) {
        this.medal = medal;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
