// Stands in for the draw-and-guess game of the app's room server (behind JNI.pack.KRoomJNI; see
// RoomServer). A round: guessGameStart gives the pen to the next seated user (1400 new round, 1401
// state 0 with the drawer, 1402 the word choices to the drawer); selectGuessQuestion sets the word
// (1405 to the drawer, 1401 state 1, 1409 the guessers, 1411 type 21 the hint to the others);
// strokes go to the others as 1403; a chat line from a guesser, or from a user without a seat (a
// viewer), is judged (1412, and the line goes on with guess_bingo); when every guesser has it the
// round ends (1401 state 3 with the answer), the game is kept (RESULTS, drawGuess.getGameResult)
// and, after the result's seconds, the room hears the game's end (1408 with its id);
// sendGuessGift gives the drawer a gift (1407). The words come from the server's word bank, which
// drawGuess.addSubject adds to and drawGuess.getTypes lists the kinds of.
package standin.nativelib;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class DrawGame {

    static final int NEW_ROUND = 1400, ROUND_STATE = 1401, QUESTIONS = 1402, STROKE = 1403,
            QUESTION_SET = 1405, CLEARED = 1406, GIFTED = 1407, GAME_END = 1408, GUESSERS = 1409, NOTICE = 1411, GUESSED = 1412;
    /** The hint's notice type (DrawCore shows it as the word line of the guessers). */
    static final int HINT = 21;
    static final int CHOICES = 4, DRAW_SECONDS = 60, SELECT_SECONDS = 15, RESULT_SECONDS = 5;

    /** The word bank: {id, name, tips, type}; type 1 things, 2 animals. */
    public static final List<Object[]> BANK = new ArrayList<>();
    /** The kinds of words: {type, name}. */
    public static final Object[][] TYPES = {{1, "Things"}, {2, "Animals"}};

    static {
        Object[][] words = {{"apple", "fruit", 1}, {"chair", "furniture", 1}, {"kite", "toy", 1},
                {"lamp", "light", 1}, {"boat", "water", 1}, {"cat", "pet", 2}, {"horse", "farm", 2},
                {"owl", "bird", 2}, {"frog", "pond", 2}, {"fish", "water", 2}};
        for (Object[] w : words) {
            addSubject((String) w[0], (String) w[1], (Integer) w[2]);
        }
    }

    /** A finished game: its players (the drawer and the seated guessers) by score, and its viewers who had the word; each {uid, nick, avatar, score}. */
    public static class Result {
        public final List<Map<String, Object>> players = new ArrayList<>(), viewers = new ArrayList<>();
    }

    /** The finished games by id. */
    public static final Map<String, Result> RESULTS = new ConcurrentHashMap<>();

    /** One room's round. */
    static class Round {
        String gameId;
        int drawer;
        /** 0 picking a word, 1 drawing, 3 result. */
        int state = -1;
        Object[] word;
        List<Object[]> choices = new ArrayList<>();
        int offset;
        /** Guessers by uid -> 1 when they have it. */
        Map<Integer, Integer> guessers = new java.util.LinkedHashMap<>();
        /** Users without a seat who have it: uid -> 1. */
        Map<Integer, Integer> viewers = new java.util.LinkedHashMap<>();
    }

    private static final Map<RoomState, Round> rounds = new WeakHashMap<>();

    /** Adds a word to the bank; false when it is there already. */
    public static synchronized boolean addSubject(String name, String tips, int type) {
        for (Object[] w : BANK) {
            if (((String) w[1]).equalsIgnoreCase(name)) {
                return false;
            }
        }
        BANK.add(new Object[]{BANK.size() + 1, name, tips, type});
        return true;
    }

    static Round round(RoomState room) {
        Round r = rounds.get(room);
        if (r == null) {
            r = new Round();
            rounds.put(room, r);
        }
        return r;
    }

    /** Sends to the app's client only when it is uid. */
    static void to(RoomState room, int uid, int method, Object... kv) {
        if (uid == RoomServer.self()) {
            RoomServer.emit(room, 0, method, kv);
        }
    }

    static JSONObject user(RoomState room, int uid) {
        JSONObject u = room.users.get(uid);
        return u != null ? u : new JSONObject();
    }

    /** The next seated user after the last drawer, by seat. */
    static int nextDrawer(RoomState room, int last) {
        int first = 0, next = 0, lastPos = -1;
        for (int pos = 0; pos < RoomState.SEATS; pos++) {
            if (room.seatUser(pos) == last && last != 0) {
                lastPos = pos;
            }
        }
        for (int pos = 0; pos < RoomState.SEATS; pos++) {
            int uid = room.seatUser(pos);
            if (uid != 0 && first == 0) first = uid;
            if (uid != 0 && next == 0 && pos > lastPos) next = uid;
        }
        return next != 0 ? next : first;
    }

    public static void start(int uid) {
        synchronized (RoomServer.class) {
            RoomState room = RoomServer.roomOf(uid);
            if (room == null) {
                return;
            }
            Round r = round(room);
            int drawer = nextDrawer(room, r.drawer);
            if (drawer == 0) {
                return;
            }
            room.gameId = room.rid + "-" + (++room.rounds);
            room.drawData.clear();
            r.drawer = drawer;
            r.state = 0;
            r.gameId = room.gameId;
            r.word = null;
            r.guessers.clear();
            r.viewers.clear();
            RoomServer.emit(room, -1, NEW_ROUND, "gameId", room.gameId, "propers", Proto.obj("coins", 10));
            RoomServer.emit(room, -1, ROUND_STATE, "uid", drawer, "state", 0, "propers", drawerPropers(room, r, SELECT_SECONDS));
            offer(room, r, 0);
        }
    }

    static JSONObject drawerPropers(RoomState room, Round r, int countDown) {
        JSONObject u = user(room, r.drawer);
        int bingo = 0;
        for (int got : r.guessers.values()) bingo += got;
        return Proto.obj("countDown", countDown, "nick", u.optString("nick"),
                "avatar", u.optJSONObject("propers") != null ? u.optJSONObject("propers").optString("avatar") : "",
                "bingoNum", String.valueOf(bingo), "answer", r.word != null && r.state == 3 ? r.word[1] : "");
    }

    /** The next CHOICES words of the bank, to the drawer (change 1 after a change of words). */
    static void offer(RoomState room, Round r, int change) {
        r.choices.clear();
        JSONArray qst = new JSONArray();
        for (int i = 0; i < CHOICES && i < BANK.size(); i++) {
            Object[] w = BANK.get((r.offset++) % BANK.size());
            r.choices.add(w);
            qst.put(Proto.obj("id", w[0], "name", w[1]));
        }
        to(room, r.drawer, QUESTIONS, "qst", qst.toString(), "propers", Proto.obj("change", change));
    }

    public static void change(int uid) {
        synchronized (RoomServer.class) {
            RoomState room = RoomServer.roomOf(uid);
            Round r = room != null ? round(room) : null;
            if (r != null && r.drawer == uid && r.state == 0) {
                offer(room, r, 1);
            }
        }
    }

    public static void select(int uid, String name, int id) {
        synchronized (RoomServer.class) {
            RoomState room = RoomServer.roomOf(uid);
            Round r = room != null ? round(room) : null;
            if (r == null || r.drawer != uid || r.state != 0) {
                return;
            }
            for (Object[] w : r.choices) {
                if ((Integer) w[0] == id) {
                    r.word = w;
                }
            }
            if (r.word == null) {
                return;
            }
            r.state = 1;
            for (int pos = 0; pos < RoomState.SEATS; pos++) {
                int seated = room.seatUser(pos);
                if (seated != 0 && seated != uid) r.guessers.put(seated, 0);
            }
            to(room, uid, QUESTION_SET, "uid", uid, "id", id, "propers", Proto.obj("name", r.word[1]));
            RoomServer.emit(room, -1, ROUND_STATE, "uid", uid, "state", 1, "propers", drawerPropers(room, r, DRAW_SECONDS));
            guessers(room, r);
            String hint = ((String) r.word[1]).length() + " letters, " + r.word[2];
            RoomServer.emit(room, uid, NOTICE, "id", HINT, "type", 0, "tips", hint, "propers", new JSONObject());
        }
    }

    static void guessers(RoomState room, Round r) {
        JSONArray users = new JSONArray();
        for (Map.Entry<Integer, Integer> g : r.guessers.entrySet()) {
            // status 3: has it
            users.put(Proto.obj("uid", g.getKey(), "score", g.getValue(), "status", g.getValue() == 1 ? 3 : 0));
        }
        RoomServer.emit(room, -1, GUESSERS, "users", users.toString(), "propers", new JSONObject());
    }

    public static void stroke(int uid, byte[] data) {
        synchronized (RoomServer.class) {
            RoomState room = RoomServer.roomOf(uid);
            Round r = room != null ? round(room) : null;
            if (r != null && r.drawer == uid && r.state == 1 && data != null) {
                room.drawData.add(data.clone());
                RoomServer.emit(room, uid, STROKE, "uid", uid, "data", Base64.encodeToString(data, Base64.NO_WRAP));
            }
        }
    }

    public static void clear(int uid) {
        synchronized (RoomServer.class) {
            RoomState room = RoomServer.roomOf(uid);
            Round r = room != null ? round(room) : null;
            if (r != null && r.drawer == uid) {
                room.drawData.clear();
                RoomServer.emit(room, -1, CLEARED, "uid", uid);
            }
        }
    }

    /**
     * A chat line in the room (RoomServer.text): while a word is being drawn, a guesser's or a
     * seatless user's line is a guess. The room hears 1412 (res 0 and the number of guessers who
     * have it when right, res 1 and the line when not); the line itself goes on with guess_bingo
     * (1 right). Returns false when a right guess must not go on as chat (it would tell the word).
     */
    static boolean guess(RoomState room, int uid, String text, JSONObject propers) throws JSONException {
        Round r = rounds.get(room);
        Map<Integer, Integer> of = r == null ? null : r.guessers.containsKey(uid) ? r.guessers
                : user(room, uid).getJSONObject("propers").optInt("pos", -1) < 0 ? r.viewers : null;
        if (r == null || r.state != 1 || of == null || of.getOrDefault(uid, 0) == 1 || text == null) {
            return true;
        }
        boolean right = text.trim().equalsIgnoreCase((String) r.word[1]);
        if (right) {
            of.put(uid, 1);
        }
        int bingo = bingo(r.guessers);
        RoomServer.emit(room, -1, GUESSED, "from", user(room, uid).toString(), "text", right ? String.valueOf(bingo) : text, "res", right ? 0 : 1);
        propers.put("guess_bingo", right ? 1 : 0);
        if (right) {
            guessers(room, r);
        }
        if (bingo == r.guessers.size()) {
            r.state = 3;
            RoomServer.emit(room, -1, ROUND_STATE, "uid", r.drawer, "state", 3, "propers", drawerPropers(room, r, RESULT_SECONDS));
            keep(room, r);
        }
        return !right;
    }

    /**
     * Keeps the ended game: the drawer scores one for each user who has the word, a guesser or a
     * viewer one for having it. The room hears its end after the result's seconds.
     */
    static void keep(RoomState room, Round r) {
        Result game = new Result();
        game.players.add(entry(room, r.drawer, bingo(r.guessers) + bingo(r.viewers)));
        for (Map.Entry<Integer, Integer> g : r.guessers.entrySet()) game.players.add(entry(room, g.getKey(), g.getValue()));
        game.players.sort((a, b) -> (Integer) b.get("score") - (Integer) a.get("score"));
        for (int uid : r.viewers.keySet()) game.viewers.add(entry(room, uid, 1));
        RESULTS.put(r.gameId, game);
        String gameId = r.gameId;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            synchronized (RoomServer.class) {
                if (r.state == 3 && gameId.equals(r.gameId)) RoomServer.emit(room, -1, GAME_END, "gameId", gameId);
            }
        }, RESULT_SECONDS * 1000L);
    }

    static int bingo(Map<Integer, Integer> who) {
        int n = 0;
        for (int got : who.values()) n += got;
        return n;
    }

    static Map<String, Object> entry(RoomState room, int uid, int score) {
        JSONObject u = user(room, uid), p = u.optJSONObject("propers");
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("uid", uid);
        e.put("nick", u.optString("nick"));
        e.put("avatar", p != null ? p.optString("avatar") : "");
        e.put("score", score);
        return e;
    }

    /** uid gives the drawer (toUid) a gift: the room hears 1407 from uid to the drawer. */
    public static void gift(int uid, int gid, int toUid) {
        synchronized (RoomServer.class) {
            RoomState room = RoomServer.roomOf(uid);
            Round r = room != null ? round(room) : null;
            if (r == null || r.drawer != toUid || uid == toUid) {
                return;
            }
            RoomServer.emit(room, -1, GIFTED, "rescode", 0, "id", gid, "from", user(room, uid).toString(),
                    "to", user(room, toUid).toString(), "num", 1, "propers", new JSONObject());
        }
    }
}
