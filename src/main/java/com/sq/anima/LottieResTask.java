/*
 * Runnable that resolves url through owner. On a cache hit it posts a success report to its
 * listener and owner's listeners on the UI thread; on a miss the download reports the outcome
 * later.
 */
package com.sq.anima;

import android.text.TextUtils;

import com.sq.utils.UIHandler;

class LottieResTask implements Runnable {

    LottieRes.DownloadListener listener;
    String url;
    LottieRes owner;

    @Override
    public void run() {
        String result = owner.resolve(url, listener);
        if (!TextUtils.isEmpty(result)) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onDownloadFinished(true, url);
                    }
                    owner.notifyListeners(true, url);
                }
            });
        }
    }
}
