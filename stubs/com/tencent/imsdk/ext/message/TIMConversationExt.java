// Stand-in for the Tencent IM SDK's TIMConversationExt: deletes a conversation's local messages.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMLocalStore;
import com.tencent.imsdk.TIMConversation;

public class TIMConversationExt {
    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    public void deleteLocalMessage(TIMCallBack callback) {
        TIMLocalStore.clear(conversation, callback);
    }
}
