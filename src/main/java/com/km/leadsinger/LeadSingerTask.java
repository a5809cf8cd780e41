/*
 * Sends like, unlike and report through one shared post helper, each building its parameters with
 * ApiUtils and posting them with HttpsUtils.postDefault. The helper turns every reply into exactly
 * one listener callback: onSuccess when the status is 200 and the JSON body passes
 * isResponseMissingCode, otherwise onError.
 */
package com.km.leadsinger;

import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Server actions on a lead-singer work: like, unlike and report. The listener hears success, or
 * the server's error (empty when the request itself failed).
 */
public class LeadSingerTask {

    public interface TaskListener {
        void onSuccess();

        void onError(String errorMess);
    }

    public static void likeSong(String id, String torrentId, TaskListener listener) {
        post(ApiUtils.Room.likeMusic(id, torrentId), listener);
    }

    public static void unlikeSong(String id, String torrentId, TaskListener listener) {
        post(ApiUtils.Room.unlikeMusic(id, torrentId), listener);
    }

    public static void report(String id, TaskListener listener) {
        post(ApiUtils.Report.reportMusicAudit(id), listener);
    }

    private static void post(HashMap<String, Object> params, final TaskListener listener) {
        HttpsUtils.postDefault(params, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int status, String content, int reqCode, Object obj) {
                // Stays empty for a non-200 status or a body that isn't JSON, so onError then gets
                // an empty string.
                String error = "";
                if (status == 200) {
                    try {
                        // Read before the success check so the text is ready if that check fails;
                        // the body is parsed once for each call.
                        error = JSONUtil.getResponseError(new JSONObject(content));
                        if (JSONUtil.isResponseMissingCode(new JSONObject(content))) {
                            listener.onSuccess();
                            return;
                        }
                    } catch (Exception e) {
                        // A parse failure falls through to onError with whatever error was read so
                        // far.
                        e.printStackTrace();
                    }
                }
                listener.onError(error);
            }
        });
    }
}
