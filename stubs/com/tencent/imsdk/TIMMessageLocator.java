// Stand-in for the Tencent IM SDK's TIMMessageLocator: names the conversation a message is in.
package com.tencent.imsdk;

public class TIMMessageLocator {
    private final String conversationId;

    TIMMessageLocator(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }
}
