// Stand-in for the Facebook SDK's ShareMessengerGenericTemplateElement: one card of a Messenger
// share (title, subtitle, image and the button it opens).
package com.facebook.share.model;

import android.net.Uri;

/**
 * Title, subtitle, image and action cannot be read back in this stub; the SDK class has getters
 * for them.
 */
public class ShareMessengerGenericTemplateElement {
    private final String title;
    private final String subtitle;
    private final Uri imageUrl;
    private final ShareMessengerURLActionButton defaultAction;

    private ShareMessengerGenericTemplateElement(Builder b) {
        title = b.title;
        subtitle = b.subtitle;
        imageUrl = b.imageUrl;
        defaultAction = b.defaultAction;
    }

    public static class Builder {
        private String title;
        private String subtitle;
        private Uri imageUrl;
        private ShareMessengerURLActionButton defaultAction;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setDefaultAction(ShareMessengerURLActionButton defaultAction) {
            this.defaultAction = defaultAction;
            return this;
        }

        public ShareMessengerGenericTemplateElement build() {
            return new ShareMessengerGenericTemplateElement(this);
        }
    }
}
