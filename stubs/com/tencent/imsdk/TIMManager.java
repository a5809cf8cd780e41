// Stand-in for the Tencent IM SDK's TIMManager: a local in-memory IM service. Login takes any
// non-empty identifier and signature; each user's conversations are kept in memory for the process.
// What a user sends reaches its peer (deliver): a copy goes into the peer's conversation with the
// sender and to the message listeners while the peer is logged in, else once it logs in.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    /** user -> its conversations by peer. */
    private final Map<String, Map<String, TIMConversation>> conversations = new HashMap<>();
    /** user -> the messages it got that its listeners were not yet given. */
    private final Map<String, List<TIMMessage>> inbox = new HashMap<>();
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private TIMUserConfig userConfig = new TIMUserConfig();
    private String loginUser = "";

    public static TIMManager getInstance() {
        return instance;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    String getLoginUser() {
        return loginUser;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (!messageListeners.contains(listener)) messageListeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void login(final String identifier, String userSig, final TIMCallBack callback) {
        final boolean ok = !TextUtils.isEmpty(identifier) && !TextUtils.isEmpty(userSig);
        if (ok) loginUser = identifier;
        post(new Runnable() {
            @Override
            public void run() {
                if (!ok) {
                    callback.onError(70001, "empty identifier or user signature");
                    return;
                }
                if (userConfig.connectionListener != null) userConfig.connectionListener.onConnected();
                callback.onSuccess();
                if (userConfig.refreshListener != null) {
                    userConfig.refreshListener.onRefresh();
                    userConfig.refreshListener.onRefreshConversation(conversationList());
                }
                handOver();
            }
        });
    }

    public void logout(final TIMCallBack callback) {
        loginUser = "";
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSuccess();
            }
        });
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        return conversation(loginUser, type, peer);
    }

    private Map<String, TIMConversation> conversationsOf(String user) {
        return conversations.computeIfAbsent(user, k -> new LinkedHashMap<>());
    }

    private TIMConversation conversation(String user, TIMConversationType type, String peer) {
        TIMConversation c = conversationsOf(user).get(peer);
        if (c == null) {
            c = new TIMConversation(type, peer);
            conversationsOf(user).put(peer, c);
        }
        return c;
    }

    /** What user from sent to user to: a copy, not its own, in to's conversation with from and in to's inbox. */
    void deliver(String from, String to, TIMMessage sent) {
        TIMMessage copy = new TIMMessage();
        for (int i = 0; i < sent.getElementCount(); i++) {
            copy.addElement(sent.getElement(i));
        }
        copy.sender = from;
        copy.setOfflinePushSettings(sent.getOfflinePushSettings());
        copy.self = false;
        copy.status = TIMMessageStatus.SendSucc;
        copy.timestamp = sent.timestamp;
        synchronized (this) {
            conversation(to, TIMConversationType.C2C, from).importMsg(Collections.singletonList(copy));
            inbox.computeIfAbsent(to, k -> new ArrayList<>()).add(copy);
        }
        post(new Runnable() {
            @Override
            public void run() {
                handOver();
            }
        });
    }

    /** Gives the logged-in user's new messages to the message listeners. */
    private void handOver() {
        List<TIMMessage> msgs;
        synchronized (this) {
            msgs = inbox.remove(loginUser);
        }
        if (msgs == null) return;
        for (TIMMessageListener listener : new ArrayList<>(messageListeners)) {
            listener.onNewMessages(msgs);
        }
    }

    synchronized List<TIMConversation> conversationList() {
        return new ArrayList<>(conversationsOf(loginUser).values());
    }

    synchronized boolean deleteConversation(String peer) {
        TIMConversation c = conversationsOf(loginUser).remove(peer);
        if (c == null) return false;
        c.clear();
        return true;
    }
}
