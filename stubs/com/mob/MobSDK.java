// Stand-in for MobSDK: keeps the user's privacy-policy consent (reported complete), and
// getContext() gives the context the share SDK was started with (none here, as the app starts it
// with none).
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;
    private static boolean policyGranted;

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        policyGranted = granted;
        if (callback != null) callback.onComplete(null);
    }

    public static Context getContext() {
        return context;
    }
}
