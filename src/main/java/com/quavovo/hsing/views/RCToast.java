package com.quavovo.hsing.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavovo.hsing.HSingApplication;

/**
 * Short toasts for the whole app. A new message replaces the one still showing, and calls from
 * worker threads are passed to the main thread.
 */
public class RCToast {
    private static Toast toast;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(Context context, int resId) {
        show(context, HSingApplication.getResString(resId));
    }

    public static void show(final Context context, final CharSequence message) {
        // Empty messages (for example a response without an error text) show nothing.
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(context, message);
                }
            });
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        // The application context keeps the toast alive after the calling screen closes.
        toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }
}
