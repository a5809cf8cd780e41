/*
 * Holds the callback through which UploadDrawWorksListener hands back an upload URL.
 */
package com.quavovo.hsing.task;

import com.quavovo.hsing.event.EventBus;

public class UploadDrawWorksTask {

    /**
     * Package-private and may stay null, in which case the listener skips the call.
     */
    UrlCallBack callback;

    public UploadDrawWorksTask() {
        new EventBus.Event(107);
    }

    public interface UrlCallBack{
        void onUrlReceived(String url);
    }
    
}
