// Part of the stand-in for the app's HTTP API server (see ApiServer): messages and friends
// (follow, friends, user and friend search, blacklist, the official notices). A new follow, and a
// comment or reply (SongActions), send the user it goes to the server's interactive notice through
// the IM stand-in.
package standin.api;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMLocalStore;
import com.tencent.imsdk.TIMMessage;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class MsgActions {

    static void register() {
        // NewFocusFansUtil.subscribe / unsubscribe (PrivateChatActivity, SearchUserActivity...)
        ApiServer.ACTIONS.put("user.subcribe", r -> follow(r, true));
        ApiServer.ACTIONS.put("user.unsubcribe", r -> follow(r, false));
        // RoomUsersFragment.focusAll: each of "ids" ("a,b") followed as user.subcribe does; one
        // refused doesn't keep the others from being followed, and the first refusal is the answer
        ApiServer.ACTIONS.put("user.batchSubcribe", r -> {
            ApiError refused = null;
            for (String id : r.param("ids", "").split(",")) {
                try {
                    follow(r, Integer.parseInt(id.trim()), true);
                } catch (NumberFormatException e) {
                    if (refused == null) refused = new ApiError("bad id: " + id);
                } catch (ApiError e) {
                    if (refused == null) refused = e;
                }
            }
            if (refused != null) throw refused;
            return true;
        });
        // ContactsFriendsFragment: the users followed both ways, a page from "start"
        ApiServer.ACTIONS.put("user.getFriendList", r -> page(r, friends(r)));
        // ContactsFriendsFragment search: the friends whose nick holds "nick"
        ApiServer.ACTIONS.put("search.friendSearch", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> u : friends(r)) {
                if (String.valueOf(u.get("nick")).contains(r.param("nick", ""))) out.add(u);
            }
            return out;
        });
        // SearchUserActivity: {users: the users whose nick or uid holds "keyWord"}, with issub
        ApiServer.ACTIONS.put("search.userSearch", r -> {
            String key = r.param("keyWord", "");
            List<Integer> found = new ArrayList<>();
            for (Map.Entry<Integer, Map<String, Object>> e : r.store.users.entrySet()) {
                if (e.getKey() != r.me() && (String.valueOf(e.getValue().get("nick")).contains(key)
                        || String.valueOf(e.getKey()).equals(key))) found.add(e.getKey());
            }
            Collections.sort(found);
            return users(r, page(r, found));
        });
        // NewFocusFansUtil: block, unblock, and whether "touid" is on the user's blacklist
        ApiServer.ACTIONS.put("report.addBlackList", r -> block(r, true));
        ApiServer.ACTIONS.put("report.delBlackList", r -> block(r, false));
        ApiServer.ACTIONS.put("report.checkInBlackList", r -> Collections.singletonMap("inblacklist",
                set(r.store.blacklists, r.me()).contains(r.intParam("touid")) ? 1 : 0));
        // MsgListFragment: the official notices' row, the newest notice's title and time and how
        // many the store holds (nothing here marks one read)
        ApiServer.ACTIONS.put("notice.checkNotice", r -> {
            r.me();
            List<Map<String, Object>> notices = r.store.notices;
            Map<String, Object> newest = notices.isEmpty() ? Collections.emptyMap() : notices.get(notices.size() - 1);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("title", newest.getOrDefault("title", ""));
            out.put("count", notices.size());
            out.put("time", newest.getOrDefault("time", 0));
            return out;
        });
    }

    static Set<Integer> set(Map<Integer, Set<Integer>> map, int uid) {
        return map.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
    }

    private static List<Integer> following(ApiRequest r, int uid) {
        List<Integer> out = new ArrayList<>(set(r.store.follows, uid));
        Collections.sort(out);
        return out;
    }

    private static Object follow(ApiRequest r, boolean on) throws ApiError {
        return follow(r, r.intParam("touid"), on);
    }

    private static Object follow(ApiRequest r, int to, boolean on) throws ApiError {
        if (r.store.users.get(to) == null) throw new ApiError("no such user: " + to);
        if (on && set(r.store.blacklists, to).contains(r.me())) throw new ApiError(20001, "blocked by this user");
        if (on) {
            if (set(r.store.follows, r.me()).add(to)) followNotice(r, to);
        } else set(r.store.follows, r.me()).remove(to);
        return true;
    }

    /** A new follow, told to the user followed. */
    private static void followNotice(ApiRequest r, int to) throws ApiError {
        Map<String, Object> data = sender(r, "fromUid");
        data.put("msgType", 3);
        data.put("time", System.currentTimeMillis() / 1000);
        data.put("toUid", to);
        notice(to, data);
    }

    /** A comment on a work (type 0) or a reply to comment sc_id (type 1), told to its touid unless that is the writer. */
    static void commentNotice(ApiRequest r, Map<String, Object> c) throws ApiError {
        int to = (Integer) c.get("touid");
        if (to == r.me() || r.store.users.get(to) == null) return;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("msgType", 1);
        data.put("type", (Integer) c.get("sc_id") == 0 ? 0 : 1);
        data.put("sc_content", c.get("sc_content"));
        data.put("sc_time", c.get("sc_time"));
        data.put("from_info", sender(r, "uid"));
        data.put("to_sc_id", c.get("sc_id"));
        data.put("sc_usid", c.get("sc_usid"));
        data.put("touid", to);
        notice(to, data);
    }

    /** The caller's uid (under uidKey), nick and avatar. */
    private static Map<String, Object> sender(ApiRequest r, String uidKey) throws ApiError {
        Map<String, Object> p = UserActions.profile(r, r.store.users.get(r.me()));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put(uidKey, r.me());
        out.put("nick", p.get("nick"));
        out.put("avatar", p.get("avatar"));
        return out;
    }

    /** The server's interactive notice (custom type 200, as ImUtil reads it) to the user, from the system account 10000. */
    private static void notice(int to, Map<String, Object> data) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setDesc("{\"type\":200}");
        elem.setData(ApiServer.GSON.toJson(data).getBytes(StandardCharsets.UTF_8));
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        TIMLocalStore.send("10000", String.valueOf(to), msg);
    }

    private static Object block(ApiRequest r, boolean on) throws ApiError {
        int to = r.intParam("touid");
        if (on) set(r.store.blacklists, r.me()).add(to);
        else set(r.store.blacklists, r.me()).remove(to);
        return true;
    }

    /** Profiles of the users followed both ways, "friend" 2 as the app reads it. */
    private static List<Map<String, Object>> friends(ApiRequest r) throws ApiError {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int uid : following(r, r.me())) {
            if (set(r.store.follows, uid).contains(r.me())) out.add(profile(r, uid));
        }
        return out;
    }

    private static <T> List<T> page(ApiRequest r, List<T> all) {
        int start = Math.min(all.size(), Math.max(0, Integer.parseInt(r.param("start", "0"))));
        return all.subList(start, Math.min(all.size(), start + 20));
    }

    private static Map<String, Object> users(ApiRequest r, List<Integer> uids) throws ApiError {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int uid : uids) list.add(profile(r, uid));
        return Collections.singletonMap("users", list);
    }

    static Map<String, Object> profile(ApiRequest r, int uid) throws ApiError {
        Map<String, Object> p = UserActions.profile(r, r.store.users.get(uid));
        boolean mine = set(r.store.follows, r.me()).contains(uid);
        boolean theirs = set(r.store.follows, uid).contains(r.me());
        p.put("issub", mine ? "1" : "0");
        p.put("friend", mine && theirs ? 2 : mine ? 1 : 0);
        return p;
    }
}
