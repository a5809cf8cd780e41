// Part of the Tencent IM SDK stand-in (no such class in the SDK): lets the ext.message stand-ins
// reach the local store kept by TIMManager and TIMConversation.
package com.tencent.imsdk;

public final class TIMLocalStore {
    private TIMLocalStore() {
    }

    public static int getCustomInt(TIMMessage msg) {
        return msg.customInt;
    }

    public static void setCustomInt(TIMMessage msg, int value) {
        msg.customInt = value;
    }

    public static boolean remove(TIMMessage msg) {
        return msg.getConversation() != null && msg.getConversation().remove(msg);
    }

    public static void clear(TIMConversation conversation, final TIMCallBack callback) {
        conversation.clear();
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSuccess();
            }
        });
    }

    public static boolean deleteConversation(String peer) {
        return TIMManager.getInstance().deleteConversation(peer);
    }
}
