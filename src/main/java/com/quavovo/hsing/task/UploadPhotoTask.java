package com.quavovo.hsing.task;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.UserAlbumDBHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.EventBus.Event;
import com.quavovo.hsing.model.Photo;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.HttpsUtils.HttpMethod;
import com.quavovo.hsing.utils.net.HttpsUtils.OnHttpsProgressListener;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Uploads crop_photo.jpg from the crop directory into the user's album and posts event 107.
 */
public class UploadPhotoTask {

    private Event event;

    public UploadPhotoTask() {
        event = new Event(107);
    }

    public void upload() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "user.uploadPhoto");
        params.put("uid", "" + HSingApplication.getInstance().getUid());
        params.put("token", "" + HSingApplication.getInstance().getToken());

        File file = new File(FileUtil.getCropDir(), "crop_photo.jpg");

        try {
            params.put("photo", file);
        } catch (Exception e) {
            e.printStackTrace();
            event.ignored = true;
            EventBus.getInstance().post(event);
            return;
        }

        HttpsUtils.send(Constants.indexUrl,"user.uploadPhoto", HttpMethod.POST,
                params, new OnHttpsProgressListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(long total, long progress) {

            }

            @Override
            public void onResult(int i_responseCode, String s_responseBody, int what, Object e_Http) {
                if (i_responseCode == HttpURLConnection.HTTP_OK) {
                    // A non-200 status posts the event marked networkDown. A 200 reply is parsed
                    // on the short pool.
                    ThreadPool.getInstance().executeShort(new UploadPhotoRunnable(s_responseBody.getBytes()));
                } else {
                    event.networkDown = true;
                    EventBus.getInstance().post(event);
                }
            }
        }, 0, null);
    }

    private class UploadPhotoRunnable implements Runnable {

        private byte[] data;

        public UploadPhotoRunnable(byte[] data) {
            this.data = data;
        }

        @Override
        public void run() {
            String s_responseBody = new String(data);
            event.sticky = false;

            try {
                JSONObject obj = new JSONObject(s_responseBody);
                // The reply must hold a "response_data" object with "url" and "id". If any is
                // missing, the event is ignored and nothing is cached.
                JSONObject data = obj.getJSONObject("response_data");
                String url = data.getString("url");
                int id = data.getInt("id");
                Photo p = new Photo();
                p.id = id;
                p.path = url;
                p.uid = HSingApplication.getInstance().getUid();
                // The new photo is stamped with local time in milliseconds and delete_at 0.
                p.delete_at = 0;
                p.create_at = System.currentTimeMillis();

                event.sticky = true;
                event.extra2 = p;

                // The insert happens after the event is filled. If it throws, the event is marked
                // ignored but still sticky and still carries the photo.
                UserAlbumDBHelper helper = UserAlbumDBHelper.getInstance(HSingApplication.getInstance());
                helper.insert(p);
            } catch (Exception e) {
                e.printStackTrace();
                event.ignored = true;
            }
            EventBus.getInstance().post(event);
        }
    }
}
