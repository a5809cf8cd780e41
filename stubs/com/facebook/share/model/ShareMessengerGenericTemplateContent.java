// Stand-in for the Facebook SDK's ShareMessengerGenericTemplateContent: a Messenger share of one card.
package com.facebook.share.model;

/**
 * Neither value can be read back here, while the SDK class has getters for the page id and
 * element.
 */
public class ShareMessengerGenericTemplateContent extends ShareContent {
    private final String pageId;
    private final ShareMessengerGenericTemplateElement element;

    private ShareMessengerGenericTemplateContent(String pageId, ShareMessengerGenericTemplateElement element) {
        this.pageId = pageId;
        this.element = element;
    }

    public static class Builder {
        private String pageId;
        private ShareMessengerGenericTemplateElement element;

        public Builder setPageId(String pageId) {
            this.pageId = pageId;
            return this;
        }

        public Builder setGenericTemplateElement(ShareMessengerGenericTemplateElement element) {
            this.element = element;
            return this;
        }

        public ShareMessengerGenericTemplateContent build() {
            return new ShareMessengerGenericTemplateContent(pageId, element);
        }
    }
}
