// Part of the stand-in for the app's HTTP API server (see ApiServer): profiles (user.updateUInfo,
// user.batchGetUserinfo).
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
        // UserInfoDetailsFragment, MsgListFragment, SessionHiActivity, PrivateChatActivity:
        // an array with one profile a known uid of "touid" (comma-separated)
        ApiServer.ACTIONS.put("user.batchGetUserinfo", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String id : r.param("touid", r.param("uid", "")).split(",")) {
                Map<String, Object> user;
                try {
                    user = r.store.users.get(Integer.valueOf(id.trim()));
                } catch (NumberFormatException e) {
                    continue;
                }
                if (user != null) list.add(profile(r, user));
            }
            return list;
        });
    }

    /** The stored fields over the defaults of the fields the callers read without a check. */
    static Map<String, Object> profile(ApiRequest r, Map<String, Object> user) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("avatar", r.fileUrl("avatar/" + user.get("uid") + ".png"));
        out.put("relation", "0");
        out.put("distance", "0");
        out.put("total", 0);
        out.put("value", 0);
        out.put("value_all", 0);
        out.putAll(user);
        return out;
    }
}
