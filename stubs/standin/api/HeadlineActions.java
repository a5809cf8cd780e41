// Part of the stand-in for the app's HTTP API server (see ApiServer): the headline wall (its feed,
// posting a paid headline, the user's surf records).
package standin.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class HeadlineActions {

    static void register() {
        // SquareFragment's headline banner (larUrl + surfBroadcastPath): {msgs} newest first, each
        // uid, avatar, type, rid and the banner's texts "content" (the poster and the message)
        ApiServer.ACTIONS.put("/api/surf/broadcast", r -> {
            List<Object> msgs = new ArrayList<>();
            for (Map<String, Object> h : newestFirst(r)) {
                Map<String, Object> m = new LinkedHashMap<>();
                for (String k : new String[]{"uid", "avatar", "type", "rid"}) m.put(k, String.valueOf(h.get(k)));
                m.put("content", Arrays.asList(String.valueOf(h.get("nick")), String.valueOf(h.get("msg"))));
                msgs.add(m);
            }
            return Collections.singletonMap("msgs", msgs);
        });
        // HeadlineNewsWallActivity (surfMsgListPath): {records} newest first and the user's {coins}
        ApiServer.ACTIONS.put("/api/surf/msg/list", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("records", newestFirst(r));
            data.put("coins", String.valueOf(r.store.users.get(r.me()).getOrDefault("coins", 0)));
            return data;
        });
        // PostMsgFragment (surfMsgPublishPath): "msg" shown "num" times, type 0 at 100 coins a time,
        // type 1 at 1000; paid from the user's coins, refused past them
        ApiServer.ACTIONS.put("/api/surf/msg/publish", r -> {
            Map<String, Object> u = r.store.users.get(r.me());
            int num = r.intParam("num"), type = r.intParam("type");
            int cost = num * (type == 0 ? 100 : 1000), coins = ((Number) u.getOrDefault("coins", 0)).intValue();
            if (num < 1 || cost > coins) throw new ApiError("balance too low");
            if (r.param("msg", "").trim().isEmpty()) throw new ApiError("message needed");
            u.put("coins", coins - cost);
            Map<String, Object> h = new LinkedHashMap<>();
            h.put("uid", String.valueOf(r.me()));
            h.put("nick", u.getOrDefault("nick", ""));
            h.put("avatar", u.getOrDefault("avatar", ""));
            h.put("type", String.valueOf(type));
            h.put("num", String.valueOf(num));
            h.put("msg", r.param("msg"));
            h.put("rid", "0");
            r.store.headlines.add(h);
            return Collections.singletonMap("coins", String.valueOf(coins - cost));
        });
        // TaoBaoRecordingActivity (surfRecordsPath): {records} of the user's "surf_records"
        // (gift_name, stime, amount), newest first
        ApiServer.ACTIONS.put("/api/surf/records", r -> {
            Object mine = r.store.users.get(r.me()).getOrDefault("surf_records", Collections.emptyList());
            List<Object> records = new ArrayList<>((List<?>) mine);
            Collections.reverse(records);
            return Collections.singletonMap("records", records);
        });
    }

    private static List<Map<String, Object>> newestFirst(ApiRequest r) {
        List<Map<String, Object>> all = new ArrayList<>(r.store.headlines);
        Collections.reverse(all);
        return all;
    }
}
