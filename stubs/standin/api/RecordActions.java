// Part of the stand-in for the app's HTTP API server (see ApiServer): publishing a recorded work
// (SoundBottleUtil.uploadSong: bottle.uploadSong, or bottle.uploadSongChorus for a take joined to
// work "usid") and a user's works as his timeline (SoundBottleUtil.getUserTimeline, MySoundFragment).
// The uploaded file "song" is kept among the served files and is the work's us_path; the song's name,
// artist and lyrics come from the accompaniment "musicId" names (SongActions) or the joined work.
package standin.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class RecordActions {

    static void register() {
        ApiServer.ACTIONS.put("bottle.uploadSong", r -> upload(r, 0));
        ApiServer.ACTIONS.put("bottle.uploadSongChorus", r -> {
            int from = r.intParam("usid");
            if (!r.store.works.containsKey(from)) throw new ApiError("no such song");
            return upload(r, from);
        });
        // {data: the works of "touid", newest first, 20 from "start"}
        ApiServer.ACTIONS.put("bottle.getUserTimelineEx", r -> {
            int touid = r.intParam("touid");
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> w : r.store.works.values()) {
                if (Integer.valueOf(touid).equals(main(w).get("uid"))) mine.add(w);
            }
            mine.sort((a, b) -> (Integer) main(b).get("usid") - (Integer) main(a).get("usid"));
            int start = Math.max(0, Integer.parseInt(r.param("start", "0")));
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> w : mine.subList(Math.min(start, mine.size()), Math.min(mine.size(), start + 20))) {
                data.add(item(r, w));
            }
            return Collections.singletonMap("data", data);
        });
    }

    private static Object upload(ApiRequest r, int from) throws ApiError {
        int me = r.me();
        byte[] song = r.files.get("song");
        if (song == null || song.length == 0) throw new ApiError("no song");
        Map<String, Object> w = new LinkedHashMap<>();
        int usid;
        synchronized (r.store.works) {
            usid = r.store.works.keySet().stream().max(Integer::compare).orElse(0) + 1;
            String path = "song/" + me + "/" + usid + ".mp3";
            r.store.files.put(path, song);
            Map<String, Object> user = r.store.users.get(me);
            Map<String, Object> main = new LinkedHashMap<>();
            main.put("uid", me);
            main.put("usid", usid);
            main.put("nick", user.get("nick"));
            main.put("avatar", user.get("avatar"));
            main.put("us_path", r.fileUrl(path));
            w.put("main", main);
            w.put("music_id", Integer.parseInt(r.param("musicId", "0")));
            w.put("model", Integer.parseInt(r.param("model", "0")));
            w.put("desc", r.param("desc", ""));
            w.put("duration", r.param("duration", "0"));
            w.put("us_addtime", System.currentTimeMillis() / 1000);
            // the song's name, artist and lyrics: those of the joined work, or of the accompaniment sung
            Map<String, Object> source = from > 0 ? r.store.works.get(from) : SongActions.song(r.store, w.get("music_id"));
            for (String k : new String[]{"name", "artist", "lyric_first", "lyric_second"}) {
                if (source != null && source.get(k) != null) w.put(k, source.get(k));
            }
            if (from > 0) w.put("from_usid", from);
            r.store.works.put(usid, w);
        }
        return Collections.singletonMap("usid", String.valueOf(usid));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> main(Map<String, Object> w) {
        return (Map<String, Object>) w.get("main");
    }

    private static Map<String, Object> item(ApiRequest r, Map<String, Object> w) {
        Map<String, Object> main = main(w);
        int usid = (Integer) main.get("usid");
        Map<String, Object> it = new LinkedHashMap<>();
        it.put("id", usid);
        it.put("type", 1);
        it.put("uid", main.get("uid"));
        it.put("nick", main.get("nick"));
        it.put("avatar", main.get("avatar"));
        it.put("path", main.get("us_path"));
        it.put("musicId", w.get("music_id"));
        it.put("name", w.get("name"));
        it.put("artist", w.get("artist"));
        it.put("lyric_first", w.get("lyric_first"));
        it.put("lyric_second", w.get("lyric_second"));
        it.put("model", w.get("model"));
        it.put("desc", w.get("desc"));
        it.put("duration", String.valueOf(w.get("duration")));
        it.put("addtime", w.get("us_addtime"));
        it.put("likes", r.store.like("bottle:" + usid, -1, false));
        int comments = 0;
        for (Map<String, Object> c : r.store.comments.values()) if (c.get("sc_usid").equals(usid) && c.get("sc_id").equals(0)) comments++;
        it.put("comments", comments);
        if (w.get("from_usid") != null) it.put("from_usid", w.get("from_usid"));
        return it;
    }
}
