/*
 * Receives the result of an HTTP request and passes the URL found under response_data to the
 * callback of its task.
 */
package com.quavovo.hsing.task;

import com.quavovo.hsing.utils.net.HttpsUtils;

import java.net.HttpURLConnection;

import org.json.JSONObject;

class UploadDrawWorksListener implements HttpsUtils.OnHttpsProgressListener {

    /**
     * Must be set before a result arrives, because it is read without a null check.
     */
    UploadDrawWorksTask task;

    @Override
    public void onStart() {

    }

    @Override
    public void onResult(int i_responseCode, String s_responseBody, int what, Object e_Http) {

        // A non-200 code or an unparseable body still triggers the callback, with an empty string.
        String url = "";
        if (i_responseCode == HttpURLConnection.HTTP_OK) {
            try {
                JSONObject obj = new JSONObject(s_responseBody);
                url = obj.getString("response_data");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(task.callback!=null) {
            task.callback.onUrlReceived(url);
        }
    }

    @Override
    public void onProgress(long total, long progress) {

    }
}
