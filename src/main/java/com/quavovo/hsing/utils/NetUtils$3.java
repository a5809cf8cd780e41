package com.quavovo.hsing.utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Forwards OkHttp callbacks unchanged to listener. listener must be set before the call completes.
 */
class NetUtils$3 implements Callback {
    NetUtils.MyNetCall listener;

    @Override
    public void onFailure(Call call, IOException e) {
        listener.onFailure(call, e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        listener.onResponse(call, response);
    }
}
