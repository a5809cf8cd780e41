/*
 * Uploads a cropped image from the crop directory as either the user's avatar or a family picture,
 * then reports the result as event 104. run() compresses the crop file in place, builds parameters
 * for the action that matches type, and sends them. A 200 response is handled by
 * SetPortraitRunnable on the short pool. If a URL comes back, the runnable updates the saved user
 * info's avatar and attaches the decoded crop bitmap; otherwise it records the server status code.
 */
package com.quavovo.hsing.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.EventBus.Event;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.ImageUtil;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.HttpsUtils.HttpMethod;
import com.quavovo.hsing.utils.net.HttpsUtils.OnHttpsProgressListener;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

public class SetPortraitTask implements Runnable {

    private Event event;
    // 1: personal portrait, 2: family portrait
    private int type = 1;
    /**
     * Family id sent with family uploads; it is read only when type is 2.
     */
    private int fid;

    public SetPortraitTask() {
        event = new Event(104);
    }

    @Override
    public void run() {

        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", "" + HSingApplication.getInstance().getUid());
        params.put("token", "" + HSingApplication.getInstance().getToken());

        // The file name depends on type, and the same name is used again when the response is
        // handled.
        File portraitFile = new File(FileUtil.getCropDir(), getPortraitFileName());

        // 压缩到50k以内
        File fileOut = ImageUtil.compressFileToSize(portraitFile, 50 * 1024);
        // When compression produced a separate file, its bytes are copied back over the original,
        // so both the upload and the later bitmap decode read the compressed image.
        if (portraitFile != fileOut) {
            FileUtil.copyFile(fileOut.getPath(), portraitFile.getPath());
        }

        try {
            if (type == 2)
            {
                params.put("action", "family.uploadPicture");
                params.put("fid", fid);
                params.put("type", 0);
                params.put("img", portraitFile);
            } else
            {
                params.put("action", "user.uploadAvatar");
                // Puts the token again without the string prefix, replacing the value stored
                // earlier under the same key.
                params.put("token", HSingApplication.getInstance().getToken());
                params.put("photo", portraitFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
            event.ignored = true;
            EventBus.getInstance().post(event);
            return;
        }

        // The action name follows the same rule as the parameters: type 2 gives the family upload,
        // and any other type gives the avatar upload.
        String action = "family.uploadPicture";
        if (type != 2)
        {
            action = "user.uploadAvatar";
        }

        HttpsUtils.send(Constants.indexUrl, action, HttpMethod.POST,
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
                    ThreadPool.getInstance().executeShort(new SetPortraitRunnable(s_responseBody.getBytes()));
                } else {
                    event.networkDown = true;
                    EventBus.getInstance().post(event);
                }
            }
        }, 0, null);
    }

    public String getPortraitFileName()
    {
        String name;
        // Any type other than 2, including unexpected values, falls through to the personal crop
        // name.
        switch (type)
        {
            default:
            case 1:
                name = "crop_portrait.jpg";
                break;

            case 2:
                name = "crop_clan_portrait.jpg";
                break;
        }

        return name;
    }

    private class SetPortraitRunnable implements Runnable {

        private byte[] data;
        
        public SetPortraitRunnable(byte[] data) {
            this.data = data;
        }

        @Override
        public void run() {
            String s_responseBody = new String(data);
            // Non-sticky unless a non-empty URL comes back.
            event.sticky = false;

            NewUserInfo userInfo = NewUserInfoUtil.getInstance().getUserInfo();
            try {
                JSONObject obj = new JSONObject(s_responseBody);
                if (obj.has("response_data")) {
                    // response_data is read as a string URL; an empty string leaves the event
                    // non-sticky with nothing attached.
                    String url = obj.getString("response_data");
                    if (!TextUtils.isEmpty(url)) {
                        event.sticky = true;
                        // The cached user info is updated and saved for both upload kinds, since
                        // this branch does not check type.
                        userInfo.avatar = url;
                        NewUserInfoUtil.getInstance().saveUserInfo(userInfo);
                        String cropFilePath = new File(
                                FileUtil.getCropDir(), getPortraitFileName()).getAbsolutePath();
                        // The bitmap is decoded from the local crop file, not downloaded from the
                        // returned URL.
                        Bitmap bitmap = BitmapFactory.decodeFile(cropFilePath);
                        event.extra2 = bitmap;
                        event.payload = url;
                    }
                }else
                {
                    // Without response_data, the server status code is placed in extra3 for
                    // listeners.
                    event.extra3 = JSONUtil.getResponseStatusCode(obj);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception during parsing or the user info update marks the event ignored;
                // the event is still posted below.
                event.ignored = true;
            }
            EventBus.getInstance().post(event);
        }
    }
}
