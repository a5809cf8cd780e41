// Part of the stand-in for the app's HTTP API server (see ApiServer): room types and the square's
// room lists, creating a room and reading it back, room search, quick start, the top 3 and the user ranks.
package standin.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class RoomActions {

    static void register() {
        // SquareManger 1101: RoomTypeItem list; the first item's manager and audio addresses are
        // the room server's (the native stand-in's)
        ApiServer.ACTIONS.put("room.roomTypeList", RoomActions::types);
        // SquareManger 1304: {typelist, topic}
        ApiServer.ACTIONS.put("room.getRoomBaseConfig", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("typelist", types(r));
            data.put("topic", r.store.roomTopics);
            return data;
        });
        // SquareManger 1201: {expire_time, data: rooms}, newest first, 20 from the offset "start";
        // "type" 1 (sing) or 2 (radio) keeps the rooms of that game type, 0 (the square) keeps all
        ApiServer.ACTIONS.put("room.getRecommendRoom", r -> {
            List<Map<String, Object>> all = ofType(r, r.intParam("type"));
            int start = Math.max(0, Math.min(all.size(), r.intParam("start")));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("expire_time", System.currentTimeMillis() / 1000 + 60);
            data.put("data", all.subList(start, Math.min(all.size(), start + 20)));
            return data;
        });
        // SquareManger 1303: {roomlist}, role 500 for the rooms the user owns
        ApiServer.ACTIONS.put("room.getMyRoomList", r -> {
            String me = String.valueOf(r.me());
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> room : r.store.rooms.values()) {
                if (me.equals(room.get("owner"))) {
                    Map<String, Object> item = new LinkedHashMap<>(room);
                    item.put("role", "500");
                    mine.add(item);
                }
            }
            return Collections.singletonMap("roomlist", mine);
        });
        // SquareManger 1302: name "rname" and cover file "photo"; answers {rid} as a string
        ApiServer.ACTIONS.put("room.createRoomEx", r -> {
            String name = r.param("rname", "").trim();
            if (name.isEmpty()) throw new ApiError("room name needed");
            int rid = r.store.newRoom(r.me(), name);
            // a room is created as a chat (radio, game type 2) room
            r.store.rooms.get(rid).put("game_type", "2");
            String cover = "room/" + rid + ".png";
            if (r.files.containsKey("photo")) r.store.files.put(cover, r.files.get("photo"));
            r.store.rooms.get(rid).put("pic_url", r.fileUrl(cover));
            return Collections.singletonMap("rid", String.valueOf(rid));
        });
        // SearchRoomActivity (SearchSongUtil.searchRoom): {rlist} of rooms whose name holds
        // "keyWord" or whose id is it, 20 from the offset "start"
        ApiServer.ACTIONS.put("search.roomSearch", r -> {
            String key = r.param("keyWord", "").trim();
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> room : ofType(r, 0)) {
                if (!key.isEmpty() && (String.valueOf(room.get("rname")).contains(key) || key.equals(room.get("rid")))) {
                    found.add(room);
                }
            }
            int start = Math.max(0, Math.min(found.size(), r.intParam("start")));
            return Collections.singletonMap("rlist", found.subList(start, Math.min(found.size(), start + 20)));
        });
        // RecommendMoreActivity (SquareManger 1202): {userlist} of the recommended rooms, named
        // under "rname_cn" as RecommendMoreAdapter reads them
        ApiServer.ACTIONS.put("room.getRecommendUsersMore", r -> {
            List<Map<String, Object>> rooms = new ArrayList<>();
            for (Map<String, Object> room : ofType(r, 0)) {
                Map<String, Object> item = new LinkedHashMap<>(room);
                item.putIfAbsent("rname_cn", room.get("rname"));
                rooms.add(item);
            }
            return Collections.singletonMap("userlist", rooms);
        });
        // SquareFragment, SingFragment (SquareManger 1305): the first three covers of each rank;
        // rooms rank by users in them, users as the rank actions rank them (gifts sent, charm,
        // quick-sing plays) with their avatars
        ApiServer.ACTIONS.put("room.getTop3RankData", r -> {
            List<Map<String, Object>> rooms = ofType(r, 0);
            rooms.sort((a, b2) -> Integer.parseInt(String.valueOf(b2.get("usercnt"))) - Integer.parseInt(String.valueOf(a.get("usercnt"))));
            List<Map<String, Object>> top = new ArrayList<>();
            for (Map<String, Object> room : rooms.subList(0, Math.min(3, rooms.size()))) {
                top.add(Collections.singletonMap("url", room.getOrDefault("pic_url", "")));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("roomRank", top);
            data.put("giftRank", top3(r, ranked(r, "gift_sent")));
            data.put("charmRank", top3(r, ranked(r, "charm")));
            data.put("singerRank", top3(r, LeadActions.singers(r)));
            return data;
        });
        // SquareFragment's quick-start row: {conf} of the room types
        ApiServer.ACTIONS.put("room.getQuickStartConf", r -> {
            List<Map<String, Object>> conf = new ArrayList<>();
            for (Object o : (List<?>) types(r)) {
                Map<?, ?> type = (Map<?, ?>) o;
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("name", type.get("title"));
                item.put("url", type.get("image"));
                item.put("type", type.get("type"));
                item.put("eventId", 0);
                conf.add(item);
            }
            return Collections.singletonMap("conf", conf);
        });
        // SquareFragment quick start: {rid, eventId} of the fullest room of game type "type"
        // ("random" 1 takes any of them), rid 0 when there is none
        ApiServer.ACTIONS.put("room.quickStartEx", r -> {
            List<Map<String, Object>> rooms = ofType(r, r.intParam("type"));
            rooms.sort(java.util.Comparator.comparingInt((Map<String, Object> room) -> Integer.parseInt(String.valueOf(room.get("usercnt")))).reversed());
            Map<String, Object> data = new LinkedHashMap<>();
            int pick = "1".equals(r.param("random")) && !rooms.isEmpty() ? new java.util.Random().nextInt(rooms.size()) : 0;
            data.put("rid", rooms.isEmpty() ? 0 : Integer.parseInt(String.valueOf(rooms.get(pick).get("rid"))));
            data.put("eventId", 0);
            return data;
        });
        // FastMatchRoomActivity: {rid} of a room of game type "type" other than "rid", 0 when none
        ApiServer.ACTIONS.put("room.quickStart", r -> {
            String leave = r.param("rid", "");
            for (Map<String, Object> room : ofType(r, r.intParam("type"))) {
                if (!leave.equals(room.get("rid"))) {
                    return Collections.singletonMap("rid", Integer.parseInt(String.valueOf(room.get("rid"))));
                }
            }
            return Collections.singletonMap("rid", 0);
        });
        // RankListFragment (RankPresenter): users by the charm ("charm") or gifts sent ("gift_sent")
        // in their profiles, highest first, 20 from "start"; {ranklist, myself}
        ApiServer.ACTIONS.put("room.getUserCharmRank", r -> userRank(r, "charm"));
        ApiServer.ACTIONS.put("room.getSendGiftRank", r -> userRank(r, "gift_sent"));
        // KRoomManager 1012: the room, as KRoom reads it
        ApiServer.ACTIONS.put("room.getRoomInfo", r -> {
            Map<String, Object> room = r.store.rooms.get(r.intParam("rid"));
            if (room == null) throw new ApiError("no such room");
            // the asking user's view of it: role 500 for the owner, 10 for a guest; favourite or not
            Map<String, Object> mine = new LinkedHashMap<>(room);
            mine.put("role", String.valueOf(r.me()).equals(room.get("owner")) ? "500" : "10");
            mine.putIfAbsent("needPasswd", "0");
            mine.put("collect", KRoomActions.collects.getOrDefault(r.intParam("rid"), Collections.emptySet()).contains(r.me()) ? "1" : "0");
            return mine;
        });
    }

    /** The users that have the score in their profiles, highest first. */
    private static List<Integer> ranked(ApiRequest r, String score) {
        List<Integer> uids = new ArrayList<>();
        for (Map.Entry<Integer, Map<String, Object>> u : r.store.users.entrySet()) if (u.getValue().get(score) != null) uids.add(u.getKey());
        uids.sort((a, b) -> ((Number) r.store.users.get(b).get(score)).intValue() - ((Number) r.store.users.get(a).get(score)).intValue());
        return uids;
    }

    /** The avatars of the first three users, as {url}. */
    private static List<Object> top3(ApiRequest r, List<Integer> uids) {
        List<Object> top = new ArrayList<>();
        for (int uid : uids.subList(0, Math.min(3, uids.size()))) {
            top.add(Collections.singletonMap("url", r.store.users.getOrDefault(uid, Collections.emptyMap()).getOrDefault("avatar", "")));
        }
        return top;
    }

    private static Map<String, Object> userRank(ApiRequest r, String score) throws ApiError {
        return ranks(r, ranked(r, score), uid -> r.store.users.get(uid).get(score));
    }

    /** {ranklist, myself} of the users in this order with their scores, in RankUserInfo's fields; 20 from "start". */
    static Map<String, Object> ranks(ApiRequest r, List<Integer> uids, java.util.function.Function<Integer, Object> score) throws ApiError {
        List<Object> ranked = new ArrayList<>();
        Map<String, Object> data = new LinkedHashMap<>();
        for (int i = 0; i < uids.size(); i++) {
            Map<String, Object> u = r.store.users.getOrDefault(uids.get(i), Collections.emptyMap()), item = new LinkedHashMap<>();
            item.put("uid", uids.get(i));
            item.put("nick", u.get("nick"));
            item.put("avatar", u.get("avatar"));
            item.put("level", String.valueOf(u.getOrDefault("level", 0)));
            item.put("medal", MeActions.worn(r, uids.get(i)));
            item.put("rank", i + 1);
            item.put("score", score.apply(uids.get(i)));
            ranked.add(item);
            if (uids.get(i) == r.me()) data.put("myself", item);
        }
        int start = Math.max(0, Math.min(ranked.size(), r.intParam("start")));
        data.put("ranklist", ranked.subList(start, Math.min(ranked.size(), start + 20)));
        return data;
    }

    /** The rooms, newest first; type 1 or 2 keeps that game type only. */
    private static List<Map<String, Object>> ofType(ApiRequest r, int type) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> room : r.store.rooms.values()) {
            if (type == 0 || String.valueOf(type).equals(String.valueOf(room.get("game_type")))) {
                all.add(room);
            }
        }
        all.sort((a, b) -> Integer.parseInt(String.valueOf(b.get("rid"))) - Integer.parseInt(String.valueOf(a.get("rid"))));
        return all;
    }

    private static Object types(ApiRequest r) {
        String host = r.exchange.getRequestURI().getHost();
        String prefix = host != null && host.startsWith("t.") ? "t." : "";
        List<Map<String, Object>> list = new ArrayList<>();
        String[][] types = {{"1", "KTV", "ktvmgr."}, {"2", "Radio", "radiomgr."}};
        for (String[] t : types) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("type", Integer.parseInt(t[0]));
            item.put("title", t[1]);
            item.put("sub_title", "");
            item.put("image", r.fileUrl("roomtype/" + t[0] + ".png"));
            item.put("mgrIp", prefix + t[2] + ApiServer.DOMAIN);
            item.put("mgrPort", 80);
            item.put("audioIp", prefix + t[2] + ApiServer.DOMAIN);
            item.put("audioPort", 80);
            list.add(item);
        }
        return list;
    }
}
