// Stands in for the app's heart-match server (behind JNI.pack.HeartMatchJNI, native with no
// library named). Users join the service, choose a song and pick a waiting user; the server pairs
// them and answers through ProtoInterface.callbackProto with callback_type 20 and the method ids
// HeartMatchEventDispatch reads. The app's client is the account logged in through the gateway
// stand-in; other waiting users (test code) join through the same public methods.
package standin.nativelib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MatchServer {

    /** HeartMatchEventDispatch method ids. */
    static final int JOINED = 1, MUSICS = 5, USERS = 6, MATCH = 7, SPEAKER = 9, GAVE_UP = 11,
            TEXT = 12, LIKE = 13, KEY = 14;
    static final int MATCHED = 1, NOT_MATCHED = 2;

    /** KRoomUserInfo JSON of each user in the service, by uid. */
    private static final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    private static final Map<Integer, JSONObject> musics = new HashMap<>();
    private static final Map<Integer, Integer> partners = new HashMap<>();
    private static final Map<Integer, Integer> sessions = new HashMap<>();
    private static int nextSession = 1;

    static void emit(int uid, int method, Object... kv) {
        if (uid == Accounts.currentUid() && users.containsKey(uid)) {
            Proto.callback(Proto.MATCH, method, Proto.obj(kv));
        }
    }

    public static synchronized void join(int uid, String avatar, String extra) {
        if (uid == 0) {
            Proto.callback(Proto.MATCH, 2, Proto.obj("rescode", 401, "reason", "not logged in"));
            return;
        }
        try {
            JSONObject propers = extra != null && extra.startsWith("{") ? new JSONObject(extra) : new JSONObject();
            propers.put("avatar", avatar);
            users.put(uid, Proto.obj("uid", uid, "nick", "", "propers", propers));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        sessions.put(uid, nextSession++);
        emit(uid, JOINED, "roomId", sessions.get(uid), "propers", new JSONObject());
        for (int other : users.keySet()) {
            emit(other, USERS, "users", waiting(other).toString(), "propers", new JSONObject());
        }
    }

    public static synchronized boolean leave(int uid) {
        Integer partner = partners.remove(uid);
        if (partner != null) {
            partners.remove(partner);
        }
        musics.remove(uid);
        sessions.remove(uid);
        return users.remove(uid) != null;
    }

    public static synchronized void chooseMusic(int uid, String musicJson) {
        if (!users.containsKey(uid) || musicJson == null) {
            return;
        }
        try {
            musics.put(uid, new JSONObject(musicJson));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        JSONArray list = new JSONArray();
        for (JSONObject m : musics.values()) {
            list.put(m);
        }
        for (int other : users.keySet()) {
            emit(other, MUSICS, "musics", list.toString(), "propers", new JSONObject());
        }
    }

    /** Pairs uid with a waiting target; the target, who chose the song, sings first. */
    public static synchronized void selectTarget(int uid, int target) {
        if (!users.containsKey(uid)) {
            return;
        }
        int session = sessions.get(uid);
        if (target == uid || !users.containsKey(target) || partners.containsKey(target)) {
            emit(uid, MATCH, "res", 0, "status", NOT_MATCHED, "uid", 0, "roomId", session);
            return;
        }
        partners.put(uid, target);
        partners.put(target, uid);
        sessions.put(target, session);
        JSONArray pair = new JSONArray().put(users.get(uid)).put(users.get(target));
        JSONObject music = musics.containsKey(target) ? musics.get(target) : musics.get(uid);
        JSONObject propers = Proto.obj("agoraKey", "key-match-" + session, "channelName", "match" + session,
                "audioModel", "1", "countDown", 30);
        for (int u : new int[]{uid, target}) {
            emit(u, MATCH, "res", 0, "status", MATCHED, "uid", target, "roomId", session, "users", pair.toString(),
                    "music", music != null ? music.toString() : "", "propers", propers);
        }
    }

    public static synchronized boolean text(int uid, int to, String text, String extra) {
        if (!users.containsKey(uid)) {
            return false;
        }
        JSONObject toUser = users.containsKey(to) ? users.get(to) : new JSONObject();
        for (int u : new int[]{uid, to}) {
            emit(u, TEXT, "msg", text, "from", users.get(uid).toString(), "to", toUser.toString(),
                    "timestamp", (int) (System.currentTimeMillis() / 1000), "propers", Proto.obj("filter", extra));
        }
        return true;
    }

    public static synchronized void like(int uid, int to) {
        if (users.containsKey(uid)) {
            for (int u : new int[]{uid, to}) {
                emit(u, LIKE, "from", uid, "to", to, "propers", new JSONObject());
            }
        }
    }

    /** The singer stops: the partner becomes the speaker. */
    public static synchronized void stopSing(int uid) {
        Integer partner = partners.get(uid);
        if (partner != null) {
            for (int u : new int[]{uid, partner}) {
                emit(u, SPEAKER, "roomId", sessions.get(uid), "uid", partner, "propers", new JSONObject());
            }
        }
    }

    /** Giving up ends the pairing for both. */
    public static synchronized void cancel(int uid) {
        Integer partner = partners.remove(uid);
        if (partner != null) {
            partners.remove(partner);
            emit(partner, GAVE_UP, "uid", uid, "propers", new JSONObject());
        }
        emit(uid, GAVE_UP, "uid", uid, "propers", new JSONObject());
    }

    public static synchronized void dynamicKey(int uid) {
        if (sessions.containsKey(uid)) {
            emit(uid, KEY, "rescode", 0, "dKey", "key-match-" + sessions.get(uid));
        }
    }

    public static synchronized String userInfo(int uid) {
        return users.containsKey(uid) ? users.get(uid).toString() : "";
    }

    /** Users waiting for a partner, other than uid. */
    private static JSONArray waiting(int uid) {
        JSONArray list = new JSONArray();
        for (JSONObject u : users.values()) {
            int id = u.optInt("uid");
            if (id != uid && !partners.containsKey(id)) {
                list.put(u);
            }
        }
        return list;
    }

    /** Empties the service; for test code between cases. */
    public static synchronized void reset() {
        users.clear();
        musics.clear();
        partners.clear();
        sessions.clear();
        nextSession = 1;
    }
}
