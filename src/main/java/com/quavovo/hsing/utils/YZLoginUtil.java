/*
 * Writes a login by trying an update and then an insert, stamped with the current time. Every read
 * takes its answer from the helper's latest row.
 */
package com.quavovo.hsing.utils;

import android.content.Context;

import com.quavovo.hsing.db.YZLoginDdHelper;
import com.quavovo.hsing.model.YZLoginMode;

/**
 * The last OAuth (type 21) login, kept in the public database's yzlogin table: its uid, its
 * token (the unionid column) and whether it is still logged in.
 */
public class YZLoginUtil {

    public static void saveLogin(Context context, String uid, String token, int isLogin) {
        YZLoginMode model = new YZLoginMode();
        model.id = Utils.parseIntSafe(uid);
        model.unionid = token;
        model.loginType = "21";
        model.isLogin = isLogin;
        model.timestamp = System.currentTimeMillis();
        YZLoginDdHelper helper = YZLoginDdHelper.getInstance(context);
        // When update changes no row there is none for this login yet, so it is inserted.
        if (helper.update(model) == 0) {
            helper.insert(model);
        }
    }

    public static boolean hasLogin(Context context) {
        YZLoginMode model = YZLoginDdHelper.getInstance(context).getLatest();
        // Logged in needs a latest row with isLogin 1 and a positive id; an id of 0 or less counts
        // as logged out.
        return model != null && model.isLogin == 1 && model.id > 0;
    }

    public static String getLoginUid(Context context) {
        YZLoginMode model = YZLoginDdHelper.getInstance(context).getLatest();
        // No row gives "" rather than "0".
        return model == null ? "" : String.valueOf(model.id);
    }

    public static String getLoginToken(Context context) {
        YZLoginMode model = YZLoginDdHelper.getInstance(context).getLatest();
        return model == null ? "" : model.unionid;
    }
}
