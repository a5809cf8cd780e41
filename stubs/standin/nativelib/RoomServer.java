// Stands in for the app's room server (behind JNI.pack.KRoomJNI, native with no library named).
// It keeps the rooms (RoomState) and answers each call the way the server's events come back:
// through ProtoInterface.callbackProto with callback_type 17 and the method ids
// PKRoomEventDispatch reads. The app's client is the account logged in through the gateway
// stand-in; other clients (test code, the HTTP stand-in) act through the same public methods.
// An event goes to the app's client when it is in that room.
package standin.nativelib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class RoomServer {

    /** PKRoomEventDispatch method ids. */
    static final int ENTERED = 600, JOIN_FAILED = 601, USER_JOINED = 602, USER_LEFT = 603,
            USER_UPDATED = 604, CHAT = 605, GIFT = 628, DYNAMIC_KEY = 645, GAME_STATE = 683,
            SNATCH = 685, SEATS = 686, APPLIES = 692, MIC_ACTION = 698, MUSIC_LIST = 679, KICKED = 510, ROOM_CLOSED = 621, MIC_INVITE = 672, SINGER_CANCEL = 687, SWITCH_GAME = 694, ROOM_INFO = 696;
    /** The room's online count, {num} (KRoomCore keeps it as the count the room's user badge shows). */
    static final int ONLINE = 1413;
    static final int WRONG_PASSWORD = 513;
    static final int GROUPS = 1301, CHARM_STATE = 1416, CHARMS = 1417;

    private static final Map<Integer, RoomState> rooms = new HashMap<>();
    /** The room the app's client is in, or null. */
    private static RoomState current;

    /** The room with this id, made empty on first use (the HTTP stand-in fills name, owner, propers). */
    public static synchronized RoomState room(int rid) {
        RoomState room = rooms.get(rid);
        if (room == null) {
            room = new RoomState(rid);
            rooms.put(rid, room);
        }
        return room;
    }

    public static synchronized RoomState current() {
        return current;
    }

    /**
     * The room the app's client holds the state of: the one it is in, else the last one it tried
     * or left (a failed join or a kick still answers the client's room info, as its events read it).
     */
    public static synchronized RoomState clientRoom() {
        return current != null ? current : lastRoom;
    }

    private static RoomState lastRoom;

    static int self() {
        return Accounts.currentUid();
    }

    /** Sends an event to the app's client if it is in room and is not except. */
    static void emit(RoomState room, int exceptUid, int method, Object... kv) {
        if (room != null && room == current && self() != exceptUid) {
            Proto.callback(Proto.ROOM, method, Proto.obj(kv));
        }
    }

    public static synchronized void join(int uid, String nick, String avatar, int rid, String password, String extra) {
        boolean client = uid == self();
        if (uid == 0) {
            Proto.callback(Proto.ROOM, JOIN_FAILED, Proto.obj("roomId", rid, "rescode", 401, "reason", "not logged in"));
            return;
        }
        RoomState room = room(rid);
        if (client) {
            lastRoom = room;
        }
        if (room.refusal != 0 && client) {
            Proto.callback(Proto.ROOM, JOIN_FAILED, Proto.obj("roomId", rid, "rescode", room.refusal, "reason", "refused"));
            return;
        }
        if (room.blacklist.contains(uid) && client) {
            Proto.callback(Proto.ROOM, JOIN_FAILED, Proto.obj("roomId", rid, "rescode", KICKED, "reason", "blocked"));
            return;
        }
        String passwd = room.propers.optString("passwd", "");
        if (!passwd.isEmpty() && !passwd.equals(password) && uid != room.owner) {
            if (client) {
                Proto.callback(Proto.ROOM, JOIN_FAILED, Proto.obj("roomId", rid, "rescode", WRONG_PASSWORD, "reason", "wrong password"));
            }
            return;
        }
        if (client && current != null && current != room) {
            leave(uid);
        }
        try {
            JSONObject user = room.addUser(uid, nick, avatar, extra != null && !extra.isEmpty() ? new JSONObject(extra) : null);
            if (client) {
                current = room;
                emit(room, 0, ENTERED, "roomId", rid, "propers", Proto.obj("gameId", room.gameId));
                emit(room, 0, SEATS, "users", room.seated().toString(), "usercount", room.seated().length(), "lockList", room.lockList().toString());
            } else {
                emit(room, uid, USER_JOINED, "user", user.toString());
            }
            emit(room, -1, ONLINE, "num", room.users.size());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Leaving frees the user's seat; the app's client gets no more events of that room. */
    public static synchronized boolean leave(int uid) {
        RoomState room = uid == self() ? current : null;
        for (RoomState r : rooms.values()) {
            if (room == null && r.users.containsKey(uid)) {
                room = r;
            }
        }
        if (room == null) {
            return false;
        }
        JSONObject user = room.users.remove(uid);
        boolean seated = user != null && user.optJSONObject("propers").optInt("pos", -1) >= 0;
        if (uid == self()) {
            current = null;
        } else if (user != null) {
            emit(room, uid, USER_LEFT, "user", user.toString());
            emit(room, uid, ONLINE, "num", room.users.size());
            if (seated) {
                seatsChanged(room);
            }
        }
        return true;
    }

    public static synchronized void text(int uid, String text, String msgType, String element) {
        RoomState room = roomOf(uid);
        if (room == null) {
            return;
        }
        try {
            JSONObject propers = Proto.obj("msgType", msgType != null ? msgType : "0");
            if (element != null) {
                propers.put("element", element);
                // A plain message's JSON value travels as the message's own attributes.
                if (element.startsWith("{") && !"1".equals(msgType)) {
                    JSONObject attrs = new JSONObject(element);
                    for (java.util.Iterator<String> it = attrs.keys(); it.hasNext(); ) {
                        String k = it.next();
                        propers.put(k, attrs.get(k));
                    }
                }
            }
            if (!DrawGame.guess(room, uid, text, propers)) {
                return;
            }
            // The sender's client shows its own line when it sends (KRoomCore.sendRoomText, the
            // mic emoji), so the text goes to the others only.
            emit(room, uid, CHAT, "msg", text, "from", room.users.get(uid).toString(), "to", "{}",
                    "timestamp", (int) (System.currentTimeMillis() / 1000), "propers", propers);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized int gift(int uid, int gid, int price, String icon, String name, int count,
                                        int toUid, String info) {
        RoomState room = roomOf(uid);
        if (room == null || !room.users.containsKey(toUid)) {
            return -1;
        }
        try {
            JSONObject gift = info != null && info.startsWith("{") ? new JSONObject(info) : new JSONObject();
            gift.put("id", gid).put("price", price).put("image", icon).put("name", name);
            int refusal = charge(uid, gid, price * count, gift.optInt("bid"));
            if (refusal == 0 && gift.optInt("bid") > 0) unpack(uid, gift.optInt("bid"), count);
            if (refusal != 0) {
                // Only the sender hears it: KRoomCore toasts the errmsg of its own refused gift.
                if (uid == self()) emit(room, -1, GIFT, "rescode", refusal, "gift", gift.toString(), "from", room.users.get(uid).toString(),
                        "to", room.users.get(toUid).toString(), "num", count, "total_charm", 0, "propers", Proto.obj("errmsg", "balance too low"));
                return refusal;
            }
            JSONObject to = room.users.get(toUid);
            JSONObject toPropers = to.getJSONObject("propers");
            int charm = toPropers.optInt("charm") + price * count;
            toPropers.put("charm", charm);
            room.sends.add(new long[]{System.currentTimeMillis(), uid, (long) price * count});
            if (standin.api.ApiServer.current() != null) standin.api.MeActions.receive(standin.api.ApiServer.current().store, toUid, gid, icon, count);
            emit(room, -1, GIFT, "rescode", 0, "gift", gift.toString(), "from", room.users.get(uid).toString(),
                    "to", to.toString(), "num", count, "total_charm", charm, "propers", new JSONObject());
            if (room.charmOn) {
                room.charms.merge(toUid, price * count, Integer::sum);
                charms(room);
            }
            return 0;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Takes cost from the sender's balance in the HTTP stand-in's store, as GiftManager.checkPayment
     * reads it: beans for a gift of the catalogue's "bean" currency, else coins; a backpack gift
     * (bid) costs neither. Returns 0, or the refusal the app shows: 10004 beans, 10022 coins (its
     * "Go to pay" message) too few.
     */
    static int charge(int uid, int gid, int cost, int bid) {
        standin.api.ApiServer api = standin.api.ApiServer.current();
        java.util.Map<String, Object> user = api != null ? api.store.users.get(uid) : null;
        if (user == null || bid > 0) {
            return 0;
        }
        boolean bean = false;
        for (java.util.Map<String, Object> g : api.store.gifts) {
            if (String.valueOf(gid).equals(String.valueOf(g.get("id")))) bean = "bean".equals(g.get("currency"));
        }
        String key = bean ? "bean_balance" : "coins";
        int balance = Integer.parseInt(String.valueOf(user.getOrDefault(key, 0)));
        if (balance < cost) {
            return bean ? 10004 : 10022;
        }
        user.put(key, balance - cost);
        return 0;
    }

    /** Takes count off the sender's backpack gift bid in the HTTP stand-in's store; the gift goes at 0. */
    private static void unpack(int uid, int bid, int count) {
        standin.api.ApiServer api = standin.api.ApiServer.current();
        if (api == null || !api.store.packetGifts.containsKey(uid)) {
            return;
        }
        java.util.List<java.util.Map<String, Object>> left = new java.util.ArrayList<>();
        for (java.util.Map<String, Object> g : api.store.packetGifts.get(uid)) {
            if (String.valueOf(bid).equals(String.valueOf(g.get("bid")))) {
                g = new java.util.HashMap<>(g);
                g.put("num", Integer.parseInt(String.valueOf(g.get("num"))) - count);
                if ((Integer) g.get("num") <= 0) continue;
            }
            left.add(g);
        }
        api.store.packetGifts.put(uid, left);
    }

    /** Seats uid on pos, or on the first free seat when pos is -1; a taken or locked seat is refused. */
    public static synchronized boolean joinMic(int uid, int pos) {
        RoomState room = roomOf(uid);
        if (room == null || !room.users.containsKey(uid)) {
            return false;
        }
        if (pos < 0) {
            pos = room.freeSeat();
        }
        if (pos < 0 || pos >= RoomState.SEATS || room.locked[pos] != 0
                || (room.seatUser(pos) != 0 && room.seatUser(pos) != uid)) {
            return false;
        }
        try {
            room.setPos(uid, pos);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        seatsChanged(room);
        return true;
    }

    /**
     * byUid asks for uid on seat pos (type 1 accepts an invitation). In apply mode (mic_mode not
     * "0") a guest's own type 0 request waits in the room's apply queue (698 status 0, 692); else
     * the seat is taken, and a waiting applicant seated so hears 698 status 1.
     */
    public static synchronized boolean requestMic(int byUid, int uid, int pos, int type) {
        RoomState room = roomOf(byUid);
        JSONObject by = room != null ? room.users.get(byUid) : null;
        if (by == null || !room.users.containsKey(uid)) {
            return false;
        }
        int role = by.optInt("role");
        boolean apply = type == 0 && byUid == uid && !"0".equals(room.propers.optString("mic_mode", "0"))
                && role != RoomState.ROLE_OWNER && role != RoomState.ROLE_ADMIN;
        if (apply) {
            room.applies.put(uid, pos);
            room.appliedAt.put(uid, System.currentTimeMillis() / 1000);
        } else if (!joinMic(uid, pos)) {
            return false;
        } else {
            room.invites.remove(uid);
            if (room.applies.remove(uid) == null) {
                return true;
            }
        }
        JSONArray waiting = new JSONArray();
        for (int u : room.applies.keySet()) {
            waiting.put(room.users.get(u));
        }
        emit(room, 0, MIC_ACTION, "fromUinfo", room.users.get(uid).toString(), "pos", pos, "status", apply ? 0 : 1,
                "propers", Proto.obj("apply_num", room.applies.size()));
        emit(room, 0, APPLIES, "users", waiting.toString(), "usercount", waiting.length());
        return true;
    }

    public static synchronized boolean quitMic(int uid) {
        RoomState room = roomOf(uid);
        if (room == null || !room.users.containsKey(uid)) {
            return false;
        }
        try {
            room.setPos(uid, -1);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        seatsChanged(room);
        return true;
    }

    public static synchronized void lockSeat(int uid, int pos, boolean lock) {
        RoomState room = roomOf(uid);
        if (room != null && pos >= 0 && pos < RoomState.SEATS) {
            room.locked[pos] = lock ? 1 : 0;
            seatsChanged(room);
        }
    }

    /** Sets a seated user's mute op (1 muted, 0 not). */
    public static synchronized void mute(int uid, int op) {
        RoomState room = roomOf(uid);
        if (room != null && room.users.containsKey(uid)) {
            try {
                room.users.get(uid).getJSONObject("propers").put("mic_mute_op", op);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            seatsChanged(room);
        }
    }

    /** Merges the JSON propers into the user's and tells the room. */
    public static synchronized void userPropers(int uid, String propers) {
        RoomState room = roomOf(uid);
        if (room == null || !room.users.containsKey(uid) || propers == null || !propers.startsWith("{")) {
            return;
        }
        try {
            JSONObject user = room.users.get(uid);
            JSONObject attrs = new JSONObject(propers);
            for (java.util.Iterator<String> it = attrs.keys(); it.hasNext(); ) {
                String k = it.next();
                if ("nick".equals(k)) {
                    user.put("nick", attrs.get(k));
                } else {
                    user.getJSONObject("propers").put(k, attrs.get(k));
                }
            }
            emit(room, -1, USER_UPDATED, "user", user.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An admin (byUid) sets uid's role (KRoomUserInfo.ROLE_*): the room hears 604 with the user.
     * Role 200 makes an admin; role 1 blocks: the user goes on the black list and out of the room.
     */
    public static synchronized void setRole(int byUid, int uid, int role) {
        RoomState room = roomOf(byUid);
        if (room == null || !room.users.containsKey(uid)) {
            return;
        }
        if (role == RoomState.ROLE_ADMIN) room.admins.add(uid); else room.admins.remove(uid);
        if (role == RoomState.ROLE_BLOCKED) {
            room.blacklist.add(uid);
            kick(byUid, uid);
            return;
        }
        try {
            JSONObject user = room.users.get(uid);
            user.put("role", role);
            emit(room, 0, USER_UPDATED, "user", user.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** byUid asks uid onto a seat (pos, -1 for any free one): uid's client hears 672 from byUid. */
    public static synchronized void inviteToMic(int byUid, int uid, int pos) {
        RoomState room = roomOf(byUid);
        if (room == null || !room.users.containsKey(uid)) {
            return;
        }
        room.invites.put(uid, pos);
        if (uid == self()) emit(room, byUid, MIC_INVITE, "fromUinfo", room.users.get(byUid).toString(),
                "toUinfo", room.users.get(uid).toString(), "pos", pos, "propers", new JSONObject());
    }

    /** byUid puts uid out of the room: uid's client gets a failed join 510, the others 603. */
    public static synchronized void kick(int byUid, int uid) {
        RoomState room = roomOf(byUid);
        if (room == null || !room.users.containsKey(uid)) {
            return;
        }
        if (uid == self()) {
            emit(room, 0, JOIN_FAILED, "roomId", room.rid, "rescode", KICKED, "reason", "kicked");
            leave(uid);
        } else {
            leave(uid);
        }
    }

    /**
     * The room's song list: op 0 adds the song (put by uid), 1 removes it by id; the room hears
     * 679 with the whole list.
     */
    public static synchronized void musicList(int uid, int id, String singer, String url, String name,
                                              String lyric, int op) {
        RoomState room = roomOf(uid);
        if (room == null || !room.users.containsKey(uid)) {
            return;
        }
        try {
            JSONArray musics = room.propers.optJSONArray("musics");
            if (musics == null) {
                musics = new JSONArray();
            }
            JSONArray next = new JSONArray();
            for (int i = 0; i < musics.length(); i++) {
                if (musics.getJSONObject(i).optInt("id") != id) {
                    next.put(musics.getJSONObject(i));
                }
            }
            if (op == 0) {
                JSONObject user = room.users.get(uid);
                JSONObject by = Proto.obj("uid", String.valueOf(uid), "nick", user.optString("nick"),
                        "avatar", user.getJSONObject("propers").optString("avatar"));
                next.put(Proto.obj("id", id, "singer", singer, "url", url, "name", name, "lyric", lyric, "propers", by));
            }
            room.propers.put("musics", next);
            emit(room, 0, MUSIC_LIST, "musics", next.toString(), "propers", Proto.obj("change", "1"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void dynamicKey(int uid) {
        RoomState room = roomOf(uid);
        if (room != null) {
            emit(room, -1, DYNAMIC_KEY, "rescode", 0, "dKey", "key-" + room.rid + "-" + uid);
        }
    }

    /** Divides the seats into count groups of equal runs (0 ends them): the room hears the groups (1301). */
    public static synchronized void divideGroup(int uid, int count) {
        RoomState room = roomOf(uid);
        if (room == null) {
            return;
        }
        JSONArray infos = new JSONArray();
        for (int g = 0; g < count; g++) {
            JSONArray seats = new JSONArray();
            for (int pos = g * RoomState.SEATS / count; pos < (g + 1) * RoomState.SEATS / count; pos++) {
                seats.put(pos);
            }
            infos.put(Proto.obj("id", g + 1, "seats", seats));
        }
        emit(room, -1, GROUPS, "infos", infos.toString(), "propers", new JSONObject());
    }

    /**
     * The charm calculator: on 1 counts the charm gifts bring each user from zero, 0 stops it; the
     * room hears its state (1416) and the counts (1417).
     */
    public static synchronized void charmConfig(int uid, int on) {
        RoomState room = roomOf(uid);
        if (room == null) {
            return;
        }
        room.charmOn = on == 1;
        room.charms.clear();
        emit(room, -1, CHARM_STATE, "flag", room.charmOn ? 1 : 0, "clear", 1, "propers", new JSONObject());
        charms(room);
    }

    /** The calculator's count of each seated user (none while it is off), with propers.show. */
    private static void charms(RoomState room) {
        JSONArray seated = room.seated(), list = new JSONArray();
        for (int i = 0; room.charmOn && i < seated.length(); i++) {
            int uid = seated.optJSONObject(i).optInt("uid");
            list.put(Proto.obj("uid", uid, "charm", room.charms.getOrDefault(uid, 0)));
        }
        emit(room, -1, CHARMS, "charms", list.toString(), "propers", Proto.obj("show", room.charmOn ? 1 : 0));
    }

    // region games

    /** Switches the room's game (0 chat, 1 sing, 2 voice), which ends its little game, and starts a new round id. */
    public static synchronized void switchGame(int uid, int gameType, String params) {
        RoomState room = roomOf(uid);
        if (room == null) {
            return;
        }
        try {
            room.propers.put("gametype", gameType);
            room.propers.put("little_game_type", 0);
            if (params != null && !params.isEmpty()) {
                room.propers.put("game_param", params);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        room.gameId = gameType != 0 ? room.rid + "-" + (++room.rounds) : "";
        emit(room, -1, SWITCH_GAME, "gameType", gameType, "propers", Proto.obj("gameId", room.gameId));
        emit(room, -1, ROOM_INFO, "rinfo", room.roomJson().toString());
        if (gameType == 1) SingGame.ready(room);
    }

    /** The room's settings changed (the HTTP stand-in's room.updateRoomInfo): the room hears 696. */
    public static synchronized void roomChanged(int rid) {
        RoomState room = rooms.get(rid);
        emit(room, -1, ROOM_INFO, "rinfo", room != null ? room.roomJson().toString() : "{}");
    }

    public static synchronized void snatch(int uid, String musicId) {
        RoomState room = roomOf(uid);
        if (room != null && room.users.containsKey(uid)) {
            emit(room, -1, SNATCH, "singer", room.users.get(uid).toString(), "propers", Proto.obj("musicId", musicId, "gameId", room.gameId));
        }
    }

    public static synchronized void singerCancel(int uid) {
        RoomState room = roomOf(uid);
        if (room != null && room.users.containsKey(uid)) {
            emit(room, -1, SINGER_CANCEL, "singer", room.users.get(uid).toString(), "propers", Proto.obj("gameId", room.gameId));
        }
    }

    /** Each client's follows as the room server keeps them (KRoomJNI.subcribe / cancleSubcribe): uid -> followed uids. */
    private static final Map<Integer, java.util.Set<Integer>> follows = new HashMap<>();

    public static synchronized void follow(int uid, int toUid, boolean on) {
        java.util.Set<Integer> followed = follows.computeIfAbsent(uid, k -> new java.util.LinkedHashSet<>());
        if (on) followed.add(toUid); else followed.remove(toUid);
    }

    /** The uids uid follows, as getSubList answers them. */
    public static synchronized int[] followed(int uid) {
        return follows.getOrDefault(uid, java.util.Collections.emptySet()).stream().mapToInt(Integer::intValue).toArray();
    }

    // endregion

    // region voice

    public static synchronized int sendVoice(int uid, byte[] data, int len) {
        RoomState room = roomOf(uid);
        if (room == null || data == null) {
            return 0;
        }
        byte[] frame = new byte[Math.min(len, data.length)];
        System.arraycopy(data, 0, frame, 0, frame.length);
        room.voice.add(new Object[]{uid, frame});
        return frame.length;
    }

    /** The next frame another user sent into the room: its bytes in data, the speaker in types[1]. */
    public static synchronized int getVoice(int uid, byte[] data, int[] types) {
        RoomState room = roomOf(uid);
        if (room == null) {
            return 0;
        }
        for (int i = 0; i < room.voice.size(); i++) {
            Object[] v = room.voice.get(i);
            if ((Integer) v[0] != uid) {
                room.voice.remove(i);
                byte[] frame = (byte[]) v[1];
                int n = Math.min(frame.length, data.length);
                System.arraycopy(frame, 0, data, 0, n);
                if (types != null && types.length > 1) {
                    types[0] = n;
                    types[1] = (Integer) v[0];
                }
                return n;
            }
        }
        return 0;
    }

    // endregion

    static RoomState roomOf(int uid) {
        if (uid == self()) {
            return current;
        }
        for (RoomState r : rooms.values()) {
            if (r.users.containsKey(uid)) {
                return r;
            }
        }
        return null;
    }

    static void seatsChanged(RoomState room) {
        JSONArray seated = room.seated();
        emit(room, 0, SEATS, "users", seated.toString(), "usercount", seated.length(), "lockList", room.lockList().toString());
    }

    /**
     * The room turns joins down with rescode (500 full, 501 not the owner's, 502 service error, 408
     * timed out...) until it is set back to 0.
     */
    public static synchronized void refuse(int rid, int rescode) {
        room(rid).refusal = rescode;
    }

    /** The server drops the app's client from its room (the room closes under it: 621). */
    public static synchronized void drop() {
        RoomState room = current;
        if (room != null) {
            room.users.remove(self());
            current = null;
            Proto.callback(Proto.ROOM, ROOM_CLOSED, new JSONObject());
        }
    }

    /** Forgets every room; for test code between cases. */
    public static synchronized void reset() {
        rooms.clear();
        current = null;
        lastRoom = null;
        follows.clear();
        DrawGame.RESULTS.clear();
    }
}
