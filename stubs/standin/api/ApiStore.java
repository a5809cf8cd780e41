// Part of the stand-in for the app's HTTP API server (see ApiServer): its in-memory data, empty at
// each start. Other stand-ins (the native login, the room server) and tests reach it through
// ApiServer.current().store.
package standin.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ApiStore {

    /** An account: its user, its number (or third-party id), the password digest the app sends, and its gateway token. */
    public static class Account {
        public final int uid;
        public final String number;
        public String passwd;
        public String token;
        public boolean loggedInBefore;

        Account(int uid, String number, String passwd) {
            this.uid = uid;
            this.number = number;
            this.passwd = passwd;
        }
    }

    /** By mobile as "<country code>-<number>", with no leading plus. */
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Profiles by uid, in the field names the app reads (uid, nick, sex, birthday, avatar, mobile as the app
     *  writes it, "+<country code>-<number>"...). */
    public final Map<Integer, Map<String, Object>> users = new ConcurrentHashMap<>();
    /** token -> uid. */
    public final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    /** Rooms by rid, in the field names of the app's KRoom. */
    public final Map<Integer, Map<String, Object>> rooms = new ConcurrentHashMap<>();
    /** Who likes what: "<kind>:<id>" -> uids. */
    public final Map<String, Set<Integer>> likes = new ConcurrentHashMap<>();
    /** The home cards each user swiped to (BottleActions): uid -> usids, in order. */
    public final Map<Integer, java.util.List<Integer>> slides = new ConcurrentHashMap<>();
    /** Who follows whom: uid -> the uids it follows. */
    public final Map<Integer, Set<Integer>> follows = new ConcurrentHashMap<>();
    /** Who blocked whom: uid -> the uids on its blacklist. */
    public final Map<Integer, Set<Integer>> blacklists = new ConcurrentHashMap<>();
    /** Song works by usid (SongActions): main {uid, usid, nick, avatar, us_path}, name, artist, model, from_usid... */
    public final Map<Integer, Map<String, Object>> works = new ConcurrentHashMap<>();
    /** Comments of works by id (SongActions): sc_usid, sc_id (parent, 0 for a top one), sc_content, from uid. */
    public final Map<Integer, Map<String, Object>> comments = new ConcurrentHashMap<>();
    /** Heart-beat match (MatchActions, MatchServer): today's window in seconds (0, 0 = the whole day), plays a
     *  day, plays used by uid, who reserved the next match, the talk topics. */
    public volatile long matchStart, matchEnd;
    public volatile int matchPlaysADay = 5;
    public final Map<Integer, Integer> matchPlays = new ConcurrentHashMap<>();
    public final Set<Integer> matchReserved = ConcurrentHashMap.newKeySet();
    public final java.util.List<String> matchTopics = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The gift catalogue (KRoomActions gift.getGiftList): FriendsSongMenuGiftItem fields (id, name, price, currency...). */
    public final java.util.List<Map<String, Object>> gifts = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Gifts kept off the gift panel whose resources a room preloads (gift.getGiftListHide), in the catalogue's fields. */
    public final java.util.List<Map<String, Object>> hiddenGifts = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Each user's backpack gifts (gift.checkHasPacketGift), in the catalogue's fields with their bid and num. */
    public final Map<Integer, java.util.List<Map<String, Object>>> packetGifts = new ConcurrentHashMap<>();
    /** The room topics (RoomActions room.getRoomBaseConfig), in RoomCofig's fields (id, name). */
    public final java.util.List<Map<String, Object>> roomTopics = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The banners (AppActions), in BannerInfo's fields (id, type, image, link, app_url...). */
    public final java.util.List<Map<String, Object>> banners = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The headlines posted on the wall (HeadlineActions), oldest first: uid, nick, avatar, type, num, msg, rid. */
    public final java.util.List<Map<String, Object>> headlines = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The official notices (MsgActions notice.checkNotice), oldest first: title, time (seconds). */
    public final java.util.List<Map<String, Object>> notices = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The rooms shared (KRoomActions room.shareReport): uid, rid, type, touid, app, resCode. */
    public final java.util.List<Map<String, Object>> shares = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Uploaded files by their path under ApiFiles.PREFIX. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The release the version checks offer; a null name and code 0 while the app is the latest. */
    public volatile String latestVersionName;
    public volatile int latestVersionCode;

    private final AtomicInteger nextUid = new AtomicInteger(10001);
    private final AtomicInteger nextRid = new AtomicInteger(1001);

    public static String mobileKey(String mobile) {
        return mobile == null ? "" : mobile.trim().replaceFirst("^\\+", "");
    }

    public synchronized int register(String mobile, String passwd) {
        int uid = newUser();
        accounts.put(mobileKey(mobile), new Account(uid, mobileKey(mobile), passwd));
        users.get(uid).put("mobile", "+" + mobileKey(mobile));
        return uid;
    }

    public int newUser() {
        int uid = nextUid.getAndIncrement();
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("uid", String.valueOf(uid));
        user.put("nick", "");
        users.put(uid, user);
        return uid;
    }

    /** Opens a session for the user and returns its token. */
    public String login(int uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, uid);
        return token;
    }

    public int newRoom(int owner, String name) {
        int rid = nextRid.getAndIncrement();
        Map<String, Object> room = new LinkedHashMap<>();
        room.put("rid", String.valueOf(rid));
        room.put("rname", name);
        room.put("owner", String.valueOf(owner));
        room.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
        room.put("usercnt", "0");
        room.put("collect", "0");
        rooms.put(rid, room);
        standin.nativelib.RoomState state = standin.nativelib.RoomServer.room(rid);
        state.name = name;
        state.owner = owner;
        return rid;
    }

    /** Adds or takes back the user's like and returns the count. */
    public int like(String key, int uid, boolean on) {
        Set<Integer> who = likes.computeIfAbsent(key, k -> ConcurrentHashMap.newKeySet());
        if (on) who.add(uid); else who.remove(uid);
        return who.size();
    }
}
