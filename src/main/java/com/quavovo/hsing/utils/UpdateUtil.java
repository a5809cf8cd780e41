/*
 * Checks a server for app update info, decides whether to prompt the user, downloads the new APK
 * and hands it off. requestUpdateInfo sends an HTTP GET and posts event 4001 with the parsed info,
 * or with no info on failure. onEvent then uses that result, or the copy saved earlier, and
 * applyUpdateInfo decides whether to show the confirm dialog. startDownload runs downloadApk on
 * the thread pool, which posts throttled 4002 progress events and a final 4003 event that either
 * shows the fail dialog or passes on the APK and quits. The package-private fields are the shared
 * state read and written by the dialog click listeners. downloadUrl is only set through
 * applyUpdateInfo, so a check must complete before a download.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.net.DownloadExecutor;
import com.quavovo.hsing.utils.net.Downloader;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcProgressBarDialog;
import com.yinlang.app.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUtil implements EventBus.EventSubscriber {
    private String downloadUrl;
    private String webUrl;
    private String updateMessage;
    private RcProgressBarDialog progressDialog;
    private RcConfirmDialog confirmDialog, failDialog;
    private Context context;

    /**
     * When false, the progress, confirm and fail dialogs are not shown, but the update state is
     * still recorded.
     */
    private boolean showDialogs = true;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile UpdateUtil instance = null;
    /**
     * Uses the application context and subscribes to the three event types this class posts, so
     * the HTTP and download callbacks reach onEvent.
     */
    private UpdateUtil() {
        context = HSingApplication.getInstance();
        EventBus.getInstance().subscribe(this, 4001, 4002, 4003);
    }
    public static UpdateUtil getInstance() {
        if(instance == null) {
            synchronized(UpdateUtil.class) {
                if(instance == null) {
                    instance = new UpdateUtil();
                }
            }
        }

        return instance;
    }

    /**
     * Opens the update web page in a browser when the info provided one. NEW_TASK is required
     * because the context is the application rather than an activity.
     */
    final void openWebUrl() {
        if (!TextUtils.isEmpty(webUrl)) {
            Uri uri = Uri.parse(webUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * The dialog click listeners set this to -1 whenever one of their buttons is pressed.
     */
    int clickResult;

    /**
     * Last download percentage received from a 4002 event, from 0 to 100. showProgress redraws it,
     * including after a retry.
     */
    private int progress = 0;
    /**
     * Redraws the progress dialog with the current percentage, for example "<loading tips> 37%".
     */
    final void showProgress() {
        if (showDialogs) {
            progressDialog.show();
            progressDialog.getProgressBar().setMax(100);
            progressDialog.getProgressBar().setProgress(progress);
            progressDialog.setMessage(HSingApplication.getResString(R.string.loading_tips) + " " + progress + "%");
        }
    }
    private void showConfirmDialog() {
        if (showDialogs) {
            confirmDialog.setMessage(updateMessage);
            confirmDialog.show();
            confirmDialog.getMessageView().setGravity(Gravity.CENTER_VERTICAL);
        }
    }

    private void showFailDialog() {
        if (showDialogs) {
            failDialog.show();
        }
    }

    /**
     * True when the latest info demands an update. The exit and ignore listeners quit the app in
     * that case.
     */
    boolean forcible = false;
    /**
     * True only when the latest 4001 event carried freshly parsed server info, not the saved copy.
     */
    boolean updateChecked = false;
    /**
     * Parsed result of one update response. versionCode and updateVersionCode stay 0, and message
     * stays null, when their keys are missing.
     */
    public static class UpdateInfo {
        public int versionCode = 0;
        public String message = null;
        public String downloadUrl;
        public boolean forcible;
        public String website;
        public int updateVersionCode = 0;
    }

    /**
     * Starts an asynchronous update check. The event begins non-sticky and becomes sticky,
     * carrying the parsed UpdateInfo, only when a 200 response parses as JSON.
     */
    final void requestUpdateInfo() {
        final EventBus.Event event = new EventBus.Event(4001);
        event.sticky = false;
        // request update info :
        // 1. if version is ok, post update info event
        // 2. if network is down, post network down event
        HttpsUtils.send(NetUtil.updateUrl, "update", HttpsUtils.HttpMethod.GET, null, new HttpsUtils.OnHttpsProgressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int responseCode, String result, int id, Object extra) {
                if (responseCode == 200) {
                    // parse update info
                    String strResult = new String(result);
                    LogUtil.info("UpdateUtil", "update info : " + strResult);
                    try {
                        JSONObject jObj = new JSONObject(strResult);
                        UpdateInfo updateInfo = parseUpdateInfo(jObj);
                        // The raw response is saved only after it parses, so the fallback in
                        // onEvent reads the last good response.
                        PublicSPUtil.getInstance().setSavedUpdateInfo(strResult);
                        event.sticky = true;
                        event.extra2 = updateInfo;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A JSON failure leaves the event non-sticky and marks it ignored before
                        // posting.
                        event.ignored = true;
                    }
                    EventBus.getInstance().post(event);
                } else {
                    // Any status other than 200 is reported as a network failure, again with a
                    // non-sticky event.
                    event.networkDown = true;
                    EventBus.getInstance().post(event);
                }
            }

            @Override
            public void onProgress(long progress, long max) {
            }
        }, 0, null);
    }

    /**
     * Searches a JSON array of {version, url} items for the current version code. It returns that
     * item's url, "" for a match with no url, or null when curVc is 0, the list is empty, nothing
     * matches or the JSON fails to parse.
     */
    private static String findSpecialVersionUrl(int curVc, String list) {
        if (curVc == 0 || TextUtils.isEmpty(list)) {
            return null;
        }
        try {
            JSONArray jaList = new JSONArray(list);
            int itemCount = jaList.length();
            JSONObject item;
            for (int i = 0; i < itemCount; i++) {
                item = jaList.getJSONObject(i);
                if (item.has("version") && item.getInt("version") == curVc) {
                    if (item.has("url")) {
                        return item.getString("url");
                    }
                    return "";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fills an UpdateInfo from the response JSON, comparing against the installed version code.
     * Any key with the wrong type throws JSONException to the caller.
     */
    private static UpdateInfo parseUpdateInfo(JSONObject jObj) throws JSONException{
        UpdateInfo updateInfo = new UpdateInfo();
        if (jObj.has("versionCode")) {
            updateInfo.versionCode = jObj.getInt("versionCode");
        }
        if (jObj.has("versionName")) {
            String strVn = jObj.getString("versionName");
        }
        if (jObj.has("updateMessage")) {
            String strMessage = jObj.getString("updateMessage");
            // updateMessage arrives Base64-encoded and is decoded into text here.
            byte[] message = Base64.decode(strMessage, Base64.DEFAULT);
            updateInfo.message = new String(message);
        }
        // check special versions before check "url" and "forcibleVersion"
        int curVc = PkgUtil.getVersionCode(HSingApplication.getInstance());
        if (jObj.has("specialVersions")) {
            String strSpecialVersions = jObj.getString("specialVersions");
            String hit = findSpecialVersionUrl(curVc, strSpecialVersions);
            // A matching special version with a non-empty url forces that download and returns
            // early, skipping url, website, forcibleVersion and updateVersionCode. A match with no
            // url gives "" and falls through to normal handling.
            if (!TextUtils.isEmpty(hit)) {
                updateInfo.downloadUrl = hit;
                updateInfo.forcible = true;
                return updateInfo;
            }
        }
        if (jObj.has("url")) {
            updateInfo.downloadUrl = jObj.getString("url");
        }
        if (jObj.has("website")) {
            updateInfo.website = jObj.getString("website");
        }
        if (jObj.has("forcibleVersion")) {
            int forcibleVn = jObj.getInt("forcibleVersion");
            // For example, with the installed code at 10 and forcibleVersion at 11 the update is
            // forced, while 11 against 11 is not.
            if (curVc < forcibleVn) {
                updateInfo.forcible = true;
            } else {
                updateInfo.forcible = false;
            }
        }
        if (jObj.has("updateVersionCode")) {
            updateInfo.updateVersionCode = jObj.getInt("updateVersionCode");
        }

        return updateInfo;
    }

    /**
     * Holds the last posted percentage and time across progress callbacks. It is a mutable object
     * so the anonymous listener can update it.
     */
    private static class OldDownloadProgress {
        public int lastPercent;
        public long lastUpdateTime;
    }

    /**
     * Download id passed to the Downloader and checked in every callback, so events from other
     * downloads are ignored.
     */
    private static final long UPDATE_CID = 1811291059L;

    /**
     * Downloads the APK as "hsing.apk" into the download directory, creating the directory if
     * needed, and reports through events 4002 and 4003.
     */
    private void downloadApk() {
        final EventBus.Event eventProgress = new EventBus.Event(4002);
        final EventBus.Event event = new EventBus.Event(4003);
        event.sticky = false;
        final OldDownloadProgress lastProgress = new OldDownloadProgress();
        final File parent = new File(FileUtil.getDownloadPath());
        if (!parent.exists()) {
            parent.mkdirs();
        }
        final File filePath = new File(parent, "hsing.apk");

        Downloader.getInstance().download(downloadUrl, UPDATE_CID, "hsing.apk", parent.getPath(), new DownloadExecutor.OnDownloadListener() {
            @Override
            public void onDownloadProgress(long id, long downloaded, long total, String url) {
                if (id == UPDATE_CID) {
                    // For example, 512 of 2048 bytes gives 25. A total of 0 yields NaN or
                    // infinity, which casts to 0 or Integer.MAX_VALUE, and the checks below reject
                    // both.
                    int percent = (int)(downloaded * 1.0f / total * 100);
                    long now = System.currentTimeMillis();
                    // Posts at most once per 200 ms and only when the percentage rises. The time
                    // starts at 0, so the first rise is posted at once.
                    if (percent >= 0 && percent <= 100 && (now - lastProgress.lastUpdateTime) >= 200 && percent > lastProgress.lastPercent) {
                        lastProgress.lastUpdateTime = now;
                        lastProgress.lastPercent = percent;
                        eventProgress.extra2 = percent;
                        EventBus.getInstance().post(eventProgress);
                    }
                }
            }

            @Override
            public void onDownloadFinished(long id, int returnCode, long downloaded, String url) {
                boolean success = (returnCode == 0);
                if (id == UPDATE_CID) {
                    if (success) {
                        File install = new File(parent, "hsing.apk");
                        // The event becomes sticky with the file only if the file exists, so a
                        // missing file is posted non-sticky and handled as a failure.
                        if (install.exists()) {
                            event.sticky = true;
                            event.extra2 = install;
                        }
                        EventBus.getInstance().post(event);
                    } else {
                        event.networkDown = true;
                        EventBus.getInstance().post(event);
                    }
                }
            }
        }, false, false, null, false, false);
    }

    /**
     * Runs the download off the caller's thread through the pool's long-task executor.
     */
    final void startDownload() {
        ThreadPool.getInstance().executeLong(new Runnable() {
            @Override
            public void run() {
                downloadApk();
            }
        });
    }

    @Override
    public void onEvent(EventBus.Event event) {
        switch(event.type) {
            case 4001:
                // Sticky means fresh server info. Otherwise the last saved response is parsed and
                // applied, and a parse failure there is only logged.
                if (event.sticky) {
                    LogUtil.info("UpdateUtil", "UPDATE_CHECKED success");
                    updateChecked = true;
                    UpdateInfo updateInfo = (UpdateInfo)event.extra2;
                    applyUpdateInfo(updateInfo);
                } else {
                    updateChecked = false;
                    try {
                        JSONObject jo = new JSONObject(PublicSPUtil.getInstance().getSavedUpdateInfo());
                        UpdateInfo updateInfo = parseUpdateInfo(jo);
                        applyUpdateInfo(updateInfo);
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                }
                break;
            case 4002:
                // extra2 holds the boxed percentage posted by downloadApk.
                progress = (int)event.extra2;
                showProgress();
                break;
            case 4003:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // On success the APK path goes to PkgUtil.noOp and the app then quits. Otherwise
                // the fail dialog offers a retry.
                if (event.sticky) {
                    File apkFile = (File)event.extra2;
                    PkgUtil.noOp(context, apkFile.getAbsolutePath());
                    LoginLogoutUtil.quitApp();
                } else {
                    showFailDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * When true, a non-forcible update is offered only if it is newer than the version the user
     * chose to ignore.
     */
    private boolean onlyNewerThanSaved = true;
    /**
     * When true, the version compared is updateVersionCode instead of versionCode.
     */
    private boolean useUpdateVersionCode = false;
    int latestVersionCode;

    /**
     * Stores the info for the listeners and download, then decides whether to prompt. A forcible
     * update always prompts. For example, with the installed code at 10, latest at 12 and ignored
     * at 12 there is no prompt, while latest at 13 prompts.
     */
    private void applyUpdateInfo(UpdateInfo updateInfo) {
        updateMessage = updateInfo.message;
        downloadUrl = updateInfo.downloadUrl;
        webUrl = updateInfo.website;
        forcible = updateInfo.forcible;
        latestVersionCode = updateInfo.versionCode;
        if (useUpdateVersionCode) {
            latestVersionCode = updateInfo.updateVersionCode;
        }
        if (updateInfo.forcible) {
            showConfirmDialog();
        } else {
            int savedIgnoreVersionCode = PublicSPUtil.getInstance().getIgnoreUpdateVersion();
            if (latestVersionCode > PkgUtil.getVersionCode(HSingApplication.getInstance())) {
                if (onlyNewerThanSaved) {
                    if (latestVersionCode > savedIgnoreVersionCode) {
                        showConfirmDialog();
                    }
                } else {
                    showConfirmDialog();
                }
            }
        }
    }

    public void setShowDialogs(boolean showDialogs) {
        this.showDialogs = showDialogs;
    }
}
