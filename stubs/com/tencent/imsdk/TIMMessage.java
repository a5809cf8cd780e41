// Stand-in for the Tencent IM SDK's TIMMessage: a message of the local in-memory store. It is made
// by the user (isSelf), gets its conversation, time and status when sent or imported.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Each message draws its unique id from one shared counter seeded by the clock, and when built
 * takes getLoginUser() as sender, the current second as time and Sending as status.
 */
public class TIMMessage {
    private static final AtomicLong nextId = new AtomicLong(System.currentTimeMillis() * 1000);

    private final long uniqueId = nextId.incrementAndGet();
    private final List<TIMElem> elements = new ArrayList<>();
    TIMConversation conversation;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    long timestamp = System.currentTimeMillis() / 1000;
    String sender = TIMManager.getInstance().getLoginUser();
    boolean self = true;
    int customInt;
    private String customStr = "";
    private TIMMessageOfflinePushSettings offlinePushSettings;

    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public int getElementCount() {
        return elements.size();
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public TIMMessageLocator getMessageLocator() {
        return new TIMMessageLocator(conversation == null ? "" : conversation.getPeer());
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    public boolean isSelf() {
        return self;
    }

    public String getSender() {
        return sender;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public long timestamp() {
        return timestamp;
    }

    public String getCustomStr() {
        return customStr;
    }

    public void setCustomStr(String str) {
        customStr = str;
    }

    public TIMMessageOfflinePushSettings getOfflinePushSettings() {
        return offlinePushSettings;
    }

    public void setOfflinePushSettings(TIMMessageOfflinePushSettings settings) {
        offlinePushSettings = settings;
    }
}
