/*
 * Sends one user profile field update to the server and reports the result through events.
 * submit() posts the key with the string form of the value. A 200 response is parsed on the short
 * pool by EditInfoRunnable, and any other code posts event 401 with networkDown set. When the
 * server returns true, the runnable reloads the user info through NewUserInfoUtil. Once that info
 * is loaded it posts event 402, then the 401 event carrying the new value and the type.
 */
package com.quavovo.hsing.task;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.EventBus.Event;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.HttpsUtils.HttpMethod;
import com.quavovo.hsing.utils.net.HttpsUtils.OnHttpsProgressListener;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EditInfoTask {

    /**
     * Name of the server parameter to change; value is sent under it.
     */
    private String key;
    private Object value;
    private Event event;
    /**
     * Kind of field being edited, copied into payload and, for types 1 to 11, into extra3.
     */
    private int type;

    /**
     * The fourth argument is not stored.
     */
    public EditInfoTask(int type, String key, Object value, Object other) {
        this.type = type;
        this.key = key;
        this.value = value;
        event = new Event(401);
        event.sticky = false;
        event.payload = type;
    }

    public void submit() {

        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "user.updateUInfo");
        params.put("uid", "" + HSingApplication.getInstance().getUid());
        params.put("token", "" + HSingApplication.getInstance().getToken());
        // value must be non-null, since its toString() becomes the parameter text; for example, an
        // Integer 3 is sent as "3".
        params.put(key, value.toString());


        HttpsUtils.send(Constants.indexUrl, "user.updateUInfo", HttpMethod.POST,
                params, new OnHttpsProgressListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int i_responseCode, String s_responseBody, int what, Object e_Http) {
                if (i_responseCode == HttpURLConnection.HTTP_OK) {
                    // Parsing and the follow-up user info request run on the short pool, not on
                    // the callback thread.
                    ThreadPool.getInstance().executeShort(new EditInfoRunnable(s_responseBody));
                } else {
                    event.networkDown = true;
                    EventBus.getInstance().post(event);
                }
            }

            @Override
            public void onProgress(long total, long progress) {
            }
        }, 0, null);
    }

    private class EditInfoRunnable implements Runnable {

        private String response;

        public EditInfoRunnable(String response) {
            this.response = response;
        }

        @Override
        public void run() {
            String s_responseBody = response;
            // Reset here so a failed or unconfirmed update is posted as non-sticky.
            event.sticky = false;

            try {
                JSONObject obj = new JSONObject(s_responseBody);
                // response_data must be a JSON boolean; a missing or non-boolean value throws
                // JSONException, and the event is then posted as ignored.
                boolean success = obj.getBoolean("response_data");

                // When the server answers false, no event is posted at all.
                if (success) {
                    NewUserInfoUtil.getInstance().requestUserInfo(new NewUserInfoUtil.IPersonalInfoCallback() {
                        @Override
                        public void onUserInfoLoaded(NewUserInfo userInfo) {
                            event.sticky = true;
                            event.extra2 = value;
                            // Types 1 to 11 copy the type into extra3, so type 4 gives extra3 4;
                            // any other type leaves extra3 unset.
                            switch (type) {
                                case 1:
                                    event.extra3 = 1;
                                    break;
                                case 2:
                                    event.extra3 = 2;
                                    break;
                                case 3:
                                    event.extra3 = 3;
                                    break;
                                case 4:
                                    event.extra3 = 4;
                                    break;
                                case 5:
                                    event.extra3 = 5;
                                    break;
                                case 6:
                                    event.extra3 = 6;
                                    break;
                                case 7:
                                    event.extra3 = 7;
                                    break;
                                case 8:
                                    event.extra3 = 8;
                                    break;
                                case 9:
                                    event.extra3 = 9;
                                    break;
                                case 10:
                                    event.extra3 = 10;
                                    break;
                                case 11:
                                    event.extra3 = 11;
                                    break;
                            }
                            // Event 402 is posted before 401, so its listeners run first on a
                            // synchronous bus.
                            EventBus.getInstance().post(new Event(402));
                            EventBus.getInstance().post(event);
                        }
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
                event.ignored = true;
                EventBus.getInstance().post(event);
            }
        }
    }
}
