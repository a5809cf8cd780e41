// Stand-in for the Facebook SDK's ShareMessengerURLActionButton: a button that opens a link.
package com.facebook.share.model;

import android.net.Uri;

public class ShareMessengerURLActionButton {
    private final Uri url;

    private ShareMessengerURLActionButton(Uri url) {
        this.url = url;
    }

    public static class Builder {
        private Uri url;

        public Builder setUrl(Uri url) {
            this.url = url;
            return this;
        }

        public ShareMessengerURLActionButton build() {
            return new ShareMessengerURLActionButton(url);
        }
    }
}
