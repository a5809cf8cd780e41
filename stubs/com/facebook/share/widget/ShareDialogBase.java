// Part of the Facebook SDK stand-in (the SDK's dialogs share such a base): show() completes the
// share at once and answers the registered callback on the main thread with a post id.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

abstract class ShareDialogBase {
    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    ShareDialogBase(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(final ShareContent content) {
        final String postId = Integer.toHexString(System.identityHashCode(content)) + "_" + System.currentTimeMillis();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSuccess(new Sharer.Result(postId));
            }
        });
    }
}
