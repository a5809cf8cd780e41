/*
 * Sends room requests to Constants.indexUrl with the app token and turns each reply into a toast,
 * an EventBus event or a call to the registered IRoomCallback listeners. Every sender passes this
 * singleton as the listener along with a request code and a value, and onResult switches on that
 * code and reads the value as obj, so each outcome can be matched to what was sent. Most room
 * settings share the room.updateRoomInfo action and change one field each, so the request code,
 * not the action, decides how a reply is handled. The callbacks list is the only state kept
 * between requests; listeners added through addCallback hear every room-info, status and user-list
 * reply until they are removed.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.yinlang.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own HTTPS listener, so the reply to every request sent below comes back into
 * onResult of this single instance.
 */
public class KRoomManager implements HttpsUtils.OnHttpsRequestListener {
    private static KRoomManager instance;
    /**
     * Holds the listeners told about replies to request codes 1012, 1021 and 1025; addCallback
     * keeps it free of duplicates, and each reply walks it by index.
     */
    private ArrayList<IRoomCallback> callbacks = new ArrayList<>();

    private KRoomManager() {

    }

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both saw null from each building their own manager.
     */
    public static KRoomManager getInstance() {
        if (instance == null) {
            synchronized (KRoomManager.class) {
                if (instance == null) {
                    instance = new KRoomManager();
                }
            }
        }
        return instance;
    }

