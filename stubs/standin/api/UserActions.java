// Part of the stand-in for the app's HTTP API server (see ApiServer): profiles (user.updateUInfo,
// user.batchGetUserinfo), the zone list, avatar upload, the ID photo and its review.
package standin.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class UserActions {

    /** Request fields that are not profile fields. */
    private static final List<String> META = Arrays.asList("action", "token", "uid", "lang");

    static void register() {
        // EditInfoTask, UserInfoManager: the fields sent are saved; response_data true
        ApiServer.ACTIONS.put("user.updateUInfo", r -> {
            Map<String, Object> user = r.store.users.get(r.me());
            for (Map.Entry<String, String> e : r.params.entrySet()) {
                if (!META.contains(e.getKey())) user.put(e.getKey(), e.getValue());
            }
            return true;
        });
        // SelectZoneFragment (type 1): the zones, each with its subzones
        ApiServer.ACTIONS.put("user.getCommonCnf", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < ZONES.length; i++) {
                List<Map<String, Object>> sub = new ArrayList<>();
                for (int j = 1; j < ZONES[i].length; j++) sub.add(zone((i + 1) * 100 + j, ZONES[i][j]));
                Map<String, Object> zone = zone(i + 1, ZONES[i][0]);
                zone.put("subzone", sub);
                list.add(zone);
            }
            return list;
        });
        // SetPortraitTask: the photo becomes the user's avatar; response_data its URL
        ApiServer.ACTIONS.put("user.uploadAvatar", r -> {
            int uid = r.me();
            byte[] photo = r.files.get("photo");
            if (photo == null) throw new ApiError("photo needed");
            String path = "avatar/" + uid + "-" + System.nanoTime() + ".jpg";
            r.store.files.put(path, photo);
            r.store.users.get(uid).put("avatar", r.fileUrl(path));
            return r.fileUrl(path);
        });
        // AuthenticateActivity: the ID photo, file "photo", goes for review: status 0 (reviewing)
        // until a reviewer sets 1 (passed) or 2 (refused) in the profile; 3 before any photo
        ApiServer.ACTIONS.put("user.uploadIdentity", r -> {
            int uid = r.me();
            byte[] photo = r.files.get("photo");
            if (photo == null || photo.length == 0) throw new ApiError("photo needed");
            r.store.files.put("identity/" + uid + ".jpg", photo);
            r.store.users.get(uid).put("identity_status", 0);
            return true;
        });
        ApiServer.ACTIONS.put("user.getIdentityAudit", r -> {
            int uid = r.me();
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("status", r.store.users.get(uid).getOrDefault("identity_status", 3));
            out.put("pic_url", r.store.files.containsKey("identity/" + uid + ".jpg") ? r.fileUrl("identity/" + uid + ".jpg") : "");
            return out;
        });
        // UserInfoDetailsFragment, MsgListFragment, SessionHiActivity, PrivateChatActivity, the room's
        // user card: an array with one profile a known uid of "touid" (comma-separated), with the
        // follow relation ("friend") as the lists give it
        ApiServer.ACTIONS.put("user.batchGetUserinfo", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String id : r.param("touid", r.param("uid", "")).split(",")) {
                Map<String, Object> user;
                try {
                    user = r.store.users.get(Integer.valueOf(id.trim()));
                } catch (NumberFormatException e) {
                    continue;
                }
                if (user != null) list.add(MsgActions.profile(r, Integer.parseInt(id.trim())));
            }
            return list;
        });
    }

    /** Zone name, then its subzones (user.getCommonCnf type 1). */
    private static final String[][] ZONES = {
            {"North", "Beijing", "Tianjin"}, {"East", "Shanghai", "Hangzhou"}, {"South", "Guangzhou", "Shenzhen"},
    };

    private static Map<String, Object> zone(int id, String name) {
        Map<String, Object> zone = new LinkedHashMap<>();
        zone.put("id", id);
        zone.put("name", name);
        return zone;
    }

    /** The stored fields over the defaults of the fields the callers read without a check, and the follow counts. */
    static Map<String, Object> profile(ApiRequest r, Map<String, Object> user) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("avatar", r.fileUrl("avatar/" + user.get("uid") + ".png"));
        out.put("relation", "0");
        out.put("distance", "0");
        out.put("total", 0);
        out.put("value", 0);
        out.put("value_all", 0);
        int uid = Integer.parseInt(String.valueOf(user.get("uid")));
        out.put("medal", MeActions.worn(r, uid));
        out.put("fans", String.valueOf(MeActions.fans(r, uid).size()));
        out.put("subs", String.valueOf(r.store.follows.getOrDefault(uid, java.util.Collections.emptySet()).size()));
        out.putAll(user);
        // UserInfoCradPopupWindow shows the age beside the sex: the full years since the birthday ("y-M-d")
        String[] birthday = String.valueOf(user.get("birthday")).split("-");
        if (String.valueOf(user.get("birthday")).matches("\\d+-\\d+-\\d+")) {
            java.time.LocalDate born = java.time.LocalDate.of(Integer.parseInt(birthday[0]), Integer.parseInt(birthday[1]), Integer.parseInt(birthday[2]));
            out.put("age", String.valueOf(java.time.Period.between(born, java.time.LocalDate.now()).getYears()));
        }
        return out;
    }
}
