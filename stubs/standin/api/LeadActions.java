// Part of the stand-in for the app's HTTP API server (see ApiServer): lead-singer versions (the
// judge stack, newest, month rank, the singers of one lead song, my versions) and the room
// popularity rank. A lead-singer version is a work in the store's works map that has a
// "torrent_id" (the lead song it sings); its likes are the store's "music:<id>" likes.
package standin.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class LeadActions {

    static void register() {
        // JudgePresenter: the versions of others the caller has not judged yet
        ApiServer.ACTIONS.put("room.getUserSingLeader", r -> {
            int me = r.me();
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> w : versions(r)) {
                String id = String.valueOf(w.get("id"));
                if (!w.get("uid").equals(me) && !judged(r, "music:" + id, me) && !judged(r, "judged:" + id, me)) {
                    out.add(version(r, w));
                }
            }
            return out;
        });
        // a judge's "unlike" also counts as judged; the like count itself is SongActions'
        ApiServer.Action unlike = ApiServer.ACTIONS.get("room.unlikeMusic");
        ApiServer.ACTIONS.put("room.unlikeMusic", r -> {
            r.store.like("judged:" + r.param("id"), r.me(), true);
            return unlike.answer(r);
        });
        // NewestPresenter: newest first
        ApiServer.ACTIONS.put("room.getSingLeadRecently", r -> page(r, sorted(r, versions(r), false), false));
        // MonthRankPresenter: most liked first, ranked from 1
        ApiServer.ACTIONS.put("room.getMusicTorrentRank", r -> page(r, sorted(r, versions(r), true), true));
        // RankPresenter: the singers of one lead song; type 1 newest, others most liked
        ApiServer.ACTIONS.put("room.getSingLeadRank", r -> {
            List<Map<String, Object>> of = new ArrayList<>();
            for (Map<String, Object> w : versions(r)) {
                if (String.valueOf(w.get("torrent_id")).equals(r.param("torrent_id"))) of.add(w);
            }
            boolean byLikes = r.intParam("type") != 1;
            return page(r, sorted(r, of, byLikes), byLikes);
        });
        // MyleadSingerPresenter: the caller's own versions
        ApiServer.ACTIONS.put("room.getMySingLead", r -> {
            int me = r.me();
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> w : versions(r)) {
                if (w.get("uid").equals(me)) mine.add(w);
            }
            return page(r, sorted(r, mine, false), false);
        });
        // MyleadSingerPresenter.delete: only the singer deletes his version
        ApiServer.ACTIONS.put("room.delMySingLead", r -> {
            Map<String, Object> w = r.store.works.get(r.intParam("id"));
            if (w == null || !w.containsKey("torrent_id") || !w.get("uid").equals(r.me())) throw new ApiError("not your song");
            r.store.works.remove(r.intParam("id"));
            return Collections.emptyMap();
        });
        // SingRankPresenter: users by the songs they sang in the quick-sing match (the store counts today's)
        ApiServer.ACTIONS.put("room.getUserQsingRank", r -> {
            List<Integer> uids = singers(r);
            List<Object> users = new ArrayList<>();
            Map<String, Object> data = new LinkedHashMap<>();
            for (int i = 0; i < uids.size(); i++) {
                Map<String, Object> u = r.store.users.getOrDefault(uids.get(i), Collections.emptyMap());
                Map<String, Object> ranked = new LinkedHashMap<>();
                ranked.put("uid", uids.get(i));
                ranked.put("nick", u.get("nick"));
                ranked.put("avatar", u.get("avatar"));
                ranked.put("level", String.valueOf(u.getOrDefault("level", 0)));
                ranked.put("rank", i + 1);
                ranked.put("score", r.store.matchPlays.get(uids.get(i)));
                users.add(ranked);
                if (uids.get(i) == r.me()) data.put("myself", ranked);
            }
            data.put("users", slice(r, users));
            return data;
        });
        // RoomRankPresenter / RankInRoomPresenter: rooms by popularity, and the room named by "rid"
        // (without one, the caller's own)
        ApiServer.ACTIONS.put("room.getRoomPopularRank", r -> {
            String mine = r.param("rid");
            String me = String.valueOf(r.me());
            List<Map<String, Object>> rooms = new ArrayList<>(r.store.rooms.values());
            rooms.sort(Comparator.comparingInt(m -> -((Number) m.getOrDefault("popular", 0)).intValue()));
            List<Object> ranked = new ArrayList<>();
            List<Object> myself = new ArrayList<>();
            for (int i = 0; i < rooms.size(); i++) {
                Map<String, Object> room = new LinkedHashMap<>(rooms.get(i));
                room.put("rank", i + 1);
                Object owner = r.store.users.getOrDefault(Integer.valueOf(String.valueOf(room.get("owner"))), Collections.emptyMap()).get("nick");
                room.put("nick", owner);
                ranked.add(room);
                if (mine == null ? me.equals(room.get("owner")) : String.valueOf(room.get("rid")).equals(mine)) myself.add(room);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("ranklist", slice(r, ranked));
            data.put("myself", myself);
            return data;
        });
    }

    /** The users by the songs they sang in the quick-sing match, most first. */
    static List<Integer> singers(ApiRequest r) {
        List<Integer> uids = new ArrayList<>(r.store.matchPlays.keySet());
        uids.sort(Comparator.comparingInt(u -> -r.store.matchPlays.get(u)));
        return uids;
    }

    private static boolean judged(ApiRequest r, String key, int uid) {
        Set<Integer> who = r.store.likes.get(key);
        return who != null && who.contains(uid);
    }

    private static List<Map<String, Object>> versions(ApiRequest r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> w : r.store.works.values()) {
            if (w.containsKey("torrent_id")) out.add(w);
        }
        return out;
    }

    private static int likes(ApiRequest r, Map<String, Object> w) {
        Set<Integer> who = r.store.likes.get("music:" + w.get("id"));
        return who == null ? 0 : who.size();
    }

    private static List<Map<String, Object>> sorted(ApiRequest r, List<Map<String, Object>> list, boolean byLikes) {
        list.sort(byLikes ? Comparator.comparingInt(w -> -likes(r, w))
                : Comparator.comparingLong(w -> -((Number) w.getOrDefault("time", 0)).longValue()));
        return list;
    }

    private static List<Object> page(ApiRequest r, List<Map<String, Object>> list, boolean ranked) throws ApiError {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> v = version(r, list.get(i));
            v.put("rank", ranked ? i + 1 : 0);
            out.add(v);
        }
        return slice(r, out);
    }

    private static List<Object> slice(ApiRequest r, List<Object> all) {
        int start = Math.max(0, Integer.parseInt(r.param("start", "0")));
        return start >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(start, Math.min(all.size(), start + 20)));
    }

    /** The version with its singer, counts and the caller's like and follow. */
    private static Map<String, Object> version(ApiRequest r, Map<String, Object> w) throws ApiError {
        int me = r.me();
        Map<String, Object> v = new LinkedHashMap<>(w);
        Map<String, Object> singer = r.store.users.getOrDefault((Integer) w.get("uid"), Collections.emptyMap());
        v.put("nick", singer.get("nick"));
        v.put("avatar", singer.get("avatar"));
        if (!singer.isEmpty()) {
            // the judge card shows the singer's age, zone, sex and sign as the profile gives them
            Map<String, Object> profile = UserActions.profile(r, singer);
            for (String key : new String[]{"age", "zone", "sex", "sign"}) v.put(key, profile.get(key));
        }
        v.put("likes", likes(r, w));
        v.put("like_flag", judged(r, "music:" + w.get("id"), me) ? 1 : 0);
        Set<Integer> follows = r.store.follows.get(me);
        v.put("relation", follows != null && follows.contains(w.get("uid")) ? "1" : "0");
        v.put("subs", v.get("relation"));
        List<Map<String, Object>> same = new ArrayList<>();
        for (Map<String, Object> o : versions(r)) {
            if (String.valueOf(o.get("torrent_id")).equals(String.valueOf(w.get("torrent_id")))) same.add(o);
        }
        v.put("sing_count", same.size());
        // the avatars of the lead song's three most liked singers
        List<Object> top3 = new ArrayList<>();
        for (Map<String, Object> o : sorted(r, same, true).subList(0, Math.min(3, same.size()))) {
            top3.add(r.store.users.getOrDefault((Integer) o.get("uid"), Collections.emptyMap()).get("avatar"));
        }
        v.put("top3", top3);
        return v;
    }
}
