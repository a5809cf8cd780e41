// Stands in for the room server's snatch-singing round (behind JNI.pack.KRoomJNI, game type 1).
// The room's song list (RoomServer.musicList) is sung in order: the game waits for its start
// (683 state 3), plays each song's opening (681), lets the first user who snatches it sing
// (685, with the seconds to sing in the singer's "time"), and when the singer's time is up tells
// the room the singer sang it through (680 res 0); after the result's pause the next song plays,
// and after the last song the round is over (683 state 1) and the room hears its count (689). The
// round's snatches and songs sung are kept by game id for its results (the HTTP stand-in's
// room.getSingerStatic). Test code moves the server's clock through songEnded and next.
package standin.nativelib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class SingGame {

    static final int PLAY_MUSIC = 681, CHALLENGE = 680, GAME_STATE = 683, SINGER_STATIC = 689;
    /** 683 states as the sing view reads them: 1 over, 2 playing, 3 waiting for the start. */
    static final int OVER = 1, PLAYING = 2, READY = 3;
    /** Seconds a singer has for the snatched song. */
    static final int SING_TIME = 30;

    /** Per room: {index of the song being played, uid of its singer or 0}. */
    private static final Map<RoomState, int[]> rounds = new WeakHashMap<>();
    /** Per game id: uid -> {songs snatched, songs sung}, in the order they first snatched. */
    private static final Map<String, Map<Integer, int[]>> played = new HashMap<>();

    private SingGame() {
    }

    /** The room now plays the sing game: it waits for its start. */
    static void ready(RoomState room) {
        rounds.remove(room);
        state(room, READY);
    }

    /** Starts the round at the first song of the room's list. */
    public static void start(int uid) {
        synchronized (RoomServer.class) {
            RoomState room = RoomServer.roomOf(uid);
            if (room == null) {
                return;
            }
            rounds.put(room, new int[]{0, 0});
            played.put(room.gameId, new LinkedHashMap<>());
            state(room, PLAYING);
            play(room);
        }
    }

    /** uid snatches the song being played, unless someone sang it first. */
    public static void snatch(int uid, String musicId) {
        synchronized (RoomServer.class) {
            RoomState room = RoomServer.roomOf(uid);
            int[] round = room != null ? rounds.get(room) : null;
            JSONObject user = room != null ? room.users.get(uid) : null;
            if (round == null || round[1] != 0 || user == null || !musicId.equals(String.valueOf(songId(room, round[0])))) {
                return;
            }
            try {
                user.getJSONObject("propers").put("time", String.valueOf(SING_TIME));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            round[1] = uid;
            player(room, uid)[0]++;
            RoomServer.snatch(uid, musicId);
        }
    }

    /** The singer's time in room rid is up: the room hears the singer sang it through. */
    public static void songEnded(int rid) {
        synchronized (RoomServer.class) {
            RoomState room = RoomServer.room(rid);
            int[] round = rounds.get(room);
            if (round != null && round[1] != 0 && room.users.containsKey(round[1])) {
                player(room, round[1])[1]++;
                RoomServer.emit(room, -1, CHALLENGE, "singer", room.users.get(round[1]).toString(), "res", 0,
                        "propers", Proto.obj("gameId", room.gameId));
            }
        }
    }

    /** The result's pause in room rid is over: the next song plays, or the round is over after the last. */
    public static void next(int rid) {
        synchronized (RoomServer.class) {
            RoomState room = RoomServer.room(rid);
            int[] round = rounds.get(room);
            if (round != null) {
                round[0]++;
                round[1] = 0;
                play(room);
            }
        }
    }

    private static void play(RoomState room) {
        int id = songId(room, rounds.get(room)[0]);
        if (id < 0) {
            rounds.remove(room);
            state(room, OVER);
            int singers = 0;
            for (Map.Entry<Integer, int[]> p : results(room.gameId)) {
                if (p.getValue()[1] > 0) singers++;
            }
            // No likes reach the room server: nothing in the app calls SingCore.likeSinger (KRoomJNI.like).
            RoomServer.emit(room, -1, SINGER_STATIC, "singerCount", singers, "likeCount", 0, "propers", Proto.obj("gameId", room.gameId));
        } else {
            RoomServer.emit(room, -1, PLAY_MUSIC, "musicId", id, "propers", Proto.obj("gameId", room.gameId));
        }
    }

    /** The game's players: uid -> {songs snatched, songs sung}, most sung first; empty for an unknown game. */
    public static List<Map.Entry<Integer, int[]>> results(String gameId) {
        synchronized (RoomServer.class) {
            List<Map.Entry<Integer, int[]>> ranked = new ArrayList<>();
            for (Map.Entry<Integer, int[]> e : played.getOrDefault(gameId, new HashMap<>()).entrySet()) {
                ranked.add(new java.util.AbstractMap.SimpleEntry<>(e.getKey(), e.getValue().clone()));
            }
            ranked.sort((a, b) -> b.getValue()[1] - a.getValue()[1]);
            return ranked;
        }
    }

    /** uid's {songs snatched, songs sung} in the room's game. */
    private static int[] player(RoomState room, int uid) {
        return played.computeIfAbsent(room.gameId, k -> new LinkedHashMap<>()).computeIfAbsent(uid, k -> new int[2]);
    }

    /** The id of the song at index in the room's list, -1 past its end. */
    private static int songId(RoomState room, int index) {
        JSONArray musics = room.propers.optJSONArray("musics");
        return musics != null && index < musics.length() ? musics.optJSONObject(index).optInt("id") : -1;
    }

    private static void state(RoomState room, int state) {
        RoomServer.emit(room, -1, GAME_STATE, "state", state, "propers", Proto.obj("gameId", room.gameId));
    }
}