    /**
     * Uses request code 1023. The password also goes along as obj, which onResult reads to choose
     * between the lock toast that shows the password and the unlock toast used when the password
     * is null or empty.
     */
    public void updateRoomPassword(int rid, String password) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "room.updateRoomInfo");
        params.put("rid", rid);
        params.put("passwd", password);
        params.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.send(Constants.indexUrl, "room.updateRoomInfo", HttpsUtils.HttpMethod.GET, params,
                this, 1023, password);
    }

    /**
     * The reply is handled as case 1024, which posts event -532 with talkTopic as extraData.
     */
    public void updateRoomTalkTopic(int rid, String talkTopic) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "room.updateRoomInfo");
        params.put("rid", rid);
        params.put("talk_topic", talkTopic);
        params.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.send(Constants.indexUrl, "room.updateRoomInfo", HttpsUtils.HttpMethod.GET, params,
                this, 1024, talkTopic);
    }

    /**
     * status is sent to the server and also handed back through case 1025, so each IRoomCallback
     * learns which status its onRoomStatusResult refers to.
     */
    public void updateRoomStatus(int rid, int status) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "room.updateRoomInfo");
        params.put("rid", rid);
        params.put("status", status);
        params.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.send(Constants.indexUrl, "room.updateRoomInfo", HttpsUtils.HttpMethod.GET, params,
                this, 1025, status);
    }

    /**
     * tag is never sent to the server; it only comes back through onRoomInfoResult, so a caller
     * can tell its own requests apart.
     */
    public void getRoomInfo(int rid, int tag) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "room.getRoomInfo");
        params.put("rid", rid);
        params.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.send(Constants.indexUrl, "room.getRoomInfo", HttpsUtils.HttpMethod.GET, params,
                this, 1012, tag);
    }

    @Override
    public void onResult(int code, String jsonString, int what, Object obj) {
        int tag;
        switch (what) {
            case 1023:
                try {
                    // A toast appears only for a 200 reply whose JSON passes
                    // JSONUtil.isResponseMissingCode; any other reply, including one that fails to
                    // parse, shows nothing and notifies no one.
                    if (code == 200) {
                        JSONObject json = new JSONObject(jsonString);
                        if (JSONUtil.isResponseMissingCode(json)) {
                            // obj is the password from updateRoomPassword. A non-empty password
                            // selects the lock tip, formatted with that password; null or empty
                            // selects the unlock tip.
                            if (!TextUtils.isEmpty((String) obj)) {
                                Toast toast = new Toast(HSingApplication.getInstance());
                                View view = LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.taost_room_lock, null);
                                TextView tvLockTip = (TextView) view.findViewById(R.id.tv_lock_tip);
                                tvLockTip.setSelected(true);
                                tvLockTip.setText(String.format(HSingApplication.getResString(R.string.room_set_lock_tip), (String) obj));
                                toast.setView(view);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            } else {
                                Toast toast = new Toast(HSingApplication.getInstance());
                                View view = LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.taost_room_lock, null);
                                TextView tvUnlockTip = (TextView) view.findViewById(R.id.tv_lock_tip);
                                tvUnlockTip.setText(HSingApplication.getResString(R.string.room_un_lock_tip));
                                toast.setView(view);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        }
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
                break;
            case 1024: {
                // requestFailed marks only a non-200 reply. A 200 reply that fails to parse or is
                // not accepted leaves both success and requestFailed false, so listeners can tell
                // the two apart. extraData carries the topic text that was sent.
                EventBus.Event event = new EventBus.Event(-532);
                if (code == 200) {
                    try {
                        JSONObject json = new JSONObject(jsonString);
                        if (JSONUtil.isResponseMissingCode(json)) {
                            event.sticky = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    event.networkDown = true;
                }
                event.extraData = obj;
                EventBus.getInstance().post(event);
                break;
            }
            case 1025:
                // obj is the status from updateRoomStatus, unboxed here before any parsing.
                tag = (int) obj;
                boolean success = false;
                if (code == 200) {
                    try {
                        JSONObject json = new JSONObject(jsonString);
                        // Success here means JSONUtil.getResponseError finds no error text, which
                        // is a different test from the isResponseMissingCode check that the event
                        // cases use.
                        if (TextUtils.isEmpty(JSONUtil.getResponseError(json))) {
                            success = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Every registered callback is told, including ones that did not send this
                // request, because only the status ties the reply to a caller.
                for (int i = 0; i < callbacks.size(); i++) {
                    callbacks.get(i).onRoomStatusResult(success, tag);
                }
                break;
            case 1012: {
                // result and room start as failure, so a non-200 reply or any exception during
                // parsing, including a Gson mapping error, reaches callbacks as false with a null
                // room.
                boolean result = false;
                KRoom room = null;
                if (code == 200) {
                    try {
                        JSONObject json = new JSONObject(jsonString);
                        if (TextUtils.isEmpty(JSONUtil.getResponseError(json))) {
                            Gson gson = new Gson();
                            // The data object is turned back into text, and Gson maps it onto
                            // KRoom by field name.
                            room = gson.fromJson(JSONUtil.getResponseData(json).toString(), KRoom.class);
                            result = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                for (int i = 0; i < callbacks.size(); i++) {
                    // obj is the tag passed to getRoomInfo.
                    callbacks.get(i).onRoomInfoResult(result, room, (int) obj);
                }
            }
            break;
            case 1013: {
                // Handles the reply to collectRoom, with the rid as extraData. It follows the same
                // rules as case 1024: sticky on an accepted reply, networkDown on a non-200 one.
                EventBus.Event event = new EventBus.Event(-502);
                if (code == 200) {
                    try {
                        JSONObject json = new JSONObject(jsonString);
                        if (JSONUtil.isResponseMissingCode(json)) {
                            event.sticky = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    event.networkDown = true;
                }
                event.extraData = obj;
                EventBus.getInstance().post(event);
            }
            break;
            case 1014: {
                // Handles the reply to cancelCollectRoom, posted as event -503 with the rid as
                // extraData; otherwise it matches case 1013.
                EventBus.Event event = new EventBus.Event(-503);
                if (code == 200) {
                    try {
                        JSONObject json = new JSONObject(jsonString);
                        if (JSONUtil.isResponseMissingCode(json)) {
                            event.sticky = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    event.networkDown = true;
                }
                event.extraData = obj;
                EventBus.getInstance().post(event);
            }
            break;
            case 1016: {
                EventBus.Event event = new EventBus.Event(-504);
                // A parse error partway through keeps the entries already added, so event.payload can
                // be non-empty while success is false; check success first. event.extra is the start
                // offset from getAdminList.
                List<NewUserInfo> admins = new ArrayList<NewUserInfo>();
                boolean result = false;
                if (code == 200) {
                    try {
                        JSONObject json = new JSONObject(jsonString);
                        if (TextUtils.isEmpty(JSONUtil.getResponseError(json))) {
                            JSONArray jsonArray = JSONUtil.getResponseDataArray(json);
                            for (int i = 0; i < jsonArray.length(); ++i) {
                                NewUserInfo adminInfo = NewUserInfo.parseFromJson(jsonArray.getJSONObject(i));
                                admins.add(adminInfo);
                            }
                            result = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // sticky carries the parse-success flag here, not the acceptance test used by the
                // single-update cases.
                event.sticky = result;
                event.payload = admins;
                event.extra = obj;
                EventBus.getInstance().post(event);
            }
            break;
            case 1022: {
                // Handles the reply to getBlackList. It is built like case 1016, with the same
                // partial-list caveat, and extra holds the start offset.
                EventBus.Event event = new EventBus.Event(-512);
                List<NewUserInfo> users = new ArrayList<NewUserInfo>();
                boolean result = false;
                if (code == 200) {
                    try {
                        JSONObject json = new JSONObject(jsonString);
                        if (TextUtils.isEmpty(JSONUtil.getResponseError(json))) {
                            JSONArray jsonArray = JSONUtil.getResponseDataArray(json);
                            for (int i = 0; i < jsonArray.length(); ++i) {
                                NewUserInfo blackInfo = NewUserInfo.parseFromJson(jsonArray.getJSONObject(i));
                                users.add(blackInfo);
                            }
                            result = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                event.sticky = result;
                event.payload = users;
                event.extra = obj;
                EventBus.getInstance().post(event);
            }
            break;
            case 1021: {
                // Expects data to hold a users array and a usernum count. users is read before
                // usernum, so if usernum is absent getInt throws, the list stays empty and userNum
                // stays 0.
                List<NewUserInfo> jugcers = new ArrayList<NewUserInfo>();
                boolean result = false;
                int userNum = 0;
                if (code == 200) {
                    try {
                        JSONObject json = new JSONObject(jsonString);
                        if (TextUtils.isEmpty(JSONUtil.getResponseError(json))) {
                            JSONObject data = JSONUtil.getResponseData(json);

                            JSONArray jugcList = data.getJSONArray("users");
                            userNum = data.getInt("usernum");
                            for (int i = 0; i < jugcList.length(); ++i) {
                                NewUserInfo jugcInfo = NewUserInfo.parseFromJson(jugcList.getJSONObject(i));
                                jugcers.add(jugcInfo);
                            }
                            result = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                for (int i = 0; i < callbacks.size(); ++i) {
                    // obj is cast to int and passed as type. If a user entry fails to parse after
                    // usernum was read, callbacks get ret false together with a non-zero userNum
                    // and the entries parsed so far.
                    callbacks.get(i).onUserListResult(result, userNum, jugcers, (int) obj);
                }
            }
            break;
            case 1017: {
                // Both updateRoomTopic and updateZhumaGame send with code 1017, so listeners of
                // event -506 get the extra string or null as extraData, and the event carries
                // nothing else to tell the two apart.
                EventBus.Event event = new EventBus.Event(-506);
                if (code == 200) {
                    try {
                        JSONObject json = new JSONObject(jsonString);
                        if (JSONUtil.isResponseMissingCode(json)) {
                            event.sticky = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    event.networkDown = true;
                }
                event.extraData = obj;
                EventBus.getInstance().post(event);
            }
            break;
            case 1019: {
                // Handles the reply to updateRoomName, with the new name as extraData.
                EventBus.Event event = new EventBus.Event(-507);
                if (code == 200) {
                    try {
                        JSONObject json = new JSONObject(jsonString);
                        if (JSONUtil.isResponseMissingCode(json)) {
                            event.sticky = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    event.networkDown = true;
                }
                event.extraData = obj;
                EventBus.getInstance().post(event);
            }
            break;
            case 1020: {
                // Handles the reply to updateRoomImage, which sends a null obj, so extraData is
                // null here.
                EventBus.Event event = new EventBus.Event(-510);
                if (code == 200) {
                    try {
                        JSONObject json = new JSONObject(jsonString);
                        if (JSONUtil.isResponseMissingCode(json)) {
                            event.sticky = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    event.networkDown = true;
                }
                event.extraData = obj;
                EventBus.getInstance().post(event);
            }
            break;
            case 1018: {
                // Handles the reply to updateBulletin, with the plain bulletin string as
                // extraData.
                EventBus.Event event = new EventBus.Event(-509);
                if (code == 200) {
                    try {
                        JSONObject json = new JSONObject(jsonString);
                        if (JSONUtil.isResponseMissingCode(json)) {
                            event.sticky = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    event.networkDown = true;
                }
                event.extraData = obj;
                EventBus.getInstance().post(event);
            }
            break;
            case 1026:
                // the response is only parsed, nobody is notified
                if (code == 200) {
                    try {
                        JSONObject json = new JSONObject(jsonString);
                        TextUtils.isEmpty(JSONUtil.getResponseError(json));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 1027: {
                // Handles the reply to updateLittleGame; extraData is null because that request
                // sends no obj.
                EventBus.Event event = new EventBus.Event(-605);
                if (code == 200) {
                    try {
                        JSONObject json = new JSONObject(jsonString);
                        if (JSONUtil.isResponseMissingCode(json)) {
                            event.sticky = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    event.networkDown = true;
                }
                event.extraData = obj;
                EventBus.getInstance().post(event);
            }
            break;
        }
    }

    //收藏房间
    public void collectRoom(int rid) {
        // op 1 asks for a collect, and cancelCollectRoom sends op 0 to the same action. The two
        // differ in request code, 1013 and 1014, so their replies post different events.
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "room.collectRoom");
        params.put("rid", rid);
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("op", 1);
        HttpsUtils.send(Constants.indexUrl, "room.collectRoom", HttpsUtils.HttpMethod.GET, params,
                this, 1013, rid);
    }

    //关闭收藏房间
    public void cancelCollectRoom(int rid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "room.collectRoom");
        params.put("rid", rid);
        params.put("op", 0);
        params.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.send(Constants.indexUrl, "room.collectRoom", HttpsUtils.HttpMethod.GET, params,
                this, 1014, rid);
    }

    //获取管理员列表
    public void getAdminList(int rid, int start) {
        // start is the list offset. It is sent to the server and also comes back as event.extra in
        // case 1016.
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "room.getAdminList");
        params.put("rid", rid);
        params.put("start", start);
        params.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.send(Constants.indexUrl, "room.getAdminList", HttpsUtils.HttpMethod.POST, params,
                this, 1016, start);
    }

    //获取黑名单列表
    public void getBlackList(int rid, int start) {
        // Same shape as getAdminList but sent with GET; start comes back as event.extra in case
        // 1022.
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "room.getBlackList");
        params.put("rid", rid);
        params.put("start", start);
        params.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.send(Constants.indexUrl, "room.getBlackList", HttpsUtils.HttpMethod.GET, params,
                this, 1022, start);
    }

    //设置房间话题
    public void updateRoomTopic(int rid, int topic, String extra) {
        // extra is never sent to the server. It only travels as obj and reappears as extraData of
        // event -506.
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "room.updateRoomInfo");
        params.put("rid", rid);
        params.put("topic", topic);
        params.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.send(Constants.indexUrl, "room.updateRoomInfo", HttpsUtils.HttpMethod.GET, params,
                this, 1017, extra);
    }

    //设置房间名
    public void updateRoomName(int rid, String roomName) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "room.updateRoomInfo");
        params.put("rid", rid);
        params.put("rname", roomName);
        params.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.send(Constants.indexUrl, "room.updateRoomInfo", HttpsUtils.HttpMethod.GET, params,
                this, 1019, roomName);
    }

    //修改房间头像
    public void updateRoomImage(int rid, File avatarFile) {
        File f = new File(avatarFile.getAbsolutePath());
        // compressFileToSize is given 51200 as its size argument. The identity check below reads a
        // returned object that is f itself as meaning no separate compressed file was made, so
        // nothing needs copying.
        File cprsFile = ImageUtil.compressFileToSize(f, 51200);
        // the compressed copy replaces the original file
        if (f != cprsFile) {
            FileUtil.copyFile(cprsFile.getPath(), f.getPath());
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "room.updateRoomImg");
        params.put("rid", rid);
        // The File object itself goes into params, unlike the scalar values elsewhere, and this
        // request uses POST.
        params.put("photo", f);
        params.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.send(Constants.indexUrl, "room.updateRoomImg", HttpsUtils.HttpMethod.POST, params,
                this, 1020, null);
    }

    //设置主麦&助麦游戏
    public void updateZhumaGame(int rid, int zhuma, boolean enable) {
        // Enabling sends little_game_type 1, while updateLittleGame sends 2 for the same field;
        // disabling either sends 0. zhuma is sent even when enable is false.
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "room.updateRoomInfo");
        params.put("rid", rid);
        params.put("little_game_type", enable ? 1 : 0);
        params.put("zhuma", zhuma);
        params.put("token", HSingApplication.getInstance().getToken());
        // Reuses request code 1017 with a null obj, so the reply posts event -506 with null
        // extraData.
        HttpsUtils.send(Constants.indexUrl, "room.updateRoomInfo", HttpsUtils.HttpMethod.GET, params,
                this, 1017, null);
    }


    //设置主题猜
    public void updateLittleGame(int rid, int guessType, boolean enable) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "room.updateRoomInfo");
        params.put("rid", rid);
        // Sends guess_type whether or not enable is true; only little_game_type reflects the flag.
        params.put("little_game_type", enable ? 2 : 0);
        params.put("guess_type", guessType);
        params.put("token", HSingApplication.getInstance().getToken());
        HttpsUtils.send(Constants.indexUrl, "room.updateRoomInfo", HttpsUtils.HttpMethod.GET, params,
                this, 1027, null);
    }

    //设置公告
    public void updateBulletin(int rid, String bulletin) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "room.updateRoomInfo");
        params.put("rid", rid);
        params.put("token", HSingApplication.getInstance().getToken());
        // The bulletin is wrapped in a StringBuffer before going into params, and a null bulletin
        // throws NullPointerException from that constructor before any request is made. The plain
        // string is what comes back as extraData.
        params.put("bulletin", new StringBuffer(bulletin));
        HttpsUtils.send(Constants.indexUrl, "room.updateRoomInfo", HttpsUtils.HttpMethod.POST, params,
                this, 1018, bulletin);
    }

    public void updateMicMode(int rid, int micMode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "room.updateRoomInfo");
        params.put("rid", rid);
        params.put("mic_mode", micMode);
        params.put("token", HSingApplication.getInstance().getToken());
        // micMode also travels as obj, though case 1026 never reads it.
        HttpsUtils.send(Constants.indexUrl, "room.updateRoomInfo", HttpsUtils.HttpMethod.GET, params,
                this, 1026, micMode);
    }

    public void addCallback(IRoomCallback callback) {
        // contains compares with equals, so a listener already present is neither added nor
        // notified twice.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(IRoomCallback callback) {
        // Removes one matching entry; removing a listener that was never added does nothing.
        callbacks.remove(callback);
    }

    /**
     * Its methods are called on every registered listener for replies to request codes 1012, 1021
     * and 1025. In each, the boolean is false on a non-200 reply, an error reported in the reply,
     * or an exception while parsing.
     */
    public interface IRoomCallback {
        void onRoomInfoResult(boolean result, KRoom room, int tag);

        /**
         * userNum is the server's usernum value, separate from the size of jugcers, and it stays 0
         * when the request fails before that field is read.
         */
        void onUserListResult(boolean ret, int userNum, List<NewUserInfo> jugcers, int type);

        /**
         * status is the value sent by updateRoomStatus, passed back whether or not the update
         * succeeded.
         */
        void onRoomStatusResult(boolean ret, int status);
    }
}
