/*
 * Holds one player's game stats as Gson builds them from the server JSON; every numeric field
 * except follow is kept as text. Three getters map success_count onto seven tiers, 0 to 6, using
 * identical thresholds. They return a small icon, a text resource and a big icon, so the three
 * must stay in step.
 */
package com.quavovo.hsing.views.popwindow;

import com.quavovo.hsing.utils.Utils;
import com.yinlang.app.R;

import java.io.Serializable;

public class GameGradeUserItem implements Serializable {
    /**
     * Gson matches JSON keys to these field names, so renaming a field stops it from being filled.
     */
    private String rank;
    private String uid;
    private String avatar;
    private String nick;
    private String sign;
    private String count;
    private String success_rate;
    private int follow;
    private String success_count;

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    /**
     * uid is stored as text and converted to an int on each read through Utils.parseIntSafe.
     */
    public int getUid() {
        return Utils.parseIntSafe(uid);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getSuccess_rate() {
        return success_rate;
    }

    public void setSuccess_rate(String success_rate) {
        this.success_rate = success_rate;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    /**
     * Tiers: 20 or more gives 6, 15–19 gives 5, 10–14 gives 4, 7–9 gives 3, 5–6 gives 2, 3–4 gives
     * 1, and anything lower, negatives included, gives 0. For example "12" gives tier 4.
     * Integer.parseInt throws NumberFormatException when success_count is null or not an integer.
     */
    public int getEvaluationIcon() {
        int successCount = Integer.parseInt(success_count);
        if (successCount >= 20) {
            return R.drawable.evaluation_6;
        } else if (successCount >= 15) {
            return R.drawable.evaluation_5;
        } else if (successCount >= 10) {
            return R.drawable.evaluation_4;
        } else if (successCount >= 7) {
            return R.drawable.evaluation_3;
        } else if (successCount >= 5) {
            return R.drawable.evaluation_2;
        } else if (successCount >= 3) {
            return R.drawable.evaluation_1;
        } else {
            return R.drawable.evaluation_0;
        }
    }

    /**
     * Uses the same thresholds as getEvaluationIcon but returns a string resource id; changing one
     * tier boundary means changing all three getters.
     */
    public int getEvaluationText() {
        int successCount = Integer.parseInt(success_count);
        if (successCount >= 20) {
            return R.string.evaluation_6;
        } else if (successCount >= 15) {
            return R.string.evaluation_5;
        } else if (successCount >= 10) {
            return R.string.evaluation_4;
        } else if (successCount >= 7) {
            return R.string.evaluation_3;
        } else if (successCount >= 5) {
            return R.string.evaluation_2;
        } else if (successCount >= 3) {
            return R.string.evaluation_1;
        } else {
            return R.string.evaluation_0;
        }
    }

    /**
     * Same thresholds again, returning the large drawables used on GameGradePopWindow's own-grade
     * card.
     */
    public int getEvaluationBigIcon() {
        int successCount = Integer.parseInt(success_count);
        if (successCount >= 20) {
            return R.drawable.evaluation_big_6;
        } else if (successCount >= 15) {
            return R.drawable.evaluation_big_5;
        } else if (successCount >= 10) {
            return R.drawable.evaluation_big_4;
        } else if (successCount >= 7) {
            return R.drawable.evaluation_big_3;
        } else if (successCount >= 5) {
            return R.drawable.evaluation_big_2;
        } else if (successCount >= 3) {
            return R.drawable.evaluation_big_1;
        } else {
            return R.drawable.evaluation_big_0;
        }
    }

    public String getSuccess_count() {
        return success_count;
    }

    public void setSuccess_count(String success_count) {
        this.success_count = success_count;
    }
}
