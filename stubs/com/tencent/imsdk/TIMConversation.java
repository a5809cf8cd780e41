// Stand-in for the Tencent IM SDK's TIMConversation: one conversation of the local in-memory
// store. A sent message is stored, reported sent (failed while no user is logged in) and delivered
// to the peer (TIMManager.deliver); getLocalMessage pages through the store, newest first.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    final List<TIMMessage> messages = new ArrayList<>();

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callback) {
        if (TIMManager.getInstance().getLoginUser().isEmpty()) {
            // Not logged in: the message is kept as failed, as the SDK does, and can be sent again.
            synchronized (messages) {
                store(msg);
                msg.status = TIMMessageStatus.SendFail;
            }
            TIMManager.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onError(6014, "not logged in");
                }
            });
            return;
        }
        synchronized (messages) {
            store(msg);
            msg.status = TIMMessageStatus.SendSucc;
            msg.timestamp = System.currentTimeMillis() / 1000;
        }
        TIMManager.getInstance().deliver(TIMManager.getInstance().getLoginUser(), peer, msg);
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSuccess(msg);
            }
        });
    }

    /** Stores the messages as they are; one never sent is kept as failed. */
    public void importMsg(List<TIMMessage> msgs) {
        synchronized (messages) {
            for (TIMMessage msg : msgs) {
                if (msg.status == TIMMessageStatus.Sending) msg.status = TIMMessageStatus.SendFail;
                store(msg);
            }
        }
    }

    /** Up to count messages older than lastMsg (or the newest when it is null), newest first. */
    public void getLocalMessage(int count, TIMMessage lastMsg, final TIMValueCallBack<List<TIMMessage>> callback) {
        final List<TIMMessage> page = new ArrayList<>();
        synchronized (messages) {
            int end = lastMsg == null ? messages.size() : messages.indexOf(lastMsg);
            if (end < 0) end = messages.size();
            for (int i = end - 1; i >= 0 && page.size() < count; i--) {
                page.add(messages.get(i));
            }
        }
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(page);
            }
        });
    }

    private void store(TIMMessage msg) {
        msg.conversation = this;
        if (!messages.contains(msg)) messages.add(msg);
    }

    boolean remove(TIMMessage msg) {
        synchronized (messages) {
            msg.status = TIMMessageStatus.HasDeleted;
            return messages.remove(msg);
        }
    }

    void clear() {
        synchronized (messages) {
            messages.clear();
        }
    }
}
