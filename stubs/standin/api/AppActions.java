// Part of the stand-in for the app's HTTP API server (see ApiServer): the version checks, the click reports and the banners.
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
        // SquareFragment, the room (ApiUtils.Activity.getBannerList): the store's banners of "type"
        ApiServer.ACTIONS.put("activity.getBannerList", r -> {
            java.util.List<Map<String, Object>> of = new java.util.ArrayList<>();
            for (Map<String, Object> b : r.store.banners) if (r.param("type", "").equals(String.valueOf(b.get("type")))) of.add(b);
            return of;
        });
        // ActivityUtil.handleBanner: a tap on banner "actId", counted in the banner's "clicks"
        ApiServer.ACTIONS.put("activity.clickBanner", r -> {
            for (Map<String, Object> b : r.store.banners) {
                if (r.param("actId", "").equals(String.valueOf(b.get("id")))) b.merge("clicks", 1, (a, c) -> (Integer) a + (Integer) c);
            }
            return true;
        });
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
