/*
 * Deletes a list of album photos on the server, one asynchronous POST per photo, and reports the
 * outcome through a single event with code 101. run() builds the shared request parameters and
 * fires a request for each photo. Each successful response goes through handleDeleteResponse,
 * which collects the photos the server confirmed and removes them from the local album database.
 * The callback for the last photo in the list posts the event, carrying the collected photos when
 * any succeeded.
 */
package com.quavovo.hsing.task;

import android.text.TextUtils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.UserAlbumDBHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.EventBus.Event;
import com.quavovo.hsing.model.Photo;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.HttpsUtils.HttpMethod;
import com.quavovo.hsing.utils.net.HttpsUtils.OnHttpsRequestListener;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DeletePhotoTask implements Runnable {

    /**
     * Photos to delete; run() needs this non-empty, and its last element decides which response
     * posts the event.
     */
    private final ArrayList<Photo> photos;
    /**
     * Photos the server confirmed as deleted, filled by handleDeleteResponse and sent as extra2.
     */
    private ArrayList<Photo> deletedPhotos;
    /**
     * One event is shared by all responses, so networkDown or ignored set for any photo stays set
     * when the event is posted.
     */
    private final Event event;

    public DeletePhotoTask(ArrayList<Photo> photos) {
        this.photos = photos;
        deletedPhotos = new ArrayList<>();
        event = new Event(101);
    }

    @Override
    public void run() {
        // A null or empty list throws instead of posting an event, so callers must check before
        // running.
        if (photos == null || photos.size() == 0) {
            throw new NullPointerException("no photo need delete");
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "user.deletePhoto");
        params.put("uid", "" + HSingApplication.getInstance().getUid());
        params.put("token", "" + HSingApplication.getInstance().getToken());

        for (Photo p : photos) {
            // The same map is reused for every request, so only pid changes between them.
            params.put("pid", "" + p.id);
            HttpsUtils.requestAsync(Constants.indexUrl, "user.deletePhoto", HttpMethod.POST, params, new OnHttpsRequestListener() {
                @Override
                public void onResult(int i_responseCode, String s_responseBody, int i_what, Object e_Http) {
                    if (i_responseCode == HttpURLConnection.HTTP_OK) {
                        handleDeleteResponse(p, s_responseBody.getBytes());
                    } else {
                        event.networkDown = true;
                    }

                    // the last photo's response posts the result
                    if (p == photos.get(photos.size() -1)) {
                        // Sticky is true only when at least one photo was deleted; for example,
                        // two of three confirmed gives extra2 holding those two.
                        if (deletedPhotos.size() != 0) {
                            event.sticky = true;
                            event.extra2 = deletedPhotos;
                        } else {
                            event.sticky = false;
                        }

                        EventBus.getInstance().post(event);
                    }
                }
            }, 0, null, null, 0, true);
        }
    }


    public void handleDeleteResponse(Photo photo, byte[] resp) {
        String s_responseBody = new String(resp);
        try {
            JSONObject obj = new JSONObject(s_responseBody);

            // A response counts as a success when JSONUtil finds no error text in it, and only
            // then is the local row removed.
            if (TextUtils.isEmpty(JSONUtil.getResponseError(obj))) {
                deletedPhotos.add(photo);
                UserAlbumDBHelper.getInstance(HSingApplication.getInstance()).deleteByUidAndId(HSingApplication.getInstance().getUid(), photo.id);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            // Unparseable JSON marks the event ignored but keeps the results of the other photos.
            event.ignored = true;
        }
    }
}
