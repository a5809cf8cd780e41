/*
 * Builds a private OkHttpClient with 6-second connect, 20-second read and 60-second write
 * timeouts. It uses a TLS socket factory initialized with the platform's default key and trust
 * managers. MyNetCall and ForwardingCallback pass OkHttp call outcomes on to a listener.
 */
package com.quavovo.hsing.utils;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class NetUtils {

    private OkHttpClient mOkHttpClient;

    private NetUtils() {
        okhttp3.OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(6, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);
        //setSSL
        builder.sslSocketFactory(createSslSocketFactory());
        mOkHttpClient = builder.build();
    }

    public SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory socketFactory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // default trust managers: the system's trusted certificates
            sslContext.init(null, null, new SecureRandom());
            socketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
        }
        // Null when getting or initializing the TLS context throws.
        return socketFactory;
    }

    public interface MyNetCall {
        void onFailure(Call call, IOException e);

        void onResponse(Call call, Response response);
    }

    /**
     * Forwards each callback unchanged, so listener must be set before the call completes.
     */
    static class ForwardingCallback implements Callback {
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
}
