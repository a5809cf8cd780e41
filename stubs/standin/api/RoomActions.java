// Part of the stand-in for the app's HTTP API server (see ApiServer): room types and the square's
// room lists, creating a room and reading it back.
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
            data.put("topic", Collections.emptyList());
            return data;
        });
        // SquareManger 1201: {expire_time, data: rooms}, newest first, 20 a page from "start"
        ApiServer.ACTIONS.put("room.getRecommendRoom", r -> {
            List<Map<String, Object>> all = new ArrayList<>(r.store.rooms.values());
            Collections.reverse(all);
            int start = Math.max(0, Math.min(all.size(), r.intParam("start") * 20));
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
            String cover = "room/" + rid + ".png";
            if (r.files.containsKey("photo")) r.store.files.put(cover, r.files.get("photo"));
            r.store.rooms.get(rid).put("pic_url", r.fileUrl(cover));
            return Collections.singletonMap("rid", String.valueOf(rid));
        });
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
