package com.quavovo.hsing.utils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.HashMap;

/**
 * Sends the user's feedback (its type and text) to the app server. The listener's onStart runs
 * first, on the caller's thread; the server's answer comes to its onResult.
 */
public class FeedbackUtil {

    /** The feedback kinds of the feedback page, sent as their number. */
    public enum FeedbackType {
        ACCOMPANY_ERROR(1), PAY_EXCEPTION(2), PRODUCT_SUGGEST(3), PROGRAM_ERROR(4), USED_DOUBT(5);

        public final int value;

        FeedbackType(int value) {
            this.value = value;
        }
    }

    public static void submitFeedback(FeedbackType type, String content, HttpsUtils.OnHttpsProgressListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "user.feedback");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("type", type.value);
        params.put("content", content);
        listener.onStart();
        HttpsUtils.send(Constants.indexUrl, "user.feedback", HttpsUtils.HttpMethod.POST, params, listener, 0, null);
    }
}
