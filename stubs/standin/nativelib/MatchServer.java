// Stands in for the app's heart-match server (behind JNI.pack.HeartMatchJNI, native with no
// library named). Users join the service, choose a song and pick a waiting user; the server pairs
// them and answers through ProtoInterface.callbackProto with callback_type 20 and the method ids
// HeartMatchEventDispatch reads. The app's client is the account logged in through the gateway
// stand-in; other waiting users (test code) join through the same public methods.
package standin.nativelib;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MatchServer {

    /** HeartMatchEventDispatch method ids. */
    static final int JOINED = 1, MUSICS = 5, USERS = 6, MATCH = 7, STAGE = 8, SPEAKER = 9, SUNG = 10,
            GAVE_UP = 11, TEXT = 12, LIKE = 13, KEY = 14;
    static final int MATCHING = 0, MATCHED = 1, NOT_MATCHED = 2;
    /** Result types: a code of the match itself, or the search for a partner timed out. */
    static final int RESULT = 0, TIMED_OUT = 2, SEARCH_SECONDS = 60;
    /** Seconds both have to like each other once both have sung; minutes of talk for relation levels 1 to 3. */
    static final int END_COUNT_DOWN = 10, LEVEL1 = 1, LEVEL2 = 8, LEVEL3 = 50;

    /** KRoomUserInfo JSON of each user in the service, by uid. */
    private static final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    private static final Map<Integer, JSONObject> musics = new HashMap<>();
    private static final Map<Integer, Integer> partners = new HashMap<>();
    private static final Map<Integer, Integer> sessions = new HashMap<>();
    /** The voice engine the server assigns to a match ("qtt" or Agora's). */
    public static volatile String audioModel = "agora";
    /** Who of a pair has sung, and whom each one liked. */
    private static final Map<Integer, Boolean> sung = new HashMap<>();
    private static final Map<Integer, Integer> liked = new HashMap<>();
    /** Talk minutes of each pair in the voice stage, by session. */
    private static final Map<Integer, Integer> talkMinutes = new HashMap<>();
    private static Handler clock;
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
        // The joiner is offered the songs waiting users have chosen.
        emit(uid, MUSICS, "musics", musicList().toString(), "propers", new JSONObject());
        for (int other : users.keySet()) {
            emit(other, USERS, "users", waiting(other).toString(), "propers", new JSONObject());
        }
    }

    public static synchronized boolean leave(int uid) {
        unpair(uid);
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
            users.get(uid).getJSONObject("propers").put("songName", musics.get(uid).optString("name"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        for (int other : users.keySet()) {
            emit(other, MUSICS, "musics", musicList().toString(), "propers", new JSONObject());
        }
        emit(uid, MATCH, "res", RESULT, "status", MATCHING, "uid", 0, "roomId", sessions.get(uid));
        for (int other : users.keySet()) {
            emit(other, USERS, "users", waiting(other).toString(), "propers", new JSONObject());
        }
        final JSONObject chosen = musics.get(uid);
        final int chooser = uid;
        later(new Runnable() {
            @Override
            public void run() {
                synchronized (MatchServer.class) {
                    // Still unpaired with the same song: the search ends.
                    if (musics.get(chooser) == chosen && !partners.containsKey(chooser)) {
                        musics.remove(chooser);
                        emit(chooser, MATCH, "res", TIMED_OUT, "status", MATCHING, "uid", 0, "roomId", sessions.get(chooser));
                    }
                }
            }
        }, SEARCH_SECONDS * 1000L);
    }

    private static void later(Runnable r, long delayMs) {
        if (clock == null || clock.getLooper() != Looper.getMainLooper()) {
            clock = new Handler(Looper.getMainLooper());
        }
        clock.postDelayed(r, delayMs);
    }

    /** Pairs uid with a waiting target; the target, who chose the song, sings first. */
    public static synchronized void selectTarget(int uid, int target) {
        if (!users.containsKey(uid)) {
            return;
        }
        int session = sessions.get(uid);
        if (target == uid || !users.containsKey(target) || partners.containsKey(target)) {
            emit(uid, MATCH, "res", RESULT, "status", NOT_MATCHED, "uid", 0, "roomId", session);
            return;
        }
        partners.put(uid, target);
        partners.put(target, uid);
        for (int u : new int[]{uid, target}) {
            Accounts.store().matchPlays.merge(u, 1, Integer::sum);
        }
        sessions.put(target, session);
        JSONArray pair = new JSONArray().put(users.get(uid)).put(users.get(target));
        JSONObject music = musics.containsKey(target) ? musics.get(target) : musics.get(uid);
        JSONObject propers = Proto.obj("agoraKey", "key-match-" + session, "channelName", "match" + session,
                "audioModel", audioModel, "countDown", 30);
        for (int u : new int[]{uid, target}) {
            emit(u, MATCH, "res", RESULT, "status", MATCHED, "uid", partners.get(u), "roomId", session, "users", pair.toString(),
                    "music", music != null ? music.toString() : "", "propers", propers);
        }
        for (int u : new int[]{uid, target}) {
            emit(u, SPEAKER, "roomId", session, "uid", target, "propers", new JSONObject());
        }
    }

    public static synchronized boolean text(int uid, int to, String text, String extra) {
        if (!users.containsKey(uid)) {
            return false;
        }
        JSONObject toUser = users.containsKey(to) ? users.get(to) : new JSONObject();
        for (int u : new int[]{uid, to}) {
            emit(u, TEXT, "msg", text, "from", users.get(uid).toString(), "to", toUser.toString(),
                    "timestamp", (int) (System.currentTimeMillis() / 1000), "propers", attrs(extra));
        }
        return true;
    }

    public static synchronized void like(int uid, int to) {
        if (users.containsKey(uid)) {
            for (int u : new int[]{uid, to}) {
                emit(u, LIKE, "from", uid, "to", to, "propers", new JSONObject());
            }
            // Liking each other after both have sung opens the voice stage.
            if (Integer.valueOf(to).equals(partners.get(uid)) && liked.put(uid, to) == null
                    && Integer.valueOf(uid).equals(liked.get(to)) && sung.containsKey(uid) && sung.containsKey(to)) {
                int session = sessions.get(uid);
                talkMinutes.put(session, 0);
                stage(session, uid, to);
            }
        }
    }

    /** The voice stage's state: the minutes talked and the relation level they reach, again each minute. */
    private static void stage(final int session, final int a, final int b) {
        int minutes = talkMinutes.get(session);
        int level = minutes >= LEVEL3 ? 3 : minutes >= LEVEL2 ? 2 : minutes >= LEVEL1 ? 1 : 0;
        for (int u : new int[]{a, b}) {
            emit(u, STAGE, "state", 0, "minitue", minutes, "level", level, "qinmi", 0, "propers",
                    Proto.obj("level1_minitue", LEVEL1, "level2_minitue", LEVEL2, "level3_minitue", LEVEL3));
        }
        later(new Runnable() {
            @Override
            public void run() {
                synchronized (MatchServer.class) {
                    if (talkMinutes.containsKey(session) && Integer.valueOf(b).equals(partners.get(a))) {
                        talkMinutes.put(session, talkMinutes.get(session) + 1);
                        stage(session, a, b);
                    }
                }
            }
        }, 60_000);
    }

    /** The singer stops: his song is over, and the partner sings next unless he has sung too. */
    public static synchronized void stopSing(int uid) {
        Integer partner = partners.get(uid);
        if (partner != null && sung.put(uid, true) == null) {
            for (int u : new int[]{uid, partner}) {
                emit(u, SUNG, "roomId", sessions.get(uid), "uid", uid, "propers", Proto.obj("endCountDown", END_COUNT_DOWN));
            }
            if (!sung.containsKey(partner)) {
                for (int u : new int[]{uid, partner}) {
                    emit(u, SPEAKER, "roomId", sessions.get(uid), "uid", partner, "propers", new JSONObject());
                }
            }
        }
    }

    /** Giving up ends the pairing for both. */
    public static synchronized void cancel(int uid) {
        Integer partner = unpair(uid);
        if (partner != null) {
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

    private static Integer unpair(int uid) {
        Integer partner = partners.remove(uid);
        for (int u : partner != null ? new int[]{uid, partner} : new int[]{uid}) {
            partners.remove(u);
            sung.remove(u);
            liked.remove(u);
            if (sessions.containsKey(u)) {
                talkMinutes.remove(sessions.get(u));
            }
        }
        return partner;
    }

    private static JSONObject attrs(String extra) {
        try {
            return extra != null && extra.startsWith("{") ? new JSONObject(extra) : new JSONObject();
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static JSONArray musicList() {
        JSONArray list = new JSONArray();
        for (JSONObject m : musics.values()) {
            list.put(m);
        }
        return list;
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
        sung.clear();
        liked.clear();
        talkMinutes.clear();
        nextSession = 1;
        audioModel = "agora";
    }
}
