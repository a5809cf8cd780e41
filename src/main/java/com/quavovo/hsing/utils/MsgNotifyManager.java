package com.quavovo.hsing.utils;

import android.os.Bundle;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Holds one notification flag set per user id. It is cached in memory and persisted under
 * "key_msg_notify_flag".
 */
public class MsgNotifyManager implements HttpsUtils.OnHttpsRequestListener {
    private HashMap<Integer, MsgNotifyConfig> configs = new HashMap<Integer, MsgNotifyConfig>();

    private MsgNotifyManager() {}

    /**
     * Loads the current user's config lazily from stored preferences, defaulting to 0, and caches
     * it.
     */
    private MsgNotifyConfig getConfig() {
        MsgNotifyConfig config = configs.get(HSingApplication.getInstance().getUid());
        if (config == null) {
            config = new MsgNotifyConfig();
            config.flag = LoginedSPUtil.getInstance().getInt(
                    "key_msg_notify_flag", 0);
            configs.put(HSingApplication.getInstance().getUid(), config);
        }
        return config;
    }

    @Override
    public void onResult(int statusCode, String response, int requestId, Object data) {
        EventBus.Event event = new EventBus.Event(requestId);
        if (statusCode == HttpURLConnection.HTTP_OK) {
            try {
                JSONObject json = new JSONObject(response);
                if (JSONUtil.isResponseMissingCode(json)) {
                    // Successful responses post a sticky event.
                    event.sticky = true;
                    switch (requestId) {
                        // fetched notify config
                        case 4101: {
                            JSONObject jsonData = JSONUtil.getResponseData(json);
                            if (jsonData != null) {
                                int flag = jsonData.optInt("flag");
                                MsgNotifyConfig config = new MsgNotifyConfig();
                                config.flag = flag;
                                configs.put(HSingApplication.getInstance().getUid(), config);
                                LoginedSPUtil.getInstance().setInt("key_msg_notify_flag", config.flag);
                            }
                            break;
                        }
                        // updated notify config
                        case 4102: {
                            // A response_data value of 1 means the update was accepted, and extra2
                            // carries that result.
                            int result = json.optInt("response_data");
                            event.extra2 = result == 1;
                            if (result == 1) {
                                // data must be the Bundle passed with the request, holding the
                                // "oper" and "flag" that were sent.
                                Bundle bundle = (Bundle) data;
                                int oper = bundle.getInt("oper");
                                int flag = bundle.getInt("flag");
                                updateFlag(oper, flag);
                            }
                            break;
                        }
                    }
                } else {
                    event.code = JSONUtil.getResponseStatusCode(json);
                    event.message = JSONUtil.getResponseError(json);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A non-200 status only marks the network as down. An event is still posted in every
            // case, including after a parse exception.
            event.networkDown = true;
        }
        EventBus.getInstance().post(event);
    }

    private void updateFlag(int oper, int flag) {
        MsgNotifyConfig config = getConfig();
        // oper 0 toggles the given bits with XOR; any other value sets them. With stored 0b0110
        // and flag 0b0010, oper 0 gives 0b0100 and oper 1 gives 0b0110. Toggling a bit that is
        // clear sets it.
        if (oper == 0) {
            config.flag ^= flag;
        } else {
            config.flag |= flag;
        }
        LoginedSPUtil.getInstance().setInt("key_msg_notify_flag", config.flag);
    }

    private static class MsgNotifyConfig {
        private int flag;
    }
}
