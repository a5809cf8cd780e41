/*
 * Builds OkHttp calls on one shared client with 10-second timeouts. createCallWithBody may derive
 * a longer-timeout client. It puts GET parameters (or only the action, for other methods) into the
 * query string and adds a User-Agent plus the caller's headers. For non-GET methods it picks a
 * multipart form, a JSON body or an empty body. createCall is the same call with no raw body. The
 * returned Call is not started; HttpsUtils executes it on a worker thread and delivers the result.
 */
package com.quavovo.hsing.utils.net;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.FileRequestBody;
import com.quavovo.hsing.utils.PkgUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpUtil {

    static {
        // Static initializers run in textual order, and the client field below has no initializer,
        // so the client built here is kept rather than reset.
        initClient();
    }

    private static OkHttpClient client;

    /**
     * Synchronized, together with the null check below, so concurrent lazy calls assign client at
     * most once; a builder is still made on every call but is dropped once client exists.
     */
    private synchronized static void initClient() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder builder =
                new OkHttpClient.Builder()
                        .connectTimeout(10L, TimeUnit.SECONDS)
                        .writeTimeout(10L, TimeUnit.SECONDS)
                        .readTimeout(10L, TimeUnit.SECONDS)
                        .addInterceptor(interceptor);
        if (client == null) {
            // Applied to the builder before build() so its settings reach the shared client.
            Tls12SocketFactory.enableTls12Support(builder);
            client = builder.build();
        }
    }

    static String userAgent = null;

    /**
     * Built on first use and cached, e.g. Android_version=<app version name>;system=<Android
     * release>; not synchronized, so two threads may each build the same string.
     */
    public static String getUserAgent() {
        if (userAgent == null) {
            userAgent = "Android_version="+ PkgUtil.getVersionName(HSingApplication.getInstance())+ ";system="+ Build.VERSION.RELEASE;
        }
        return userAgent;
    }

    public static Call createCall(String url, HashMap<String, Object> params,
                                  HashMap<String, String> headers,
                                  int timeout,
                                  HttpsUtils.HttpMethod method,
                                  final HttpsUtils.OnCallBack back) {
        return createCallWithBody(url, "",params,headers,timeout,method,back);
    }
    public static Call createCallWithBody(String url,String body, HashMap<String, Object> params,
                                  HashMap<String, String> headers,
                                  int timeout,
                                  HttpsUtils.HttpMethod method,
                                  final HttpsUtils.OnCallBack back) {
        if (client == null) {
            initClient();
        }
        OkHttpClient usingClient = client;
        // A timeout of 10 or less, including the 0 passed by send() and postEntity, uses the
        // shared client. A larger value such as 30 derives a client with 30-second connect, write
        // and read timeouts, leaving the shared one unchanged.
        if (timeout> 10) {
            usingClient = usingClient.newBuilder()
                    .connectTimeout(timeout, TimeUnit.SECONDS)
                    .writeTimeout(timeout, TimeUnit.SECONDS)
                    .readTimeout(timeout, TimeUnit.SECONDS)
                    .build();
        }

        // Keys and values go in as their String form, percent-encoded. A url "u" with params
        // {a=1&2} becomes "u?&a=1%262".
        if (params != null && method.getValue().equals("GET")) {
            StringBuilder sBuilder = new StringBuilder(url);
            if (!url.contains("?"))
                sBuilder.append("?");
            Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                sBuilder.append("&");
                sBuilder.append(Uri.encode(entry.getKey()));
                sBuilder.append("=");
                sBuilder.append(Uri.encode(String.valueOf(entry.getValue())));
            }
            url = sBuilder.toString();
        }  else if (params!= null && params.containsKey("action"))
        {
            // For non-GET methods only the action is copied into the query string, while all
            // params still go into the form body below; url u with action=login becomes
            // u?&action=login.
            StringBuilder sBuilder = new StringBuilder(url);
            if (!url.contains("?"))
                sBuilder.append("?");
            sBuilder.append("&action=");
            sBuilder.append(Uri.encode(String.valueOf(params.get("action"))));
            url = sBuilder.toString();
        }

        // addHeader appends, so a User-Agent entry in headers gives a second User-Agent header
        // rather than replacing this one.
        Request.Builder builder = new Request.Builder().url(url).addHeader("User-Agent",getUserAgent());

        if (headers != null) {
            for (String cur : headers.keySet()) {
                String v = headers.get(cur);
                if (v != null) {
                    builder.addHeader(cur, v);
                }
            }
        }
        // GET requests get no body; the builder's default method is already GET.
        if (!method.getValue().equals("GET")) {
            // Form parameters take precedence: when params has any entry, the raw body string is
            // ignored.
            if (params != null && !params.isEmpty()) {
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
                multipartBuilder.setType(MultipartBody.FORM);
                boolean hasPart = false;
                Iterator<String> it = params.keySet().iterator();
                while (it.hasNext()) {
                    String keyStr = it.next();
                    Object valueObj = params.get(keyStr);
                    // Null values add no part; if every value is null, hasPart stays false and an
                    // empty body is sent instead of an empty multipart form.
                    if (valueObj == null) {
                        continue;
                    }
                    hasPart = true;
                    if (valueObj instanceof File) {
                        File file = (File) valueObj;
                        RequestBody filebody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                        // With an OnHttpsProgressListener as callback, each file part is wrapped
                        // in FileRequestBody, which is given that listener.
                        if ((back != null && back instanceof HttpsUtils.OnHttpsProgressListener)) {
                            filebody = new FileRequestBody(filebody, (HttpsUtils.OnHttpsProgressListener) back);
                        }
                        multipartBuilder.addFormDataPart(
                                keyStr,
                                file.getName(), filebody);
                    } else {
                        multipartBuilder.addFormDataPart(keyStr, String.valueOf(valueObj));
                    }
                }
                builder.method(method.getValue(), hasPart ? multipartBuilder.build() : RequestBody.create(null, new byte[0]));
            } else if (!TextUtils.isEmpty(body)) {
                // Reached only when params is null or empty; doRequest always adds lang, so from
                // HttpsUtils only postEntity with no params sends the body as JSON.
                builder.method(method.getValue(), RequestBody.create(MediaType.parse(DataType.JSON.getValue()), body));
            } else {
                // With no params and an empty body, an empty body is sent.
                builder.method(method.getValue(), RequestBody.create(null, new byte[0]));
            }
        }
        // newCall only prepares the call; the caller must execute or enqueue it.
        return usingClient.newCall(builder.build());
    }

    public enum DataType {
        JSON("application/json;charset=UTF-8"),
        XML("text/xml;charset=UTF-8");

        private final String value;

        DataType(String v) {
            this.value = v;
        }

        public String getValue() {
            return value;
        }
    }

    public enum HttpMethod {
        GET("GET"),POST("POST");
        private final String value;

        HttpMethod(String v) {
            this.value = v;
        }

        public String getValue() {
            return value;
        }
    }
}
