// Part of the stand-in for the app's HTTP API server (see ApiServer): the Me area — the follows and
// fans lists (user.getSubcribeList, getFansList), the black list (report.getBlackList), the album (user.getUserPhotos/uploadPhoto/deletePhoto, the photo file kept
// among the served files), medals (medal.*: a user's medals, wearing them in slots, segments),
// gifts received (gift.getReceieveGift), profile option lists (user.getCommonCnf, the option an update names), feedback (user.feedback) and the daily
// sign-in (task.hasSignIn/signIn). The medals, segments, option lists and sign-in rewards a test needs are put into its data
// through data(store).
package standin.api;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class MeActions {

    /** This area's part of one server's store. */
    public static class Data {
        /** uid -> its photos {id, uid, path, create_at, delete_at}. */
        public final Map<Integer, List<Map<String, Object>>> photos = new ConcurrentHashMap<>();
        /** uid -> its medals in the fields of NewMedal (id, type, slot "0" while not worn, url...). */
        public final Map<Integer, List<Map<String, Object>>> medals = new ConcurrentHashMap<>();
        /** The segments {level, name, score}. */
        public final List<Map<String, Object>> segments = new CopyOnWriteArrayList<>();
        /** Option lists of user.getCommonCnf by type: {id, name}. */
        public final Map<Integer, List<Map<String, Object>>> commonCnf = new ConcurrentHashMap<>();
        /** Feedback received: {uid, type, content}. */
        public final List<Map<String, Object>> feedback = new CopyOnWriteArrayList<>();
        /** uid -> the gifts it received, by gift id: {id, image, num} (RoomServer.gift records them). */
        public final Map<Integer, Map<Integer, Map<String, Object>>> received = new ConcurrentHashMap<>();
        /** The beans of each day of the sign-in round; none: no daily sign-in is offered. */
        public final List<Integer> signBeans = new CopyOnWriteArrayList<>();
        /** uid -> the days it signed in on. */
        public final Map<Integer, Set<LocalDate>> signedDays = new ConcurrentHashMap<>();
        final AtomicInteger nextPhoto = new AtomicInteger(1);
    }

    private static final Map<ApiStore, Data> DATA = Collections.synchronizedMap(new WeakHashMap<>());

    public static Data data(ApiStore store) {
        return DATA.computeIfAbsent(store, s -> new Data());
    }

    static void register() {
        // NewFocusFansUtil 1/2: {users: profiles}, friend "1" where the follow goes both ways
        // (following, blocking and the friend list are MsgActions')
        ApiServer.ACTIONS.put("user.getSubcribeList", r -> users(r, new ArrayList<>(set(r.store.follows, r.me()))));
        ApiServer.ACTIONS.put("user.getFansList", r -> users(r, fans(r, r.me())));
        ApiServer.ACTIONS.put("report.getBlackList", r -> {
            List<Object> list = new ArrayList<>();
            for (int uid : set(r.store.blacklists, r.me())) {
                Map<String, Object> user = r.store.users.get(uid);
                if (user != null) list.add(UserActions.profile(r, user));
            }
            return page(r, list);
        });

        // GiftListActivity: {gifts: {id, image, num}, sum}
        ApiServer.ACTIONS.put("gift.getReceieveGift", r -> {
            List<Object> gifts = new ArrayList<>(data(r.store).received.getOrDefault(target(r), Collections.emptyMap()).values());
            int sum = 0;
            for (Object g : gifts) sum += (Integer) ((Map<?, ?>) g).get("num");
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("gifts", gifts);
            out.put("sum", sum);
            return out;
        });

        // Album: {photos, lock}, newest first, 10 a page from "start"
        ApiServer.ACTIONS.put("user.getUserPhotos", r -> {
            int uid = r.params.containsKey("touid") ? r.intParam("touid") : r.me();
            List<Map<String, Object>> all = new ArrayList<>(list(data(r.store).photos, uid));
            Collections.reverse(all);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("photos", page(r, new ArrayList<>(all)));
            out.put("lock", false);
            return out;
        });
        // UploadPhotoTask: file "photo"; answers {url, id}
        ApiServer.ACTIONS.put("user.uploadPhoto", r -> {
            int me = r.me();
            byte[] file = r.files.get("photo");
            if (file == null || file.length == 0) throw new ApiError("no photo");
            int id = data(r.store).nextPhoto.getAndIncrement();
            String path = "photo/" + me + "/" + id + ".jpg";
            r.store.files.put(path, file);
            Map<String, Object> photo = new LinkedHashMap<>();
            photo.put("id", id);
            photo.put("uid", me);
            photo.put("path", r.fileUrl(path));
            photo.put("create_at", System.currentTimeMillis() / 1000);
            photo.put("delete_at", 0);
            list(data(r.store).photos, me).add(photo);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("url", photo.get("path"));
            out.put("id", id);
            return out;
        });
        ApiServer.ACTIONS.put("user.deletePhoto", r -> {
            int pid = r.intParam("pid");
            if (!list(data(r.store).photos, r.me()).removeIf(p -> p.get("id").equals(pid))) throw new ApiError("no such photo");
            return true;
        });

        // Medals
        ApiServer.ACTIONS.put("medal.getUserMedalListAll", r -> list(data(r.store).medals, target(r)));
        // MedalFragment (MedalUtil.getMedalList): every medal any user holds, the target's own where
        // it holds one, else at level 0 (not earned)
        ApiServer.ACTIONS.put("medal.getMedalListAll", r -> {
            Map<String, Map<String, Object>> all = new LinkedHashMap<>();
            for (Map<String, Object> m : list(data(r.store).medals, target(r))) all.put(String.valueOf(m.get("id")), m);
            for (List<Map<String, Object>> held : data(r.store).medals.values()) {
                for (Map<String, Object> m : held) {
                    Map<String, Object> unearned = new LinkedHashMap<>(m);
                    unearned.put("level", 0);
                    all.putIfAbsent(String.valueOf(m.get("id")), unearned);
                }
            }
            return new ArrayList<>(all.values());
        });
        // MedalUtil.adornMedal / unadornMedal: {rescode 0}
        ApiServer.ACTIONS.put("medal.adornMedal", r -> wear(r, String.valueOf(r.intParam("slot"))));
        ApiServer.ACTIONS.put("medal.unAdornMedal", r -> wear(r, "0"));
        // MedalUtil.getUserAdornedMedals: the worn medals and the user's segment
        ApiServer.ACTIONS.put("medal.getUserMedalListAdorn", r -> {
            int uid = target(r);
            List<Map<String, Object>> worn = new ArrayList<>();
            for (Map<String, Object> m : list(data(r.store).medals, uid)) {
                if (!"0".equals(String.valueOf(m.get("slot")))) worn.add(m);
            }
            Map<String, Object> user = r.store.users.getOrDefault(uid, Collections.emptyMap());
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("medal", worn);
            out.put("achieve", list(data(r.store).medals, uid).size());
            out.put("count", worn.size());
            out.put("days", 0);
            out.put("level", user.getOrDefault("level", "0"));
            out.put("levelName", user.getOrDefault("levelName", ""));
            out.put("singerScore", user.getOrDefault("singerScore", "0"));
            return out;
        });
        ApiServer.ACTIONS.put("medal.getSegmentList", r -> data(r.store).segments);

        // The option lists a test put in; the zones (type 1) otherwise stay UserActions'
        ApiServer.Action zones = ApiServer.ACTIONS.get("user.getCommonCnf");
        ApiServer.ACTIONS.put("user.getCommonCnf", r -> data(r.store).commonCnf.containsKey(r.intParam("type"))
                ? data(r.store).commonCnf.get(r.intParam("type")) : zones.answer(r));
        // UserInfoActivity sends a common field as its option's id: the profile keeps the option's name
        ApiServer.Action update = ApiServer.ACTIONS.get("user.updateUInfo");
        ApiServer.ACTIONS.put("user.updateUInfo", r -> {
            String[] keys = {"school", null, "body", "edu", "career", "emotion"};
            for (int type = 0; type < keys.length; type++) {
                if (keys[type] == null || !r.params.containsKey(keys[type])) continue;
                for (Map<String, Object> option : data(r.store).commonCnf.getOrDefault(type, Collections.emptyList())) {
                    if (String.valueOf(option.get("id")).equals(r.params.get(keys[type]))) r.params.put(keys[type], String.valueOf(option.get("name")));
                }
            }
            return update.answer(r);
        });
        ApiServer.ACTIONS.put("user.feedback", r -> {
            String content = r.param("content", "").trim();
            if (content.isEmpty()) throw new ApiError("empty feedback");
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("uid", r.me());
            item.put("type", r.intParam("type"));
            item.put("content", content);
            data(r.store).feedback.add(item);
            return true;
        });

        // SignInManager: {hassign 1 once signed today, process: days in a row, sign_list: the round {day, beans, hassign, istoday}}
        ApiServer.ACTIONS.put("task.hasSignIn", r -> {
            List<Integer> beans = data(r.store).signBeans;
            boolean signed = set(data(r.store).signedDays, r.me()).contains(LocalDate.now());
            int streak = streak(r), done = beans.isEmpty() ? 0 : signed ? (streak - 1) % beans.size() + 1 : streak % beans.size();
            List<Object> round = new ArrayList<>();
            for (int i = 0; i < beans.size(); i++) {
                round.add(Map.of("day", i + 1, "beans", beans.get(i), "hassign", i < done ? 1 : 0, "istoday", i == (signed ? done - 1 : done) ? 1 : 0));
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("hassign", signed || beans.isEmpty() ? 1 : 0);
            out.put("process", streak);
            out.put("sign_list", round);
            return out;
        });
        // SignInDialog: today's beans go to the user's bean balance; {beans}; a second time today is refused (10007)
        ApiServer.ACTIONS.put("task.signIn", r -> {
            List<Integer> beans = data(r.store).signBeans;
            if (beans.isEmpty()) throw new ApiError("no sign-in");
            if (set(data(r.store).signedDays, r.me()).contains(LocalDate.now())) throw new ApiError(10007, "Already signed in today");
            int today = beans.get(streak(r) % beans.size());
            set(data(r.store).signedDays, r.me()).add(LocalDate.now());
            Map<String, Object> user = r.store.users.get(r.me());
            user.put("bean_balance", ((Number) user.getOrDefault("bean_balance", 0)).intValue() + today);
            return Collections.singletonMap("beans", today);
        });
    }

    /** The days in a row the user signed in on, up to today (or yesterday while not yet today). */
    private static int streak(ApiRequest r) throws ApiError {
        Set<LocalDate> days = set(data(r.store).signedDays, r.me());
        LocalDate day = days.contains(LocalDate.now()) ? LocalDate.now() : LocalDate.now().minusDays(1);
        int streak = 0;
        for (; days.contains(day); day = day.minusDays(1)) streak++;
        return streak;
    }

    /** Counts count gifts gid (its image icon) as received by uid. */
    public static void receive(ApiStore store, int uid, int gid, String icon, int count) {
        Map<String, Object> g = data(store).received.computeIfAbsent(uid, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(gid, k -> new ConcurrentHashMap<>(Map.of("id", gid, "image", icon == null ? "" : icon, "num", 0)));
        g.put("num", (Integer) g.get("num") + count);
    }

    /** The images of the medals the user wears, as a profile's "medal" lists them. */
    static List<Object> worn(ApiRequest r, int uid) {
        List<Object> urls = new ArrayList<>();
        for (Map<String, Object> m : list(data(r.store).medals, uid)) {
            if (!"0".equals(String.valueOf(m.get("slot")))) urls.add(m.get("url"));
        }
        return urls;
    }

    private static <T> Set<T> set(Map<Integer, Set<T>> map, int uid) {
        return map.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
    }

    private static List<Map<String, Object>> list(Map<Integer, List<Map<String, Object>>> map, int uid) {
        return map.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
    }

    private static int target(ApiRequest r) throws ApiError {
        return r.params.containsKey("touid") ? r.intParam("touid") : r.me();
    }

    static List<Integer> fans(ApiRequest r, int uid) {
        List<Integer> fans = new ArrayList<>();
        for (Map.Entry<Integer, Set<Integer>> e : r.store.follows.entrySet()) {
            if (e.getValue().contains(uid)) fans.add(e.getKey());
        }
        return fans;
    }

    private static Map<String, Object> users(ApiRequest r, List<Integer> uids) throws ApiError {
        int me = r.me();
        List<Object> list = new ArrayList<>();
        for (int uid : uids) {
            Map<String, Object> user = r.store.users.get(uid);
            if (user == null) continue;
            Map<String, Object> p = UserActions.profile(r, user);
            boolean both = set(r.store.follows, me).contains(uid) && set(r.store.follows, uid).contains(me);
            p.put("friend", both ? "1" : "0");
            list.add(p);
        }
        return Collections.singletonMap("users", page(r, list));
    }

    /** The page from "start" (items, default 0), "count" long (default 10, as the app pages). */
    private static List<Object> page(ApiRequest r, List<Object> all) {
        int start = Math.max(0, Math.min(all.size(), Integer.parseInt(r.param("start", "0").trim())));
        int count = Integer.parseInt(r.param("count", "10").trim());
        return new ArrayList<>(all.subList(start, Math.min(all.size(), start + count)));
    }

    /** Puts the medal "id" into the slot ("0" takes it off); whatever wore that slot is taken off. */
    private static Map<String, Object> wear(ApiRequest r, String slot) throws ApiError {
        int id = r.intParam("id");
        Map<String, Object> medal = null;
        for (Map<String, Object> m : list(data(r.store).medals, r.me())) {
            if (String.valueOf(m.get("id")).equals(String.valueOf(id))) medal = m;
        }
        if (medal == null) throw new ApiError("no such medal");
        if (!"0".equals(slot)) {
            for (Map<String, Object> m : list(data(r.store).medals, r.me())) {
                if (slot.equals(String.valueOf(m.get("slot")))) m.put("slot", "0");
            }
        }
        medal.put("slot", slot);
        return Collections.singletonMap("rescode", 0);
    }
}
