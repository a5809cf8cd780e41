// Stands in for one room as the app's room server keeps it (behind KRoomJNI): the room's info and
// propers, its users, its eight mic seats and the little state the games move. RoomServer changes
// it; getRoomInfo / getUserInfo hand it out as the JSON KRoomInfo / KRoomUserInfo parse.
package standin.nativelib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RoomState {

    public static final int SEATS = 8;
    static final int ROLE_GUEST = 10;
    static final int ROLE_OWNER = 500;
    static final int ROLE_ADMIN = 200;
    static final int ROLE_BLOCKED = 1;

    public final int rid;
    public String name = "";
    public int owner;
    public int type;
    /** KRoomInfo.PropersBean: gametype, little_game_type, mic_mode, passwd, bulletin, pic_url, ... */
    public final JSONObject propers = new JSONObject();
    /** KRoomUserInfo JSON by uid, in joining order. */
    public final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    public final int[] locked = new int[SEATS];
    /** Current game round, "" when none. */
    public String gameId = "";
    /** A rescode joins are turned down with, 0 to let them in. */
    public int refusal;
    int rounds;
    /** Draw-game strokes of the current round, as sent. */
    public final List<byte[]> drawData = new ArrayList<>();
    /** Users waiting for a seat in apply mode, and users invited to one: uid -> seat (-1 any). */
    public final Map<Integer, Integer> applies = new LinkedHashMap<>(), invites = new LinkedHashMap<>();
    /** When each user in applies applied, in seconds. */
    public final Map<Integer, Long> appliedAt = new LinkedHashMap<>();
    /** The room's admins and its black list (blocked users can't come in). */
    public final java.util.Set<Integer> admins = new java.util.LinkedHashSet<>(), blacklist = new java.util.LinkedHashSet<>();
    /** Whether the charm calculator is on, and what it counted for each user: uid -> charm. */
    public boolean charmOn;
    public final Map<Integer, Integer> charms = new LinkedHashMap<>();
    /** The gifts sent in the room: {when (ms), sender's uid, price x count}. */
    public final List<long[]> sends = new ArrayList<>();
    /** Voice frames sent into the room: {uid, frame}. */
    final List<Object[]> voice = new ArrayList<>();

    RoomState(int rid) {
        this.rid = rid;
        try {
            propers.put("gametype", 0);
            propers.put("little_game_type", 0);
            propers.put("mic_mode", "0");
            propers.put("passwd", "");
            propers.put("bulletin", "");
            propers.put("system", "0");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public JSONObject roomJson() {
        return Proto.obj("roomId", rid, "name", name, "owner", owner, "type", type, "propers", propers);
    }

    JSONObject addUser(int uid, String nick, String avatar, JSONObject extra) throws JSONException {
        JSONObject p = new JSONObject();
        if (extra != null) {
            for (java.util.Iterator<String> it = extra.keys(); it.hasNext(); ) {
                String k = it.next();
                p.put(k, extra.get(k));
            }
        }
        p.put("avatar", avatar);
        p.put("pos", -1);
        p.put("micId", -1);
        p.put("charm", 0);
        p.put("agoraKey", "key-" + rid + "-" + uid);
        p.put("channelName", "room" + rid);
        JSONObject user = Proto.obj("uid", uid, "nick", nick, "name", nick,
                "role", uid == owner ? ROLE_OWNER : ROLE_GUEST, "propers", p);
        users.put(uid, user);
        return user;
    }

    /** The user on seat pos, or 0. */
    int seatUser(int pos) {
        for (JSONObject u : users.values()) {
            if (u.optJSONObject("propers").optInt("pos", -1) == pos) {
                return u.optInt("uid");
            }
        }
        return 0;
    }

    int freeSeat() {
        for (int i = 0; i < SEATS; i++) {
            if (locked[i] == 0 && seatUser(i) == 0) {
                return i;
            }
        }
        return -1;
    }

    void setPos(int uid, int pos) throws JSONException {
        JSONObject u = users.get(uid);
        if (u != null) {
            u.getJSONObject("propers").put("pos", pos).put("micId", pos);
        }
    }

    JSONArray seated() {
        JSONArray a = new JSONArray();
        for (JSONObject u : users.values()) {
            if (u.optJSONObject("propers").optInt("pos", -1) >= 0) {
                a.put(u);
            }
        }
        return a;
    }

    JSONArray lockList() {
        JSONArray a = new JSONArray();
        for (int flag : locked) {
            a.put(flag);
        }
        return a;
    }
}
