// Part of the stand-in for the app's HTTP API server (see ApiServer): the version checks.
package standin.api;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

class AppActions {

    /** The update information NetUtil.updateUrl should name (R.string.update_url). */
    static final String UPDATE_PATH = "/update.json";

    static void register() {
        // ReportUtil: a click/usage report posted as a JSON body; taken, nothing reads it back
        ApiServer.ACTIONS.put("/api/v1/report/single", r -> true);
        // AboutEncoreActivity: result 0 is "latest", any other opens the update dialog with url
        ApiServer.ACTIONS.put("app.checkAppVersion", r -> {
            String latest = r.store.latestVersionName;
            boolean newer = latest != null && (r.userAgent == null || !r.userAgent.contains("Android_version=" + latest + ";"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("result", newer ? 1 : 0);
            data.put("url", r.fileUrl("hsing.apk"));
            return data;
        });
        // UpdateUtil: versionCode, base64 updateMessage, url, forcibleVersion
        ApiServer.ACTIONS.put(UPDATE_PATH, r -> {
            String latest = r.store.latestVersionName == null ? "" : r.store.latestVersionName;
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("versionCode", r.store.latestVersionCode);
            body.put("versionName", latest);
            body.put("updateMessage", Base64.getEncoder().encodeToString(latest.getBytes()));
            body.put("url", r.fileUrl("hsing.apk"));
            body.put("forcibleVersion", 0);
            return new ApiServer.Raw(body);
        });
    }
}
