package com.quavovo.hsing.utils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.NewUserInfoDBHelper;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Users' profiles: the current user's is held in HSingApplication.userInfo (and as JSON in
 * PublicSPUtil's my user info), every fetched one is kept in the user_info table, and fresh ones
 * come from user.batchGetUserinfo.
 */
public class NewUserInfoUtil {

    /** Told of a user's profile after a fetch; info is null when it failed. */
    public interface OnGetUserInfoCallback {
        void onGetUserInfo(boolean isSuccess, NewUserInfo info, Object extra);
    }

    /** Told of the current user's profile after a fetch; info is null when it failed. */
    public interface IPersonalInfoCallback {
        void onUserInfoLoaded(NewUserInfo info);
    }

    private static final NewUserInfoUtil instance = new NewUserInfoUtil();

    public static NewUserInfoUtil getInstance() {
        return instance;
    }

    public void setToken(String token) {
        HSingApplication.getInstance().setToken(token);
    }

    /** The current user's profile as last fetched or saved; null before the first fetch. */
    public NewUserInfo getUserInfo() {
        HSingApplication app = HSingApplication.getInstance();
        if (app.userInfo == null && app.getUid() > 0) {
            app.userInfo = NewUserInfoDBHelper.getInstance(app).getUserInfo(app.getUid());
        }
        return app.userInfo;
    }

    /** The user's stored profile (null if none yet); a fresh one goes to callback when it comes. */
    public NewUserInfo getUserInfo(int uid, final OnGetUserInfoCallback callback, final Object extra) {
        NewUserInfo cached = NewUserInfoDBHelper.getInstance(HSingApplication.getInstance()).getUserInfo(uid);
        fetch(uid, new IPersonalInfoCallback() {
            @Override
            public void onUserInfoLoaded(NewUserInfo info) {
                if (callback != null) {
                    callback.onGetUserInfo(info != null, info, extra);
                }
            }
        });
        return cached;
    }

    /** Fetches the current user's profile; callback may be null. */
    public void requestUserInfo(IPersonalInfoCallback callback) {
        fetch(HSingApplication.getInstance().getUid(), callback);
    }

    public void saveUserInfo(NewUserInfo info) {
        if (info == null) return;
        HSingApplication app = HSingApplication.getInstance();
        if (Utils.parseIntSafe(info.uid) == app.getUid()) {
            app.userInfo = info;
            PublicSPUtil.getInstance().setMyUserInfo(JsonParser.toJson(info));
        }
        NewUserInfoDBHelper db = NewUserInfoDBHelper.getInstance(app);
        if (db.isUserExist(Utils.parseIntSafe(info.uid))) {
            db.updateUserInfo(info);
        } else {
            db.insertUserInfo(info);
        }
    }

    /** Marks a stored user as followed ("1") or not ("0") by the current user. */
    public void setFocus(int uid, boolean focus) {
        NewUserInfo info = NewUserInfoDBHelper.getInstance(HSingApplication.getInstance()).getUserInfo(uid);
        if (info != null) {
            info.relation = focus ? "1" : "0";
            saveUserInfo(info);
        }
    }

    private void fetch(int uid, final IPersonalInfoCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("action", "user.batchGetUserinfo");
        params.put("touid", uid);
        HttpsUtils.send(Constants.indexUrl, "user.batchGetUserinfo", HttpsUtils.HttpMethod.POST, params,
                new HttpsUtils.OnHttpsRequestListener() {
                    @Override
                    public void onResult(int status, String data, int reqCode, Object obj) {
                        NewUserInfo info = null;
                        if (status == 200) {
                            try {
                                JSONObject json = new JSONObject(data);
                                JSONArray list = JSONUtil.getResponseDataArray(json);
                                if (JSONUtil.getResponseStatusCode(json) == 0 && list != null && list.length() > 0) {
                                    info = NewUserInfo.parseFromJson(list.getJSONObject(0));
                                    saveUserInfo(info);
                                }
                            } catch (Exception e) {
                                LogUtil.warning("NewUserInfoUtil", e.toString());
                            }
                        }
                        if (callback != null) {
                            callback.onUserInfoLoaded(info);
                        }
                    }
                }, 0, null);
    }
}
