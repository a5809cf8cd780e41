/*
 * Asks the server, through the task.hasSignIn action with the current uid and token, for the
 * user's sign-in state, and posts the result as EventBus event 10108. An event is posted on every
 * reply, including failures. On failure its defaults are sticky=false, payload 0 and an empty
 * SignInDay list in extra.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.SignInDialog;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInManager {
    public static SignInManager instance;

    private SignInManager() {
    }

    /**
     * Created lazily under the class lock, with a second check so that only the first caller
     * constructs the instance.
     */
    public static SignInManager getInstance() {
        if (instance == null) {
            synchronized (SignInManager.class) {
                if (instance == null) {
                    instance = new SignInManager();
                }
            }
        }
        return instance;
    }

    public void querySignIn(boolean forceRefresh) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("action", "task.hasSignIn");
        map.put("uid", HSingApplication.getInstance().getUid());
        map.put("token", HSingApplication.getInstance().getToken());
        // forceRefresh is passed straight through as the last argument to send. The extra value
        // given back to the listener reaches subscribers as event.extra3.
        HttpsUtils.send(Constants.indexUrl, "task.hasSignIn", HttpsUtils.HttpMethod.GET, map, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int ret, String result, int requestCode, Object extra) {
                EventBus.Event event = new EventBus.Event(10108);
                event.extra3 = extra;
                event.payload = 0;
                ArrayList<SignInDialog.SignInDay> signInDays = new ArrayList<SignInDialog.SignInDay>();
                event.extra = signInDays;
                // Any HTTP status other than 200 posts sticky=false with the defaults.
                if (ret == 200) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String error = JSONUtil.getResponseError(json);
                        if (error.equals("")) {
                            JSONObject data = JSONUtil.getResponseData(json);
                            if (data != null) {
                                event.sticky = true;
                                int hassign = data.getInt("hassign");
                                // extra2 is true when hassign is 0; for example hassign 1 gives
                                // extra2 false.
                                if (hassign == 0) {
                                    event.extra2 = true;
                                } else {
                                    event.extra2 = false;
                                }
                                // optInt gives 0 when "process" is missing, and a missing
                                // "sign_list" leaves the day list empty.
                                int process = data.optInt("process");
                                JSONArray signList = data.optJSONArray("sign_list");
                                if (signList != null) {
                                    for (int i = 0; i < signList.length(); i++) {
                                        JSONObject item = signList.getJSONObject(i);
                                        SignInDialog.SignInDay signInDay = SignInDialog.SignInDay.fromJson(item);
                                        signInDays.add(signInDay);
                                    }
                                }
                                event.payload = process;
                            } else {
                                event.sticky = false;
                            }
                        } else {
                            event.sticky = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    event.sticky = false;
                }
                EventBus.getInstance().post(event);
            }
        }, 0, forceRefresh);
    }
}
