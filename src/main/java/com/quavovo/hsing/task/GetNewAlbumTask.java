/*
 * Loads one page of a user's album photos from the server and posts it as event 106, with the uid
 * as payload. fetch() sends the request and adds touid only for users other than the signed-in
 * one. A 200 response is parsed by NewAlbumRunnable on the short pool; other codes post the event
 * with networkDown set. For the first page (start 0), the parsed photos replace that user's cached
 * rows in the local album database, and an empty first page clears them.
 */
package com.quavovo.hsing.task;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.UserAlbumDBHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.EventBus.Event;
import com.quavovo.hsing.model.Photo;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.HttpsUtils.HttpMethod;
import com.quavovo.hsing.utils.net.HttpsUtils.OnHttpsProgressListener;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetNewAlbumTask {

    private Event event;
    /**
     * start is the offset of the requested page; a value of 0 also triggers a rebuild of the local
     * cache.
     */
    private int uid, start;

    public GetNewAlbumTask(int uid, int start, int pageSize) {
        this.uid = uid;
        this.start = start;
        event = new Event(106);
        event.payload = uid;
    }

    public void fetch() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("start", start);
        params.put("action", "user.getUserPhotos");
        // A request for the signed-in user's own album sends no touid; a request for another
        // user's album sends their uid as touid.
        if (uid != HSingApplication.getInstance().getUid()) {
            params.put("touid", "" + uid);
        }

        params.put("token", HSingApplication.getInstance().getToken());

        HttpsUtils.send(Constants.indexUrl, "user.getUserPhotos", HttpMethod.POST, params, new OnHttpsProgressListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(long total, long progress) {
            }

            @Override
            public void onResult(int i_responseCode, String s_responseBody, int what, Object e_Http) {
                if (i_responseCode == HttpURLConnection.HTTP_OK) {
                    ThreadPool.getInstance().executeShort(new NewAlbumRunnable(s_responseBody));
                } else {
                    event.networkDown = true;
                    EventBus.getInstance().post(event);
                }
            }
        }, 0, null);
    }



    private class NewAlbumRunnable implements Runnable {

        private String response;

        public NewAlbumRunnable(String response) {
            this.response = response;
        }

        @Override
        public void run() {
            String s_responseBody = response;
            // Starts non-sticky; only a parsed, non-empty photo list makes it sticky.
            event.sticky = false;

            try {
                JSONObject obj = new JSONObject(s_responseBody);
                JSONObject responseData = obj.getJSONObject("response_data");
                JSONArray arr = responseData.getJSONArray("photos");
                int photoCount = arr.length();
                // lock must be present as a boolean, or the whole page is treated as a failure
                // below.
                boolean lock = responseData.getBoolean("lock");

                // The count and lock flag are set before the photos are parsed, so they travel
                // with the event even when the list is empty.
                event.extra3 = photoCount;
                event.extraData = lock;

                if (arr.length() > 0) {
                    ArrayList<Photo> photos = new ArrayList<>();

                    for (int i = 0; i < arr.length(); ++i) {
                        JSONObject o = arr.optJSONObject(i);
                        Photo d = Photo.parseJson(o);
                        photos.add(d);
                    }

                    if (photos.size() > 0) {
                        event.sticky = true;
                        event.extra2 = photos;
                        // the first page replaces the cached album
                        if (start == 0) {
                            UserAlbumDBHelper helper = UserAlbumDBHelper.getInstance(HSingApplication.getInstance());
                            helper.deleteByUid(uid);
                            helper.saveAll(uid, photos);
                        }
                    }
                } else {
                    // An empty page is flagged cancelled; for example, start 20 with no photos
                    // leaves the cache untouched, while start 0 clears it.
                    event.cancelled = true;
                    if (start == 0) {
                        UserAlbumDBHelper.getInstance(HSingApplication.getInstance()).deleteByUid(uid);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse error, including a missing field, is reported through networkDown, the
                // same flag a non-200 response sets.
                event.networkDown = true;
            }
            // Every response that reaches the runnable posts exactly one event, whether it is a
            // success, an empty page or a failure.
            EventBus.getInstance().post(event);
        }
    }

}
