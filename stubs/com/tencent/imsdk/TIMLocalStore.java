// Part of the Tencent IM SDK stand-in (no such class in the SDK): lets the ext.message stand-ins
// reach the local store kept by TIMManager and TIMConversation, and the server's stand-ins (and
// tests, as another user's client) send a message to a user.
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

    /** Delivers msg from user from to user to, as the IM service carries a message between users. */
    public static void send(String from, String to, TIMMessage msg) {
        TIMManager.getInstance().deliver(from, to, msg);
    }

    public static boolean deleteConversation(String peer) {
        return TIMManager.getInstance().deleteConversation(peer);
    }
}
