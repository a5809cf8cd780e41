// Part of the stand-in for the app's HTTP API server (see ApiServer): a room's settings as the room
// screens change them (KRoomManager), its cover and data export, favourites, shares, and the room's lists.
// A setting the room server also needs (password, name, mic mode, little game) is handed to the
// room server stand-in's state.
package standin.api;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import standin.nativelib.RoomServer;
import standin.nativelib.RoomState;

class KRoomActions {

    /** The fields room.updateRoomInfo takes, as KRoomManager sends them. */
    private static final String[] SETTINGS = {"rname", "bulletin", "talk_topic", "topic", "passwd", "status",
            "mic_mode", "little_game_type", "guess_type", "zhuma"};

    static void register() {
        // KRoomManager 1011..1023: any of SETTINGS; answers the room as it is now
        ApiServer.ACTIONS.put("room.updateRoomInfo", r -> {
            Map<String, Object> room = room(r);
            if (!String.valueOf(r.me()).equals(room.get("owner"))) throw new ApiError("not the room's owner");
            RoomState state = RoomServer.room(r.intParam("rid"));
            try {
                for (String key : SETTINGS) {
                    String value = r.param(key);
                    if (value == null) continue;
                    room.put(key, value);
                    if ("rname".equals(key)) {
                        state.name = value;
                    } else {
                        state.propers.put(key, value);
                    }
                    if ("passwd".equals(key)) room.put("needPasswd", value.isEmpty() ? "0" : "1");
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            RoomServer.roomChanged(r.intParam("rid"));
            return room;
        });
        // KRoomManager 1020: the room's new cover, file "photo"; it is served from the store
        ApiServer.ACTIONS.put("room.updateRoomImg", r -> {
            Map<String, Object> room = room(r);
            if (!String.valueOf(r.me()).equals(room.get("owner"))) throw new ApiError("not the room's owner");
            if (!r.files.containsKey("photo")) throw new ApiError("no photo");
            String cover = "room/" + r.intParam("rid") + ".png";
            r.store.files.put(cover, r.files.get("photo"));
            room.put("pic_url", r.fileUrl(cover));
            return room;
        });
        // RoomRevenueActivity (larUrl + downloadRoomDataPath): the caller's rooms for the days from
        // "stime" to "etime" (seconds) as a CSV file the store serves; {url} of it
        ApiServer.ACTIONS.put("/api/download/roomData", r -> {
            String me = String.valueOf(r.me());
            long from, to;
            try {
                from = Long.parseLong(r.param("stime", ""));
                to = Long.parseLong(r.param("etime", ""));
            } catch (NumberFormatException e) {
                throw new ApiError("bad time range");
            }
            if (to <= from) throw new ApiError("bad time range");
            java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
            StringBuilder csv = new StringBuilder("rid,rname,usercnt,from,to\n");
            for (Map<String, Object> room : r.store.rooms.values()) {
                if (!me.equals(room.get("owner"))) continue;
                csv.append(room.get("rid")).append(',').append(room.get("rname")).append(',').append(room.get("usercnt"))
                        .append(',').append(day.format(new java.util.Date(from * 1000))).append(',')
                        .append(day.format(new java.util.Date(to * 1000 - 1))).append('\n');
            }
            if (csv.indexOf("\n") == csv.length() - 1) throw new ApiError("no room");
            String path = "roomdata/" + me + "_" + from + "_" + to + ".csv";
            r.store.files.put(path, csv.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return Collections.singletonMap("url", r.fileUrl(path));
        });
        // KRoomManager 1013/1014: op 1 adds the room to the user's favourites, 0 takes it out
        ApiServer.ACTIONS.put("room.collectRoom", r -> {
            Map<String, Object> room = room(r);
            Set<Integer> who = collects.computeIfAbsent(r.intParam("rid"), k -> ConcurrentHashMap.newKeySet());
            if (r.intParam("op") == 1) who.add(r.me()); else who.remove(r.me());
            return Collections.singletonMap("rid", room.get("rid"));
        });
        // KRoomFragment (ReportUtil.reportRoomShare): the user shared room "rid" by "app" ("miyou":
        // in the app, to "touid"), "resCode" 0 done, 1 failed; kept in the store's shares
        ApiServer.ACTIONS.put("room.shareReport", r -> {
            Map<String, Object> share = new LinkedHashMap<>();
            share.put("uid", r.me());
            for (String key : new String[]{"rid", "type", "touid", "app", "resCode"}) {
                if (r.param(key) != null) share.put(key, r.param(key));
            }
            r.store.shares.add(share);
            return true;
        });
        // KRoomManager: the room server's admins and black list, as an array of profiles, 20
        // from "start"
        ApiServer.ACTIONS.put("room.getAdminList", r -> page(r, RoomServer.room(r.intParam("rid")).admins));
        ApiServer.ACTIONS.put("room.getBlackList", r -> page(r, RoomServer.room(r.intParam("rid")).blacklist));
        // RoomUsersFragment / RoomInviteUsersFragment: the room's users as the room server has
        // them, with their profile where the store keeps one; {users}, 20 a page from "start"
        ApiServer.ACTIONS.put("room.getUserOnlineList", r -> {
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map.Entry<Integer, org.json.JSONObject> e : RoomServer.room(r.intParam("rid")).users.entrySet()) {
                Map<String, Object> user = new LinkedHashMap<>();
                Map<String, Object> profile = r.store.users.get(e.getKey());
                // the age from the birthday, as the user card has it, and the caller's follow
                if (profile != null) user.putAll(MsgActions.profile(r, e.getKey()));
                user.put("uid", e.getKey());
                user.put("nick", e.getValue().optString("nick"));
                org.json.JSONObject propers = e.getValue().optJSONObject("propers");
                if (propers != null && (profile == null || !profile.containsKey("avatar"))) user.put("avatar", propers.optString("avatar"));
                // RoomUserAdapter's button reads the follow as "relation": "1" following, "2" both ways
                user.put("relation", String.valueOf(user.getOrDefault("friend", 0)));
                all.add(user);
            }
            int start = Math.max(0, Math.min(all.size(), r.intParam("start")));
            return Collections.singletonMap("users", all.subList(start, Math.min(all.size(), start + 20)));
        });
        // GameGradePopWindow: the sing game "gameId"'s results from the room server's game, {users}
        // most songs sung first, each with its profile, its snatches (count), songs sung
        // (success_count, success_rate in %) and whether the caller follows it; {myself} the
        // caller's row (after the players' when it sang nothing)
        ApiServer.ACTIONS.put("room.getSingerStatic", r -> {
            int me = r.me();
            List<Map<String, Object>> users = new ArrayList<>();
            Map<String, Object> myself = null;
            List<Map.Entry<Integer, int[]>> results = standin.nativelib.SingGame.results(r.param("gameId", ""));
            boolean played = false;
            for (Map.Entry<Integer, int[]> e : results) played |= e.getKey() == me;
            if (!played) results.add(new java.util.AbstractMap.SimpleEntry<>(me, new int[2]));
            for (Map.Entry<Integer, int[]> e : results) {
                Map<String, Object> profile = r.store.users.getOrDefault(e.getKey(), Collections.emptyMap());
                int[] counts = e.getValue();
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("rank", String.valueOf(users.size() + 1));
                user.put("uid", String.valueOf(e.getKey()));
                for (String key : new String[]{"avatar", "nick", "sign"}) user.put(key, String.valueOf(profile.getOrDefault(key, "")));
                user.put("count", String.valueOf(counts[0]));
                user.put("success_rate", String.valueOf(counts[0] == 0 ? 0 : counts[1] * 100 / counts[0]));
                user.put("follow", r.store.follows.getOrDefault(me, Collections.emptySet()).contains(e.getKey()) ? 1 : 0);
                user.put("success_count", String.valueOf(counts[1]));
                if (e.getKey() == me) myself = user;
                if (played || e.getKey() != me) users.add(user);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("myself", myself);
            data.put("users", users);
            return data;
        });
        // DrawCore: the gifts one can give the drawer, the store's catalogue (as gift.getGiftList);
        // DrawCore reads each one's id under the key "" (as the client names it), then name, url,
        // price and currency (bean or coin)
        ApiServer.ACTIONS.put("drawGuess.giftList", r -> {
            List<Map<String, Object>> gifts = new ArrayList<>();
            for (Map<String, Object> g : r.store.gifts) {
                Map<String, Object> gift = new LinkedHashMap<>();
                gift.put("", g.get("id"));
                gift.put("name", g.get("name"));
                gift.put("url", g.getOrDefault("image", ""));
                gift.put("price", g.get("price"));
                gift.put("currency", g.get("currency"));
                gifts.add(gift);
            }
            return gifts;
        });
        // GiftManager: the store's gift catalogue, {free} the bean gifts, {pay} the coin ones
        ApiServer.ACTIONS.put("gift.getGiftList", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            List<Map<String, Object>> free = new ArrayList<>(), pay = new ArrayList<>();
            for (Map<String, Object> gift : r.store.gifts) ("bean".equals(gift.get("currency")) ? free : pay).add(gift);
            data.put("free", free);
            data.put("pay", pay);
            return data;
        });
        // GiftManager.syncHiddenGifts (entering a room): {hide} the store's hidden gifts
        ApiServer.ACTIONS.put("gift.getGiftListHide", r -> Collections.singletonMap("hide", r.store.hiddenGifts));
        // GiftPopWindowKRoom.checkBackpackGift: {flag} "1" when the caller's backpack holds a gift
        ApiServer.ACTIONS.put("gift.checkHasPacketGift", r -> Collections.singletonMap("flag",
                r.store.packetGifts.getOrDefault(r.me(), Collections.emptyList()).isEmpty() ? "0" : "1"));
        // GiftManager.loadPacketGifts (the gift popup's backpack tab, and again after a backpack gift
        // is sent): {gifts} the caller's backpack, as the store keeps it
        ApiServer.ACTIONS.put("gift.getPacketGift", r -> Collections.singletonMap("gifts",
                r.store.packetGifts.getOrDefault(r.me(), Collections.emptyList())));
        // RankInUserFragment (the room rank sheet's giving tab): the users by the gifts they sent in
        // room "rid" (price x count, as the room server kept them) today (type 0), this week (1) or
        // this month (2), most first; {ranklist, myself}, 20 from "start"
        ApiServer.ACTIONS.put("room.getUserContributeRank", r -> {
            java.time.LocalDate today = java.time.LocalDate.now();
            int type = r.intParam("type");
            java.time.LocalDate from = type == 2 ? today.withDayOfMonth(1) : type == 1 ? today.with(java.time.DayOfWeek.MONDAY) : today;
            long since = from.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
            Map<Integer, Long> sent = new LinkedHashMap<>();
            synchronized (RoomServer.class) {
                for (long[] send : RoomServer.room(r.intParam("rid")).sends) {
                    if (send[0] >= since) sent.merge((int) send[1], send[2], Long::sum);
                }
            }
            List<Integer> uids = new ArrayList<>(sent.keySet());
            uids.sort((a, b) -> Long.compare(sent.get(b), sent.get(a)));
            return RoomActions.ranks(r, uids, sent::get);
        });
        // RoomApplyToMicFragment: {list} of the users waiting for a seat in the room server's apply
        // queue, each with the seat asked for (new_pos), the one held (old_pos) and when it applied (time, seconds)
        ApiServer.ACTIONS.put("room.getApplyMicList", r -> {
            RoomState state = RoomServer.room(r.intParam("rid"));
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (RoomServer.class) {
                for (Map.Entry<Integer, Integer> e : state.applies.entrySet()) {
                    org.json.JSONObject user = state.users.get(e.getKey());
                    if (user == null) continue;
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("uid", e.getKey());
                    item.put("rid", state.rid);
                    item.put("new_pos", e.getValue());
                    item.put("old_pos", user.optJSONObject("propers").optInt("pos", -1));
                    item.put("time", state.appliedAt.get(e.getKey()));
                    item.put("nick", user.optString("nick"));
                    item.put("avatar", user.optJSONObject("propers").optString("avatar"));
                    list.add(item);
                }
            }
            return Collections.singletonMap("list", list);
        });
    }

    /** Users who have the room among their favourites, by room id. */
    static final Map<Integer, Set<Integer>> collects = new ConcurrentHashMap<>();

    private static Map<String, Object> room(ApiRequest r) throws ApiError {
        Map<String, Object> room = r.store.rooms.get(r.intParam("rid"));
        if (room == null) throw new ApiError("no such room");
        return room;
    }

    private static Object page(ApiRequest r, Set<Integer> uids) throws ApiError {
        List<Map<String, Object>> all = new ArrayList<>();
        synchronized (RoomServer.class) {
            for (int uid : uids) {
                Map<String, Object> user = new LinkedHashMap<>(r.store.users.getOrDefault(uid, Collections.emptyMap()));
                user.put("uid", uid);
                all.add(user);
            }
        }
        int start = Math.max(0, Math.min(all.size(), r.param("start") != null ? r.intParam("start") : 0));
        return all.subList(start, Math.min(all.size(), start + 20));
    }
}
