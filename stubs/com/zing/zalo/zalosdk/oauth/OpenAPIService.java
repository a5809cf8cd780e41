// Stand-in for the Zalo SDK's OpenAPIService: shares to the feed or as a message complete at once.
package com.zing.zalo.zalosdk.oauth;

import android.content.Context;

public class OpenAPIService {
    private static final OpenAPIService instance = new OpenAPIService();

    public static OpenAPIService getInstance() {
        return instance;
    }

    public void shareFeed(Context context, FeedData feed, ZaloPluginCallback callback) {
        if (callback != null) callback.onResult(true, 0, "", "");
    }

    public void shareMessage(Context context, FeedData feed, ZaloPluginCallback callback) {
        if (callback != null) callback.onResult(true, 0, "", "");
    }
}
