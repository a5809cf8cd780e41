// Stand-in for Play services' GoogleApiClient. The stand-in connects at once; the app builds it
// under the names Builder(context).a(activity, listener) (auto-manage), .a(api, options) (add an
// API), .a() (build). OnConnectionFailedListener is implemented under two names
// (onConnectionFailed or a); a caller of the first reaches the second unless it is overridden.
package com.google.android.gms.common.api;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {
    private final Context context;
    private final Map<Api<?>, Object> apis;

    private GoogleApiClient(Context context, Map<Api<?>, Object> apis) {
        this.context = context;
        this.apis = apis;
    }

    public Context getContext() {
        return context;
    }

    public Object getApiOptions(Api<?> api) {
        return apis.get(api);
    }

    public interface OnConnectionFailedListener {
        default void onConnectionFailed(ConnectionResult result) {
            a(result);
        }

        default void a(ConnectionResult result) {
        }
    }

    public static class Builder {
        private final Context context;
        private final Map<Api<?>, Object> apis = new HashMap<>();
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder a(FragmentActivity activity, OnConnectionFailedListener listener) {
            failedListener = listener;
            return this;
        }

        public <O> Builder a(Api<O> api, O options) {
            apis.put(api, options);
            return this;
        }

        public GoogleApiClient a() {
            return new GoogleApiClient(context, apis);
        }
    }
}
