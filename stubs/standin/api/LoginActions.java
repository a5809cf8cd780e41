// Part of the stand-in for the app's HTTP API server (see ApiServer): the start and login path
// (phone check, registration and password reset by SMS kit, country list, IM user signature).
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
            return rescode(200, "success", r.store.register(mobile, r.param("passwd")));
        });
        ApiServer.ACTIONS.put("/api/sms_kit/update_passwd_by_sms_kit.php", r -> {
            ApiStore.Account account = r.store.accounts.get(ApiStore.mobileKey(r.param("mobile")));
            if (account == null) return rescode(404, "no such mobile", null);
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
