/*
 * Collects analytics and posts them to report endpoints. Clicks are counted per id in a shared
 * static map and sent as one user_click_event batch: when the total count reaches the threshold,
 * when a caller asks for it, or when the periodic handler task fires. Every batch goes through
 * reportSingleData, which wraps it in a user and device envelope. The other methods each send one
 * GET or POST request whose result is only logged, except reportFile, which deletes the uploaded
 * file on a confirmed success. The flush task runs on the Looper of the thread that first calls
 * setReportInterval.
 */
package com.quavovo.hsing.utils;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.yinlang.app.R;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportUtil {
	private static Handler handler;
	/**
	 * This periodic flush sends the pending clicks as one batch and then reposts itself, so once
	 * setReportInterval starts it, it runs every interval. If no click has been recorded yet,
	 * pendingClicks is still null; the exception is caught and the task is still reposted.
	 */
	private static Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (pendingClicks.size() > 0) {
                    JSONObject main = new JSONObject();
                    JSONArray array = new JSONArray();
                    Iterator<String> it = pendingClicks.keySet().iterator();
                    while (it.hasNext()) {
                        JSONObject click = pendingClicks.get(it.next());
                        array.put(click);
                    }
                    main.put("item", array);
                    reportSingleData("user_click_event", main.toString());
                    pendingClicks.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.postDelayed(this, reportIntervalMillis);
        }
    };

	/**
	 * The map is keyed by the click id as a string. Each value holds id, _t with the time of the
	 * latest click, and num with the count since the last flush.
	 */
	private static HashMap<String, JSONObject> pendingClicks;
    /**
     * This defaults to 0, so until setReportThreshold is called every click passes the total >=
     * threshold check and is sent at once.
     */
    private static int reportThreshold;
    private static long reportIntervalMillis;

    /**
     * Sums num over all pending ids. An entry without num throws; the exception is logged, and the
     * partial sum is returned.
     */
    private static int totalClickCount() {
        int totalCount = 0;
        try {
            Iterator<String> it = pendingClicks.keySet().iterator();
            while (it.hasNext()) {
                JSONObject click = pendingClicks.get(it.next());
                totalCount += click.getInt("num");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return totalCount;
    }

    public static void reportClick(int id) {
        reportClick(id, false);
    }

    public static void setReportThreshold(int threshold) {
        reportThreshold = threshold;
    }

    public static void setReportInterval(int seconds) {
        // The interval is converted to milliseconds. The handler is created once, on the calling
        // thread's Looper, and any earlier scheduled flush is removed so that only one chain of
        // flushTask runs.
        reportIntervalMillis = seconds * 1000;
        if (handler == null) {
            handler = new Handler(Looper.myLooper());
        }
        handler.removeCallbacks(flushTask);
        handler.postDelayed(flushTask, reportIntervalMillis);
    }

    public static void reportClick(int id, boolean immediately) {
        try {
            if (pendingClicks == null) {
                pendingClicks = new HashMap<String, JSONObject>();
            }
            JSONObject click = new JSONObject();
            click.put("id", id);
            click.put("_t", System.currentTimeMillis());
            // A repeated id takes over the old count: num is removed from the previous object and
            // stored plus one. For example, a third click on id 7 gives num 3 with the newest
            // timestamp.
            if (pendingClicks.containsKey(id + "")) {
                click.put("num", ((Integer) pendingClicks.get(id + "").remove("num")).intValue() + 1);
            } else {
                click.put("num", 1);
            }
            pendingClicks.put(id + "", click);

            // Example with a threshold of 5: clicks on ids 1, 1, 2 and 3 total 4 and stay pending.
            // The next click makes the total 5, and all entries go out as one item array before
            // the map is cleared.
            if (totalClickCount() >= reportThreshold || immediately) {
                JSONObject main = new JSONObject();
                JSONArray array = new JSONArray();
                Iterator<String> it = pendingClicks.keySet().iterator();
                while (it.hasNext()) {
                    array.put(pendingClicks.get(it.next()));
                }
                main.put("item", array);
                reportSingleData("user_click_event", main.toString());
                pendingClicks.clear();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the push seq and the current uid as a GET to the locate endpoint. As with the receive
     * and click reports, the response is only logged.
     */
    public static void reportPushLocate(String seq) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("seq", seq);
        params.put("uid", HSingApplication.getInstance().getUid());
        HttpsUtils.send(Constants.locateReportUrl, "", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int resultCode, String result, int flag, Object extra) {
                LogUtil.error("reportPushLocate:", result);
            }
        }, 0, null);
    }

    public static String source="snatchlisten";

    public static void reportPushReceive(String seq) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("seq", seq);
        params.put("uid", HSingApplication.getInstance().getUid());
        HttpsUtils.send(Constants.revReportUrl, "", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int resultCode, String result, int flag, Object extra) {
                LogUtil.error("reportPushReceive:", result);
            }
        }, 0, null);
    }

    /**
     * Wraps a payload string in an envelope of app, user, device and network fields and posts it
     * as JSON. data is stored as a string, so a JSON payload arrives escaped inside it.
     */
    public static void reportSingleData(String logName, String data) {
        JSONObject json = new JSONObject();
        try {
            json.put("appname", HSingApplication.getResString(R.string.report_app_name));
            json.put("platform", "android");
            json.put("uid", String.valueOf(HSingApplication.getInstance().getUid()));
            json.put("ctime", DateUtil.formatDateTime(System.currentTimeMillis()));
            json.put("oversion", Build.VERSION.RELEASE);
            json.put("pversion", PkgUtil.getVersionName(HSingApplication.getInstance()));
            json.put("deviceid", DeviceUtil.getDeviceId(HSingApplication.getInstance()));
            json.put("logname", logName);

            json.put("logintype", String.valueOf(HSingApplication.getInstance().loginType));
            json.put("account", HSingApplication.getInstance().account);

            NetworkState state = NetUtil.queryNetworkState();
            // Network type 2 is reported as mobile, any other known state as wifi, and an empty
            // string is sent when no state is available.
            json.put("net", state != null ? state.type == 2 ? "mobile" : "wifi" : "");

            json.put("info", new StringBuilder().append("system:Android ")
                    .append(Build.VERSION.RELEASE).append(",brand:")
                    .append(Build.BRAND).append(",model:")
                    .append(Build.MODEL).toString());
            json.put("data", data);
        } catch (JSONException e) {
            // A failed put is only logged, and the request is still sent with the fields added so
            // far.
            e.printStackTrace();
        }

        HttpsUtils.postEntity(Constants.reportSingleUrl, json.toString(), null, new HttpsUtils.OnHttpsProgressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(long count, long current) {
            }

            @Override
            public void onResult(int resultCode, String result, int flag, Object extra) {
                LogUtil.error("reportSingleData", new StringBuilder().append("--resCode:").append(resultCode).append("--content:").append(result).toString());
            }
        }, 0, null);
    }

    /**
     * Uploads a log file under the business name. The file is also passed as the request's extra
     * value, so the callback can delete it.
     */
    public static void reportFile(String logname, File file) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("appname", HSingApplication.getResString(R.string.report_app_name));
        params.put("uid", "" + HSingApplication.getInstance().getUid());
        params.put("token", "" + HSingApplication.getInstance().getToken());
        params.put("business", logname);
        params.put("content", file);

        HttpsUtils.send(Constants.appLogUploadUrl, "", HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsProgressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(long count, long current) {
            }

            @Override
            public void onResult(int resultCode, String result, int flag, Object extra) {
                LogUtil.error("reportFile", new StringBuilder().append("--resCode:").append(resultCode).append("--content:").append(result).toString());

                if (resultCode == 200) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // The file is deleted only on HTTP 200 with response_data true; on any
                        // other result it is kept.
                        if (json.optBoolean("response_data")) {
                            ((File) extra).delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0, file);
    }

    public static void reportPushClick(String seq) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("seq", seq);
        params.put("uid", HSingApplication.getInstance().getUid());
        HttpsUtils.send(Constants.clickReportUrl, "", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int resultCode, String result, int flag, Object extra) {
                LogUtil.error("reportPushClick:", result);
            }
        }, 0, null);
    }

    /**
     * Sends the bottle.playFinish action with the token and the three given values, and only logs
     * the result.
     */
    public static void reportBottlePlayFinish(int usid, int touid, int finish) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "bottle.playFinish");
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("usid", usid);
        params.put("touid", touid);
        params.put("finish", finish);
        HttpsUtils.send(Constants.indexUrl, "bottle.playFinish", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int resultCode, String result, int flag, Object extra) {
                LogUtil.error("bottle.playFinish:", result);
            }
        }, 0, null);
    }

    public static void reportRoomShare(int uid, int type, int touid, String app, int code) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "room.shareReport");
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("type", type);
        // A zero rid or touid is left out of the request rather than sent as 0.
        if (uid != 0) {
            params.put("rid", uid);
        }
        if (touid != 0) {
            params.put("touid", touid);
        }
        params.put("app", app);
        params.put("resCode", code);
        HttpsUtils.send(Constants.indexUrl, "room.shareReport", HttpsUtils.HttpMethod.GET, params, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int resultCode, String result, int flag, Object extra) {
                LogUtil.error("reportPushLocate:", result);
            }
        }, 0, null);
    }
}
