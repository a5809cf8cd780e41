// Part of the stand-in for the app's HTTP API server (see ApiServer): song works, their comments
// and joined versions (the song page, CommentDetialsActivity, MySoundFragment, LeadSingerTask), and
// the accompaniments (search, hot searches, the rank, lyrics sent in by users); tests reach the
// accompaniments through data(store).
package standin.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class SongActions {
    private static final AtomicInteger nextCommentId = new AtomicInteger(1);

    /** This area's part of one server's store. */
    public static class Data {
        /** The accompaniments, in the fields of SongItem (id, name, artist, lyric_first, lyric_second) and a "type" (1: free singing). */
        public final List<Map<String, Object>> songs = new CopyOnWriteArrayList<>();
        /** Lyrics sent in (bottle.uploadBottleScript): uid, type, artist, name, lyric_first. */
        public final List<Map<String, Object>> scripts = new CopyOnWriteArrayList<>();
        /** Works reported for review (report.reportMusicAudit): uid, id. */
        public final List<Map<String, Object>> reports = new CopyOnWriteArrayList<>();
    }

    private static final Map<ApiStore, Data> DATA = Collections.synchronizedMap(new WeakHashMap<>());

    public static Data data(ApiStore store) {
        return DATA.computeIfAbsent(store, s -> new Data());
    }

    static void register() {
        // SearchSongUtil.searchMusic: {music, free} accompaniments whose name or artist holds "keyWord", 20 from "start"
        ApiServer.ACTIONS.put("search.musicSearch", r -> {
            String key = r.param("keyWord", "").toLowerCase();
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> m : ranked(r)) {
                if (String.valueOf(m.get("name")).toLowerCase().contains(key) || String.valueOf(m.get("artist")).toLowerCase().contains(key)) found.add(m);
            }
            List<Object> music = new ArrayList<>();
            List<Object> free = new ArrayList<>();
            for (Object m : page(found, r)) ("1".equals(String.valueOf(((Map<?, ?>) m).get("type"))) ? free : music).add(m);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("music", music);
            data.put("free", free);
            return data;
        });
        // SearchSongUtil.searchRoomMusic: the room's songs (KMusic: id, name, singer and artist, url, lyric) whose name or artist holds "keyWord", 20 from "start"
        ApiServer.ACTIONS.put("search.roomMusicSearch", r -> {
            String key = r.param("keyWord", "").toLowerCase();
            List<Object> found = new ArrayList<>();
            for (Map<String, Object> m : data(r.store).songs) {
                if (!String.valueOf(m.get("name")).toLowerCase().contains(key) && !String.valueOf(m.get("artist")).toLowerCase().contains(key)) continue;
                Map<String, Object> music = new LinkedHashMap<>();
                music.put("id", m.get("id"));
                music.put("name", m.get("name"));
                music.put("singer", m.get("artist"));
                music.put("artist", m.get("artist"));
                music.put("url", r.fileUrl("music/" + m.get("id") + ".mp3"));
                music.put("lyric", m.containsKey("lyric_first") ? m.get("lyric_first") : "");
                found.add(music);
            }
            return page(found, r);
        });
        // SearchSongUtil.getHotSearch: {singer, music}, the artists and names of the most sung accompaniments
        ApiServer.ACTIONS.put("search.getHotSearch", r -> {
            List<String> singers = new ArrayList<>();
            List<String> music = new ArrayList<>();
            for (Map<String, Object> m : ranked(r)) {
                if (singers.size() < 5 && !singers.contains(String.valueOf(m.get("artist")))) singers.add(String.valueOf(m.get("artist")));
                if (music.size() < 5) music.add(String.valueOf(m.get("name")));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("singer", singers);
            data.put("music", music);
            return data;
        });
        // SearchRecomActivity: the accompaniments, most sung first, 20 from "start"
        ApiServer.ACTIONS.put("bottle.getBottleMusicRank", r -> page(new ArrayList<>(ranked(r)), r));
        // UploadTextActivity: lyrics of a song the catalogue lacks
        ApiServer.ACTIONS.put("bottle.uploadBottleScript", r -> {
            Map<String, Object> script = new LinkedHashMap<>();
            script.put("uid", r.me());
            script.put("type", r.param("type", ""));
            for (String key : new String[]{"artist", "name", "lyric_first"}) {
                if (r.param(key, "").trim().isEmpty()) throw new ApiError("no " + key);
                script.put(key, r.param(key));
            }
            data(r.store).scripts.add(script);
            return Collections.emptyMap();
        });
        // SongDetialsPresenter.loadSong: the work with its counts and the caller's like
        ApiServer.ACTIONS.put("comment.bottleInfo", r -> info(r, work(r, r.intParam("usid"))));
        // CommentPresenter: top comments of a work, newest first, from "start"
        ApiServer.ACTIONS.put("comment.bottleCommentList", r -> {
            int usid = r.intParam("usid");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : comments(r.store, usid, 0)) list.add(comment(r, c, true));
            return page(list, r);
        });
        // SubCommentPresenter: one comment and its replies
        ApiServer.ACTIONS.put("comment.commentCommentList", r -> {
            Map<String, Object> parent = r.store.comments.get(r.intParam("sc_id"));
            if (parent == null) throw new ApiError("no such comment");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> c : comments(r.store, r.intParam("usid"), r.intParam("sc_id"))) list.add(comment(r, c, false));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("commentInfo", comment(r, parent, true));
            data.put("ccList", page(list, r));
            return data;
        });
        // SongActionCore.addComment: a comment on the work, or a reply to comment "sc_id"
        ApiServer.ACTIONS.put("comment.addComment", r -> {
            int usid = r.intParam("usid");
            work(r, usid);
            String content = r.param("content", "");
            if (content.isEmpty()) throw new ApiError("empty comment");
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("id", nextCommentId.getAndIncrement());
            c.put("sc_usid", usid);
            c.put("sc_id", r.intParam("sc_id"));
            c.put("sc_content", content);
            c.put("sc_time", System.currentTimeMillis() / 1000);
            c.put("uid", r.me());
            c.put("touid", Integer.parseInt(r.param("touid", "0")));
            r.store.comments.put((Integer) c.get("id"), c);
            MsgActions.commentNotice(r, c);
            return comment(r, c, false);
        });
        // SongActionCore.deleteComment: only the writer deletes his comment
        ApiServer.ACTIONS.put("comment.delMyComment", r -> {
            Map<String, Object> c = r.store.comments.get(r.intParam("sc_id"));
            if (c == null || !c.get("uid").equals(r.me())) throw new ApiError("not your comment");
            r.store.comments.remove(r.intParam("sc_id"));
            return Collections.emptyMap();
        });
        ApiServer.ACTIONS.put("comment.praiseComment", r -> praise(r, true));
        ApiServer.ACTIONS.put("comment.unpraiseComment", r -> praise(r, false));
        // SongPresenter: the versions joined to the work
        ApiServer.ACTIONS.put("comment.get17SingList", r -> {
            int usid = r.intParam("usid");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> w : r.store.works.values()) {
                if (Integer.valueOf(usid).equals(w.get("from_usid"))) list.add(join(r, w));
            }
            return page(list, r);
        });
        // SoundBottleUtil.deleteSong / SongPresenter.deleteSong: only the singer deletes his work
        ApiServer.ACTIONS.put("bottle.deleteSong", r -> {
            Map<String, Object> w = work(r, r.intParam("id"));
            if (!main(w).get("uid").equals(r.me())) throw new ApiError("not your song");
            r.store.works.remove(r.intParam("id"));
            return Collections.emptyMap();
        });
        // SingerListHotFragment (type 0, most liked first), LastWeekFragment (type 1, the last seven days,
        // most liked first), LatestSingersFragment (type 2, newest first): the works sung to accompaniment "music_id"
        ApiServer.ACTIONS.put("singWeek.singTopRank", r -> page(new ArrayList<>(singers(r, r.intParam("type"))), r));
        // SingerListActivity: the accompaniment "music_id" and the avatars of its three most liked singers of the last week
        ApiServer.ACTIONS.put("singWeek.getMusicInfo", r -> {
            Map<String, Object> song = song(r.store, r.intParam("music_id"));
            if (song == null) throw new ApiError("no such song");
            List<Object> users = new ArrayList<>();
            for (Map<String, Object> w : singers(r, 1)) {
                if (users.size() < 3) users.add(user(r.store, main(w).get("uid")));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("music_info", song);
            data.put("user_info", users);
            return data;
        });
        // LeadSingerTask: likes of a lead-singer work, and its report
        ApiServer.ACTIONS.put("room.likeMusic", r -> Collections.singletonMap("likes", r.store.like("music:" + r.param("id"), r.me(), true)));
        ApiServer.ACTIONS.put("room.unlikeMusic", r -> Collections.singletonMap("likes", r.store.like("music:" + r.param("id"), r.me(), false)));
        ApiServer.ACTIONS.put("report.reportMusicAudit", r -> {
            if (!r.store.works.containsKey(r.intParam("id"))) throw new ApiError("no such song");
            Map<String, Object> report = new LinkedHashMap<>();
            report.put("uid", r.me());
            report.put("id", r.intParam("id"));
            data(r.store).reports.add(report);
            return true;
        });
    }

    /** The accompaniments with their singer counts, most sung first. */
    private static List<Map<String, Object>> ranked(ApiRequest r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : data(r.store).songs) {
            Map<String, Object> song = new LinkedHashMap<>(m);
            song.put("singcnt", sung(r.store, m.get("id")));
            list.add(song);
        }
        list.sort((a, b) -> (Integer) b.get("singcnt") - (Integer) a.get("singcnt"));
        return list;
    }

    /** How many works are sung to accompaniment "id". */
    static int sung(ApiStore store, Object id) {
        int sung = 0;
        for (Map<String, Object> w : store.works.values()) if (id != null && String.valueOf(id).equals(String.valueOf(w.get("music_id")))) sung++;
        return sung;
    }

    /** The accompaniment "id", or null. */
    static Map<String, Object> song(ApiStore store, Object id) {
        for (Map<String, Object> m : data(store).songs) {
            if (String.valueOf(id).equals(String.valueOf(m.get("id")))) return m;
        }
        return null;
    }

    /** The works sung to accompaniment "music_id": type 0 most liked first, 1 the same of the last seven days, 2 newest first. */
    private static List<Map<String, Object>> singers(ApiRequest r, int type) throws ApiError {
        long weekAgo = System.currentTimeMillis() / 1000 - 7 * 24 * 3600;
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> w : r.store.works.values()) {
            if (!Integer.valueOf(r.intParam("music_id")).equals(w.get("music_id"))) continue;
            if (type == 1 && ((Number) w.getOrDefault("us_addtime", 0L)).longValue() < weekAgo) continue;
            found.add(info(r, w));
        }
        found.sort((a, b) -> type == 2 ? (Integer) main(b).get("usid") - (Integer) main(a).get("usid") : (Integer) b.get("likes") - (Integer) a.get("likes"));
        return found;
    }

    private static Map<String, Object> work(ApiRequest r, int usid) throws ApiError {
        Map<String, Object> w = r.store.works.get(usid);
        if (w == null) throw new ApiError("no such song");
        return w;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> main(Map<String, Object> w) {
        return (Map<String, Object>) w.get("main");
    }

    private static List<Map<String, Object>> comments(ApiStore store, int usid, int parent) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : store.comments.values()) {
            if (c.get("sc_usid").equals(usid) && c.get("sc_id").equals(parent)) list.add(c);
        }
        list.sort((a, b) -> (Integer) b.get("id") - (Integer) a.get("id"));
        return list;
    }

    private static List<Object> page(List<Object> all, ApiRequest r) {
        int start = Math.max(0, Integer.parseInt(r.param("start", "0")));
        return start >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(start, Math.min(all.size(), start + 20)));
    }

    private static Map<String, Object> info(ApiRequest r, Map<String, Object> w) throws ApiError {
        Map<String, Object> data = new LinkedHashMap<>(w);
        int usid = (Integer) main(w).get("usid");
        data.put("likes", r.store.like("bottle:" + usid, -1, false));
        data.put("is_like", r.store.likes.getOrDefault("bottle:" + usid, Collections.emptySet()).contains(r.me()) ? 1 : 0);
        data.put("comments", comments(r.store, usid, 0).size());
        int joined = 0;
        for (Map<String, Object> o : r.store.works.values()) if (Integer.valueOf(usid).equals(o.get("from_usid"))) joined++;
        data.put("sing_counts", joined);
        return data;
    }

    private static Map<String, Object> join(ApiRequest r, Map<String, Object> w) throws ApiError {
        Map<String, Object> main = main(w);
        Map<String, Object> data = info(r, w);
        data.remove("main");
        data.put("us_uid", main.get("uid"));
        data.put("usid", main.get("usid"));
        data.put("us_path", main.get("us_path"));
        data.put("nick", main.get("nick"));
        data.put("avatar", main.get("avatar"));
        return data;
    }

    private static Map<String, Object> user(ApiStore store, Object uid) {
        Map<String, Object> u = new LinkedHashMap<>();
        Map<String, Object> known = store.users.get(uid);
        u.put("uid", uid);
        u.put("nick", known == null ? "" : known.get("nick"));
        u.put("avatar", known == null ? "" : known.get("avatar"));
        return u;
    }

    private static Map<String, Object> comment(ApiRequest r, Map<String, Object> c, boolean withReplies) throws ApiError {
        Map<String, Object> data = new LinkedHashMap<>();
        int id = (Integer) c.get("id");
        data.put("id", id);
        data.put("sc_to", c.get("sc_usid"));
        data.put("sc_usid", c.get("sc_usid"));
        data.put("to_sc_id", c.get("sc_id"));
        data.put("sc_content", c.get("sc_content"));
        data.put("sc_time", c.get("sc_time"));
        data.put("sc_praise", r.store.like("comment:" + id, -1, false));
        data.put("is_praise", r.store.likes.getOrDefault("comment:" + id, Collections.emptySet()).contains(r.me()) ? 1 : 0);
        data.put("from_info", user(r.store, c.get("uid")));
        data.put("cc_from_info", user(r.store, c.get("uid")));
        int touid = (Integer) c.get("touid");
        data.put("type", touid > 0 && (Integer) c.get("sc_id") > 0 ? 1 : 0);
        if (touid > 0) {
            data.put("to_info", user(r.store, touid));
            data.put("cc_to_info", user(r.store, touid));
        }
        if (withReplies) {
            List<Object> replies = new ArrayList<>();
            for (Map<String, Object> reply : comments(r.store, (Integer) c.get("sc_usid"), id)) replies.add(comment(r, reply, false));
            data.put("sc_comments", replies.size());
            data.put("ccList", replies.size() > 3 ? replies.subList(0, 3) : replies);
        }
        return data;
    }

    private static Object praise(ApiRequest r, boolean on) throws ApiError {
        r.store.like("comment:" + r.intParam("sc_id"), r.me(), on);
        return Collections.singletonMap("is_ok", "1");
    }
}
