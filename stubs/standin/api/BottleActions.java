// Part of the stand-in for the app's HTTP API server (see ApiServer): song bottles (likes, the home cards, swipes,
// plays).
package standin.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class BottleActions {

    static void register() {
        // RecommendFragment, SoundListAdapter, LastWeekAdapter...: a like of song "usid", counted once a user
        ApiServer.ACTIONS.put("bottle.likeBottle", r -> like(r, true));
        ApiServer.ACTIONS.put("bottle.unlikeBottle", r -> like(r, false));
        // DriftingBottleUtil.slideBottle: the user swiped to the card of song "usid" by "touid"; kept in the store
        ApiServer.ACTIONS.put("bottle.slideBottle", r -> {
            r.store.slides.computeIfAbsent(r.me(), k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(r.intParam("usid"));
            return Collections.singletonMap("usid", r.intParam("usid"));
        });
        // PlayerManager.reportPlayback: a play of song "usid" ended, played through ("finish" 1) or cut
        // short (0); counted on the work
        ApiServer.ACTIONS.put("bottle.playFinish", r -> {
            Map<String, Object> w = r.store.works.get(r.intParam("usid"));
            if (w == null) throw new ApiError("no such song");
            String key = r.intParam("finish") == 1 ? "plays_finished" : "plays_stopped";
            w.merge(key, 1, (a, b) -> (Integer) a + (Integer) b);
            return Collections.singletonMap(key, w.get(key));
        });
        // DriftingBottleUtil.requestRecommendBottles: the home cards, others' works newest first, 20 from "start"
        ApiServer.ACTIONS.put("bottle.getRecommendBottlesEx", r -> {
            List<Map<String, Object>> others = new ArrayList<>();
            for (Map<String, Object> w : r.store.works.values()) {
                if (!main(w).get("uid").equals(r.me())) others.add(w);
            }
            others.sort((a, b) -> (Integer) main(b).get("usid") - (Integer) main(a).get("usid"));
            int start = Math.max(0, Integer.parseInt(r.param("start", "0")));
            List<Object> users = new ArrayList<>();
            for (Map<String, Object> w : others.subList(Math.min(start, others.size()), Math.min(others.size(), start + 20))) {
                users.add(card(r, w));
            }
            return Collections.singletonMap("users", users);
        });
    }

    private static Object like(ApiRequest r, boolean on) throws ApiError {
        int count = r.store.like("bottle:" + r.intParam("usid"), r.me(), on);
        return Collections.singletonMap("likes", count);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> main(Map<String, Object> w) {
        return (Map<String, Object>) w.get("main");
    }

    private static Map<String, Object> card(ApiRequest r, Map<String, Object> w) throws ApiError {
        Map<String, Object> main = main(w);
        int usid = (Integer) main.get("usid");
        Map<String, Object> c = new LinkedHashMap<>();
        for (String k : new String[]{"name", "artist", "lyric_first", "lyric_second", "model", "desc", "music_id", "from_usid"}) {
            if (w.get(k) != null) c.put(k.equals("music_id") ? "musicId" : k, w.get(k));
        }
        c.put("usid", usid);
        c.put("singcnt", SongActions.sung(r.store, w.get("music_id")));
        c.put("uid", main.get("uid"));
        c.put("nick", main.get("nick"));
        c.put("avatar", main.get("avatar"));
        c.put("bottle", main.get("us_path"));
        c.put("likes", r.store.like("bottle:" + usid, -1, false));
        c.put("like_flag", r.store.likes.getOrDefault("bottle:" + usid, Collections.emptySet()).contains(r.me()) ? 1 : 0);
        int comments = 0;
        for (Map<String, Object> m : r.store.comments.values()) if (m.get("sc_usid").equals(usid) && m.get("sc_id").equals(0)) comments++;
        c.put("comments", comments);
        return c;
    }
}
