// Part of the stand-in for the app's HTTP API server (see ApiServer): the start and login path
// (phone check, registration and password reset by SMS kit, country list, IM user signature), the
// WeChat/QQ account check and bind, binding a mobile or Facebook, real-name verification, deletion.
package standin.api;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class LoginActions {

    /** Country name, dialing code, short code: the list GetCountry.php answers. */
    private static final String[][] COUNTRIES = {
            {"China", "+86", "CN"}, {"Hong Kong", "+852", "HK"}, {"Taiwan", "+886", "TW"},
            {"Vietnam", "+84", "VN"}, {"Thailand", "+66", "TH"}, {"United States", "+1", "US"},
    };

    static void register() {
        // AccountLoginActivity: {"exist": bool} for "+<zone>-<number>"
        ApiServer.ACTIONS.put("login.checkMobile", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("exist", r.store.accounts.containsKey(ApiStore.mobileKey(r.param("mobile"))));
            return data;
        });
        // FindPasswordActivity: rescode 200 registers, 401-404 are refusals it shows
        ApiServer.ACTIONS.put("/api/sms_kit/register_user_by_sms_kit.php", r -> {
            String mobile = r.param("mobile", "");
            if (mobile.isEmpty() || r.param("passwd", "").isEmpty()) return rescode(401, "mobile and passwd needed", null);
            if (r.store.accounts.containsKey(ApiStore.mobileKey(mobile))) return rescode(403, "mobile already registered", null);
            int uid = r.store.register(mobile, r.param("passwd"));
            // RegisterActivity2 after a WeChat/QQ sign-in: the unionid is bound to the new account
            if (!r.param("value", "").isEmpty()) r.store.users.get(uid).put("oauth_" + r.param("type", ""), r.param("value"));
            return rescode(200, "success", uid);
        });
        ApiServer.ACTIONS.put("/api/sms_kit/update_passwd_by_sms_kit.php", r -> {
            ApiStore.Account account = r.store.accounts.get(ApiStore.mobileKey(r.param("mobile")));
            if (account == null) return rescode(409, "no such mobile", null);
            account.passwd = r.param("passwd");
            return rescode(200, "success", account.uid);
        });
        // CountryManager: {"message":"success","countryList":[{country, code, fs_code}]}
        ApiServer.ACTIONS.put("/api/GetCountry.php", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] c : COUNTRIES) {
                Map<String, Object> country = new LinkedHashMap<>();
                country.put("country", c[0]);
                country.put("code", c[1]);
                country.put("fs_code", c[2]);
                list.add(country);
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("message", "success");
            body.put("countryList", list);
            return new ApiServer.Raw(body);
        });
        // GuideActivity (WeChat/QQ): {accessToken} of the account bound to the unionid, "" when none
        ApiServer.ACTIONS.put("/api/user/checkOauth2User", r -> {
            Integer uid = boundUser(r, r.param("type", ""), r.param("value", ""));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("accessToken", uid == null ? "" : r.store.login(uid));
            return data;
        });
        // RegisterActivity2: binds the unionid to the account of the mobile; {bound: 1} when there is one
        ApiServer.ACTIONS.put("/api/user/oauth2Bind", r -> {
            ApiStore.Account account = r.store.accounts.get(ApiStore.mobileKey(r.param("mobile")));
            if (account != null) r.store.users.get(account.uid).put("oauth_" + r.param("type", ""), r.param("value", ""));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("bound", account == null ? "0" : "1");
            return data;
        });
        // BindPhoneActivity2: the signed-in user's account gets the mobile and password; 405 bound elsewhere
        ApiServer.ACTIONS.put("/api/sms_kit/bind_mobile_by_sms_kit.php", r -> {
            int uid = r.me();
            String mobile = ApiStore.mobileKey(r.param("bind_mobile"));
            ApiStore.Account other = r.store.accounts.get(mobile);
            if (other != null && other.uid != uid) return rescode(405, "mobile bound to another account", null);
            r.store.accounts.put(mobile, new ApiStore.Account(uid, mobile, r.param("bind_passwd")));
            r.store.users.get(uid).put("mobile", "+" + mobile);
            return rescode(200, "success", uid);
        });
        // FacebookHelper.bindFacebook: the Facebook id goes on the signed-in user
        ApiServer.ACTIONS.put("/api/bind_facebook.php", r -> {
            int uid = r.me();
            if (r.param("fb_id", "").isEmpty()) return rescode(401, "fb_id needed", null);
            r.store.users.get(uid).put("oauth_facebook", r.param("fb_id"));
            return rescode(200, "success", uid);
        });
        // VerifiedActivity / AccountSafetyActivity: real-name verification, done on the page of "url"
        ApiServer.ACTIONS.put("/api/certify/getUrl", r -> {
            int uid = r.me();
            if (r.param("name", "").isEmpty() || r.param("id", "").isEmpty()) throw new ApiError("name and id needed");
            String no = uid + "-" + System.nanoTime();
            r.store.users.get(uid).put("certify_no", no);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("url", r.fileUrl("certify/" + no + ".html"));
            data.put("no", no);
            return data;
        });
        ApiServer.ACTIONS.put("/api/certify/checkResult", r -> {
            Map<String, Object> user = r.store.users.get(r.me());
            if (!r.param("no", "").equals(user.get("certify_no"))) throw new ApiError("not verified yet");
            user.put("certify_status", "1");
            return true;
        });
        // AccountSafetyActivity, and CreateRoomEditActivity before it creates a room: {status} 1
        // once checkResult confirmed the user's verification, else 0
        ApiServer.ACTIONS.put("/api/certify/isVerified", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("status", String.valueOf(r.store.users.get(r.me()).getOrDefault("certify_status", "0")));
            return data;
        });
        // AccountSafetyActivity: the account is deleted, its number can no longer log in
        ApiServer.ACTIONS.put("/api/user/delete", r -> {
            int uid = r.me();
            r.store.accounts.values().removeIf(a -> a.uid == uid);
            r.store.sessions.values().removeIf(u -> u == uid);
            return true;
        });
        // ImUtil.fetchUserSig: {"status":200,"identifier","userSig"} for a live session
        ApiServer.ACTIONS.put("/api/GetUserSig.php", r -> {
            Map<String, Object> body = new LinkedHashMap<>();
            Integer uid = r.store.sessions.get(r.param("token", ""));
            if (uid == null || !String.valueOf(uid).equals(r.param("uid"))) {
                body.put("status", 401);
                return new ApiServer.Raw(body);
            }
            body.put("status", 200);
            body.put("identifier", String.valueOf(uid));
            body.put("userSig", sha256(uid + ":" + r.param("token")));
            return new ApiServer.Raw(body);
        });
    }

    private static Integer boundUser(ApiRequest r, String type, String value) {
        if (value.isEmpty()) return null;
        for (Map<String, Object> user : r.store.users.values()) {
            if (value.equals(user.get("oauth_" + type))) return Integer.valueOf(String.valueOf(user.get("uid")));
        }
        return null;
    }

    private static ApiServer.Raw rescode(int code, String message, Integer uid) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("rescode", code);
        body.put("message", message);
        if (uid != null) body.put("uid", uid);
        return new ApiServer.Raw(body);
    }

    static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
