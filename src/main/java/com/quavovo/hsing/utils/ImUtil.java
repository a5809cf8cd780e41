/*
 * Singleton bridge between the app and the TIMManager IM SDK: it logs in and out, receives
 * incoming messages, stores them, and sends outgoing one-to-one messages. Incoming batches reach
 * onNewMessages. It turns each element into a session-list row, IM message rows or
 * interactive-notice rows, may raise a notification while the app is in the background, and then
 * hands the batch to registered MsgCallback listeners. Login keeps identifier, userSig, uid and a
 * loggingIn flag as shared state. A failed login either fetches a new signature over HTTPS through
 * fetchUserSig, which calls loginIm again, or makes reconnectHandler call loginIm with the stored
 * pair after 10 or 60 seconds. The send methods wrap content in text, sound or custom elements
 * whose desc JSON carries the same type codes that onNewMessages dispatches on.
 */
package com.quavovo.hsing.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.db.IMMessageDbHelper;
import com.quavovo.hsing.db.InteractiveNotificationDbHelper;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.IMMessage;
import com.quavovo.hsing.model.Notice;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with TIMManager as the message listener in loginIm and unregistered in logoutIm.
 */
public class ImUtil implements TIMMessageListener {

//region im中的message相应
    public static interface MsgCallback {
        /**
         * Receives the same list the SDK passed in, after every message in it has been written to
         * the databases.
         */
        public void onNewMessages(List<TIMMessage> msgs);
    }
    /**
     * Kept in registration order; add does no duplicate check, and the list is cleared only when
     * logoutIm's logout reports success.
     */
    private ArrayList<MsgCallback> msgCallbacks = new ArrayList<>();
    public void removeMsgCallback(MsgCallback cb) {
        msgCallbacks.remove(cb);
    }
    public void addMsgCallback(MsgCallback cb) {
        msgCallbacks.add(cb);
    }
    /**
     * Builds one SessionItem per message from all of its elements. Each element is handled inside
     * its own try, so a bad desc JSON, a missing key or a non-numeric peer in Integer.valueOf
     * skips only that element (the stack trace is printed). The remaining elements and messages
     * still run.
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        for (TIMMessage msg : msgs) {
            SessionItem item = new SessionItem();
            // SDK timestamps are in seconds, while mTime is in milliseconds; for example, 12
            // becomes 12000.
            item.mTime = msg.timestamp() * 1000L;
            for (int i = 0; i < msg.getElementCount(); ++i) {
                TIMElem elem = msg.getElement(i);
                try {
                    if (elem.getType() == TIMElemType.Custom) {
                        // A custom element carries its kind in the desc string as JSON {"type":
                        // n}. Where a branch needs more, it reads the UTF-8 JSON in getData. If
                        // desc lacks "type", getInt throws and the catch below absorbs it.
                        int type = new JSONObject(((TIMCustomElem) elem).getDesc()).getInt("type");
                        if (type == 100) {//打招呼的消息，会话标记为打招呼
                            item.mHi = SessionItem.HI_SAYHI;
                        } else if (type == 102) {//关系变化
                            JSONObject object = new JSONObject(new String(((TIMCustomElem) elem).getData(), "utf-8"));
                            int usid = object.getInt("touid");
                            int relation = object.getInt("relation");
                            // Only the relation for touid is updated in the session table. mUid is
                            // not set, so this branch on its own creates no session row.
                            SessionDbHelper.getInstance(HSingApplication.getInstance()).updateRelation(usid, relation);
                        } else if (type == 402) {//账号异常
                            LoginLogoutUtil.forceLogout();
                        } else if (type == 101) {//文字消息，以固定uid 10000保存
                            JSONObject object = new JSONObject(new String(((TIMCustomElem) elem).getData(), "utf-8"));
                            // Uses the same fixed uid that the plain-message branch retypes to
                            // 101, so both kinds land in one session row.
                            item.mUid = 10000;
                            item.mType = type;
                            item.mBody = object.getString("content");
                            // Because mUid is now 10000, the same item is upserted a second time
                            // after the element loop.
                            SessionDbHelper.getInstance(HSingApplication.getInstance()).upsert(item);//保存到session数据库
                        } else if (type == 104 || type == 103) {//评论消息
                            // The preview becomes the comment_tips string rather than the payload,
                            // and mType stores the SDK element type value, not 103 or 104.
                            item.mUid = Integer.valueOf(msg.getConversation().getPeer());
                            item.mType = elem.getType().value();
                            item.mBody = HSingApplication.getResString(R.string.comment_tips);

                            // Unread row keyed by the SDK's unique message id; isSound is left
                            // unset in this branch.
                            IMMessage message = new IMMessage();
                            message.speak_id = Integer.valueOf(msg.getConversation().getPeer());
                            message.read = 0;
                            message.msg_id = msg.getMsgUniqueId();
                            IMMessageDbHelper.getInstance(HSingApplication.getInstance()).insertMessage(message);
                        } else if (type == 105) {//房间邀请，只记录会话对象
                            // Only the peer is recorded; mType and mBody are not touched by this
                            // element.
                            item.mUid = Integer.valueOf(msg.getConversation().getPeer());
                        } else if (type == 300) {//音乐评论的消息 --》 IM_MESSAGE_TABLE
                            JSONObject object = new JSONObject(new String(((TIMCustomElem) elem).getData(), "utf-8"));
                            item.mUid = Integer.valueOf(msg.getConversation().getPeer());
                            // As in the 103/104 branch, mType is the element type value; only the
                            // preview text differs.
                            item.mType = elem.getType().value();
                            item.mBody = object.getString("comment");//取出评论的内容

                            IMMessage message = new IMMessage();
                            message.speak_id = Integer.valueOf(msg.getConversation().getPeer());//获取发送对象
                            message.read = 0;
                            message.msg_id = msg.getMsgUniqueId();
                            IMMessageDbHelper.getInstance(HSingApplication.getInstance()).insertMessage(message);//保存到IM消息的数据库

                        } else if (type == 200) {

                            JSONObject object = new JSONObject(new String(((TIMCustomElem) elem).getData(), "utf-8"));
                            // msgType selects the notice layout, and cases 1 to 4 each read a
                            // different set of keys. A missing key throws JSONException, so that
                            // notice is never inserted.
                            int noticeType = object.getInt("msgType");
                            Notice notice = new Notice();//互动通知消息
                            switch(noticeType) {
                                case 1:
                                    // "type" inside the payload picks the first line: 0 gives
                                    // type_comment and 1 gives type_recovery. Any other value
                                    // leaves content_first unset.
                                    notice.comment_type = object.getInt("type");
                                    switch (notice.comment_type){
                                        case 0:
                                            notice.content_first = HSingApplication.getResString(R.string.type_comment);
                                            break;
                                        case 1:
                                            notice.content_first = HSingApplication.getResString(R.string.type_recovery);
                                            break;
                                    }
                                    String content = object.getString("sc_content");
                                    // For example, sc_content "nice" becomes the you string, a
                                    // space, then "nice".
                                    notice.content_second = HSingApplication.getResString(R.string.you)+" " +content;
                                    notice.time = object.getLong("sc_time") * 1000;//秒转毫秒
                                    // In this case the sender's uid, nick and avatar come from the
                                    // nested from_info object, while cases 2, 3 and 4 read them
                                    // from top-level keys.
                                    notice.fromUid = object.getJSONObject("from_info").getInt("uid");
                                    notice.to_sc_id = object.getInt("to_sc_id");
                                    notice.sc_usid = object.getInt("sc_usid");
                                    notice.toUid = object.getInt("touid");
                                    notice.nike = object.getJSONObject("from_info").getString("nick");//来自用户的nick
                                    notice.avatar = object.getJSONObject("from_info").getString("avatar");//来自用户的头像
                                    notice.type = noticeType;
                                    break;
                                case 3:
                                    notice.content_first = HSingApplication.getResString(R.string.follow);
                                    notice.content_second = HSingApplication.getResString(R.string.you);
                                    notice.time = object.getLong("time")*1000;//秒转毫秒
                                    notice.fromUid = object.getInt("fromUid");
                                    notice.toUid = object.getInt("toUid");
                                    notice.nike = object.getString("nick");
                                    notice.avatar = object.getString("avatar");
                                    notice.type = noticeType;
                                    break;
                                case 2:
                                    // Here "type" has another meaning: 0 and 2 quote a comment, 1
                                    // names a song, and only 0 also records commentId.
                                    notice.heartbeat_type = object.getInt("type");

                                    notice.content_first = HSingApplication.getResString(R.string.heart_beat);
                                    switch (notice.heartbeat_type){
                                        case 0:
                                            notice.comment_id = object.getInt("commentId");
                                            String comment = object.getString("comment");
                                            // you_comment is used as a format string with one
                                            // argument, the comment text.
                                            notice.content_second = String.format(HSingApplication.getResString(R.string.you_comment), comment);
                                            break;
                                        case 1:
                                            String songName = object.getString("songName");//歌曲名字
                                            notice.content_second = String.format(HSingApplication.getResString(R.string.you_works), songName);
                                            break;
                                        case 2:
                                            String comment1 = object.getString("comment");
                                            notice.content_second = String.format(HSingApplication.getResString(R.string.you_comment), comment1);
                                            break;
                                    }

                                    notice.time = object.getLong("time")*1000;//秒转毫秒
                                    notice.fromUid = object.getInt("fromUid");
                                    notice.toUid = object.getInt("toUid");
                                    notice.nike = object.getString("nick");
                                    notice.sc_usid = object.getInt("usid");
                                    notice.avatar = object.getString("avatar");
                                    notice.type = noticeType;
                                    break;
                                case 4:
                                    // content_first depends on model, and any other model leaves
                                    // it unset. content_second still quotes the song name either
                                    // way.
                                    switch (object.getInt("model")){//2为独唱；3为合唱
                                        case 2:
                                            notice.content_first = HSingApplication.getResString(R.string.model_sing);
                                            break;
                                        case 3:
                                            notice.content_first = HSingApplication.getResString(R.string.model_chorus);
                                            break;
                                    }
                                    String songName = object.getString("songName");//歌曲名字
                                    notice.content_second = String.format(HSingApplication.getResString(R.string.you_works), songName);

                                    notice.time = object.getLong("time")*1000;//秒转毫秒
                                    notice.fromUid = object.getInt("fromUid");
                                    notice.toUid = object.getInt("toUid");
                                    notice.nike = object.getString("nick");
                                    notice.sc_usid = object.getInt("usid");
                                    notice.avatar = object.getString("avatar");
                                    notice.type = noticeType;
                                    break;
                            }
                            // Runs after the switch, so a msgType that matches no case is still
                            // inserted, carrying only the notice's default fields.
                            InteractiveNotificationDbHelper.getInstance(HSingApplication.getInstance()).insertNotice(notice);


                            // Posted after the insert, so listeners that read the notice table
                            // find the new row.
                            EventBus.getInstance().post(new EventBus.Event(-210));

                        }
                    } else {//普通的聊天消息
                        // The peer becomes the session owner before the element type is checked.
                        // So an element skipped by the continue below has already set mUid and
                        // mType, and the session is still upserted after the loop.
                        item.mUid = Integer.valueOf(msg.getConversation().getPeer());//获取发送的对象
                        item.mType = elem.getType().value();
                        // Text shows its own text as the preview, while image and sound use fixed
                        // resource strings. Any other element type gets no IMMessage row.
                        if (elem.getType() == TIMElemType.Text) {
                            item.mBody = ((TIMTextElem)elem).getText();
                        } else if (elem.getType() == TIMElemType.Image) {//图片消息
                            item.mBody = HSingApplication.getResString(R.string.msg_pic);
                        } else if (elem.getType() == TIMElemType.Sound) {//语音消息
                            item.mBody = HSingApplication.getResString(R.string.msg_voice);
                        } else {
                            continue;
                        }

                        // Plain messages from peer 10000 are retyped 101, matching the custom
                        // type-101 branch that stores under the same uid.
                        if(item.mUid == 10000) {
                            item.mType = 101;
                        }

                        IMMessage message = new IMMessage();//聊天的消息
                        message.speak_id = Integer.valueOf(msg.getConversation().getPeer());//获取发送对象
                        message.read = 0;//是否已读，1为已读，0为未读
                        message.msg_id = msg.getMsgUniqueId();//消息的唯一id
                        message.isSound = elem.getType() == TIMElemType.Sound ? 1 : 0;//是否是语音消息，1为是，0为否。
                        IMMessageDbHelper.getInstance(HSingApplication.getInstance()).insertMessage(message);//存数据库
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Only messages in which some element set mUid update the session list. Types 100,
            // 102, 200 and 402 never set it, so a message holding only those leaves the session
            // row to their own branches.
            if (item.mUid != 0) {
                //更新会话列表的数据库
                SessionDbHelper.getInstance(HSingApplication.getInstance()).upsert(item);
                //通知栏会话消息描述
                if (!HSingApplication.getInstance().isForeground() && msg.getOfflinePushSettings() != null && msg.getOfflinePushSettings().isEnabled()) {//在后台
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("opposite_uid", item.mUid);
                    // The control JSON names PrivateChatActivity with opposite_uid set to the
                    // session peer, so the notification carries which chat it belongs to.
                    String json = NotifyUtil.buildControlJson(PrivateChatActivity.class.getCanonicalName(), params);
                    NotifyUtil.showNotification(null, msg.getOfflinePushSettings().getAndroidSettings().getTitle(), msg.getOfflinePushSettings().getDescr(), msg.getOfflinePushSettings().getDescr(), json,0 ,"");
                }
            }
        }
        //回调获取到新消息
        for (MsgCallback cb : msgCallbacks) {
            // Callbacks run once per batch, after all of it is stored, and get the raw list,
            // including messages whose elements were skipped.
            cb.onNewMessages(msgs);
        }
        return true;
    }
//endregion

//region 初始化和登陆
    private String logTag = "ImUtil";
    private static ImUtil instance;
    /**
     * Created lazily, with a second null check under the class lock, so concurrent first calls
     * build a single instance.
     */
    public static ImUtil getInstance() {
        if (instance == null) {
            synchronized (ImUtil.class) {
                if (instance == null) {
                    instance = new ImUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Any message posted to this handler calls loginIm with the last stored identifier and
     * userSig. The delay it is posted with sets the retry interval, and
     * removeCallbacksAndMessages(null) cancels pending retries.
     */
    private Handler reconnectHandler;
    /**
     * initConfig runs first, so the SDK user config with its listeners is set before any login
     * from this instance.
     */
    public ImUtil() {
        initConfig();

        reconnectHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                loginIm(identifier, userSig);//重新登陆
            }
        };
    }

    /**
     * Builds the user config. Forced offline goes to LoginLogoutUtil.forceLogoutRetry, and an
     * expired signature triggers fetchUserSig with the app's uid and token. Connection, group-tip
     * and refresh events are only logged. Read receipts are switched on through the message
     * extension, and that extension is what setUserConfig receives.
     */
    private void initConfig() {
        TIMUserConfig userConfig = new TIMUserConfig()
                .setUserStatusListener(new TIMUserStatusListener() {
                        //被踢下线
                        @Override
                        public void onForceOffline() {
                            Log.i(logTag, "onForceOffline");
                            LoginLogoutUtil.forceLogoutRetry();
                        }
                        //签名过期，需要重新拉取签名
                        @Override
                        public void onUserSigExpired() {
                            Log.i(logTag, "onUserSigExpired");
                            // fetchUserSig's success path leads back to loginIm with the new
                            // signature.
                            fetchUserSig(HSingApplication.getInstance().getUid(), HSingApplication.getInstance().getToken());
                        }
                })
                .setConnectionListener(new TIMConnListener() {
                        //已连接
                        @Override
                        public void onConnected() {
                            Log.i(logTag, "onConnected");
                        }
                        //已断开
                        @Override
                        public void onDisconnected(int code, String desc) {
                            Log.i(logTag, "onDisconnected");
                        }
                        //wifi需要验证
                        @Override
                        public void onWifiNeedAuth(String name) {
                            Log.i(logTag, "onWifiNeedAuth");
                        }
                })
                .setGroupEventListener(new TIMGroupEventListener() {
                        @Override
                        public void onGroupTipsEvent(TIMGroupTipsElem elem) {
                            Log.i(logTag, "onGroupTipsEvent, type: " + elem.getTipsType());
                        }
                })
                .setRefreshListener(new TIMRefreshListener() {
                        @Override
                        public void onRefresh() {
                            Log.i(logTag, "onRefresh");
                        }

                        @Override
                        public void onRefreshConversation(List<TIMConversation> conversations) {
                            Log.i(logTag, "onRefreshConversation, conversation size: " + conversations.size());
                        }
                });

        TIMUserConfigMsgExt msgExt = new TIMUserConfigMsgExt(userConfig);
        msgExt.enableReadReceipt(true);

        TIMManager.getInstance().setUserConfig(msgExt);
    }

    /**
     * identifier and userSig hold the last pair passed to loginIm so reconnectHandler can retry
     * with them. uid is the app uid at the moment of that login.
     */
    private String identifier;
    private String userSig;
    private boolean loggingIn = false;
    private int uid;
    public void loginIm(final String identifier, final String userSig) {//登陆腾讯云
        // A call during a pending login is ignored only when the app uid is unchanged. A call for
        // a different uid starts a new login even while one is in flight.
        if (loggingIn && uid == HSingApplication.getInstance().getUid()) {
            return;
        }
        uid = HSingApplication.getInstance().getUid();
        loggingIn = true;
        this.identifier = identifier;
        this.userSig = userSig;

        // Removing before adding keeps repeated logins from registering this listener a second
        // time.
        TIMManager.getInstance().removeMessageListener(this);//解除注册消息监听器
        TIMManager.getInstance().addMessageListener(this);//注册消息监听器

        TIMManager.getInstance().login(identifier, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.d(logTag, "login failed. code: " + code + " errmsg: " + desc);
                // These four codes go to fetchUserSig for a fresh signature, whose success calls
                // loginIm again, so no handler retry is scheduled on this path.
                if (code == 70001
                        || code == 70013
                        || code == 70014
                        || code == 70052
                        ) {//需要重新拉取userSig
                    fetchUserSig(HSingApplication.getInstance().getUid(), HSingApplication.getInstance().getToken());
                } else if (code == 70050) {//60s后重试
                    // Code 70050 waits 60 seconds and any other code waits 10 seconds before
                    // reconnectHandler retries with the same stored pair. Both post a non-sticky
                    // -400 event.
                    reconnectHandler.sendEmptyMessageDelayed(0, 60000);
                    EventBus.Event event = new EventBus.Event(-400);
                    event.sticky = false;
                    EventBus.getInstance().post(event);//IM登陆失败
                } else {
                    reconnectHandler.sendEmptyMessageDelayed(0, 10000);//登陆失败 (10s)
                    EventBus.Event event = new EventBus.Event(-400);
                    event.sticky = false;
                    EventBus.getInstance().post(event);
                }
                // Cleared on every error path, so the scheduled retry or a refetched signature can
                // pass the guard at the top of loginIm.
                loggingIn = false;
            }

            @Override
            public void onSuccess() {
                // Clears the guard, then cancels any queued retry so a scheduled loginIm does not
                // run after success.
                loggingIn = false;
                Log.d(logTag, "login succ");

                reconnectHandler.removeCallbacksAndMessages(null);//登陆成功停止掉登陆的handler

                EventBus.Event event = new EventBus.Event(-400);
                // Success posts the -400 event as sticky, while every failure path posts it as
                // non-sticky.
                event.sticky = true;
                EventBus.getInstance().post(event);

                onLoggedIn();
            }
        });
    }

    /**
     * Called at the end of login success, after the event is posted; its body is empty.
     */
    public void onLoggedIn() {
    }

    public void logoutIm() {
        // Cancelling first stops a queued loginIm from logging back in after logout.
        reconnectHandler.removeCallbacksAndMessages(null);//停止待执行的重新登陆
        TIMManager.getInstance().removeMessageListener(this);//解除消息监听器

        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                Log.d(logTag, "logout failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess() {//登出成功
                // Callbacks are dropped only when the SDK reports logout success; on error they
                // stay registered.
                msgCallbacks.clear();
            }
        });
    }
//endregion

//region 发送消息
    // 文字消息, 高亮显示
    public TIMMessage sendTextMessage(int uid, boolean highlight, String content, TIMValueCallBack callback) {
        //构造一条消息
        TIMMessage msg = new TIMMessage();

        // With highlight, a custom element whose desc is {"type":100} is added ahead of the text,
        // and onNewMessages marks such a session as HI_SAYHI. A JSON error or a failed add returns
        // null, and nothing is sent.
        if (highlight) {
            TIMCustomElem customElem = new TIMCustomElem();
            JSONObject obj = new JSONObject();
            try {
                obj.put("type", 100);
                customElem.setDesc(obj.toString());

                if (msg.addElement(customElem) != 0) {
                    return null;
                }
            } catch (JSONException e) {
                return null;
            }
        }

        TIMTextElem textElem = new TIMTextElem();
        textElem.setText(content);

        //添加元素到消息里，可添加多个元素一块发送
        if (msg.addElement(textElem) != 0) {
            // addElement returns nonzero on failure; the message is then dropped without being
            // sent.
            return null;
        }

        //返回会话
        TIMConversation conversation = TIMManager.getInstance().getConversation(
                TIMConversationType.C2C,    //会话类型：单聊
                ""+uid);//获取 传入的用户id 对应的会话

        //发送消息
        conversation.sendMessage(msg, callback);
        // Returned as soon as sendMessage is called, before delivery; the outcome arrives through
        // callback.
        return msg;
    }

    // 语音消息
    public TIMMessage sendSoundMessage(int uid, boolean highlight, int duration, String path, TIMValueCallBack callback) {
        //构造一条消息
        TIMMessage msg = new TIMMessage();

        // Same highlight prefix as in sendTextMessage, with the same null return on failure.
        if (highlight) {
            TIMCustomElem customElem = new TIMCustomElem();
            JSONObject obj = new JSONObject();
            try {
                obj.put("type", 100);
                customElem.setDesc(obj.toString());

                if (msg.addElement(customElem) != 0) {
                    return null;
                }
            } catch (JSONException e) {
                return null;
            }
        }
        //构造消息元素
        TIMSoundElem soundElem = new TIMSoundElem();
        // Path and duration are stored on the sound element exactly as passed.
        soundElem.setPath(path);
        soundElem.setDuration(duration);

        //添加元素到消息里，可添加多个元素一块发送
        if (msg.addElement(soundElem) != 0) {
            return null;
        }

        //返回会话
        TIMConversation conversation = TIMManager.getInstance().getConversation(
                TIMConversationType.C2C,    //会话类型：单聊
                ""+uid);//获取 传入的用户id 对应的会话

        //发送消息
        conversation.sendMessage(msg, callback);
        return msg;
    }
    // 歌单信息
    public TIMMessage sendCategoryMessage(String groupName, String smallGroupName, String smallType, int touid, String title, int type, int usid
            , String url, String time, TIMValueCallBack callback) {
        // Sends a single custom element: desc type 103 plus a UTF-8 JSON payload. A null title is
        // sent as an empty name. The receiving 103 branch shows comment_tips and does not read
        // this payload.
        TIMMessage msg = new TIMMessage();

        TIMCustomElem customElem = new TIMCustomElem();
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", 103);
            customElem.setDesc(obj.toString());

            JSONObject objs = new JSONObject();
            objs.put("name",title == null ? "" : title);
            objs.put("usid",usid);
            objs.put("type",type);
            objs.put("url",url);
            objs.put("time",time);
            objs.put("smalltype",smallType);
            objs.put("typename",groupName);//父类型
            objs.put("smalltypename",smallGroupName);//子类型

            customElem.setData(objs.toString().getBytes("utf-8"));

            if (msg.addElement(customElem) != 0) {
                return null;
            }
        } catch (Exception e) {
            // Catching Exception covers both JSONException and the encoding exception declared by
            // getBytes; either way null is returned and nothing is sent.
            return null;
        }

        //返回会话
        TIMConversation conversation = TIMManager.getInstance().getConversation(
                TIMConversationType.C2C,    //会话类型：单聊
                "" + touid);//获取 传入的用户id 对应的会话(用户的id)

        //发送消息
        conversation.sendMessage(msg, callback);

        return msg;
    }
    // 房间邀请
    public TIMMessage sendRoomInviteMessage(String name, String avatar, String content, int rid, int type, int touid, TIMValueCallBack callback) {
        // Custom type 105, which onNewMessages handles by recording only the session peer; the
        // room details travel in the UTF-8 JSON payload.
        TIMMessage msg = new TIMMessage();

        TIMCustomElem customElem = new TIMCustomElem();
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", 105);
            customElem.setDesc(obj.toString());

            JSONObject objs = new JSONObject();
            objs.put("roomName",name);
            objs.put("roomAvater",avatar);
            objs.put("comment",content);
            objs.put("roomId",rid);
            objs.put("roomType",type);

            customElem.setData(objs.toString().getBytes("utf-8"));

            if (msg.addElement(customElem) != 0) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }

        //返回会话
        TIMConversation conversation = TIMManager.getInstance().getConversation(
                TIMConversationType.C2C,    //会话类型：单聊
                ""+touid);//获取 传入的用户id 对应的会话(用户的id)

        //发送消息
        conversation.sendMessage(msg, callback);
        return msg;
    }
    // 歌曲评论消息
    public TIMMessage sendSongCommentMessage(int working_id, String path, String toAvatar, String myAvatar, String songName, String singers, int touid, String comment, TIMValueCallBack callback) {

        // Type 300; the receiving branch uses the payload's comment as the session preview and
        // stores an unread IMMessage, and it does not read the other keys.
        TIMMessage msg = new TIMMessage();

        TIMCustomElem customElem = new TIMCustomElem();
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", 300);
            customElem.setDesc(obj.toString());

            JSONObject objs = new JSONObject();
            objs.put("uid",touid);
            objs.put("usid",working_id);
            objs.put("us_path",path);
            objs.put("avatarTa",toAvatar);
            objs.put("avatarMe",myAvatar);
            objs.put("songName",songName);
            objs.put("artist",singers);
            objs.put("comment",comment);

            customElem.setData(objs.toString().getBytes("utf-8"));

            if (msg.addElement(customElem) != 0) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }

        //返回会话
        TIMConversation conversation = TIMManager.getInstance().getConversation(
                TIMConversationType.C2C,    //会话类型：单聊
                ""+touid);//获取 传入的用户id 对应的会话(用户的id)

        //发送消息
        conversation.sendMessage(msg, callback);
        return msg;
    }
//endregion

//region 其他
    public void fetchUserSig(int uid, String token) {
        // Posts uid and token to Constants.userSigUrl. First the request code must be 200, then
        // the JSON body's status field must also be 200, and only then does loginIm run with the
        // new identifier and userSig.
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("token", token);
        HttpsUtils.send(Constants.userSigUrl , "getNewToken", HttpsUtils.HttpMethod.POST, params,
                new HttpsUtils.OnHttpsRequestListener() {
                    @Override
                    public void onResult(int code, String msg, int type, Object params) {
                        switch (code) {
                            case 200: {
                                try {
                                    JSONObject jsonObject = new JSONObject(msg);
                                    if (jsonObject.getInt("status") == 200) {//获取参数 identifier，userSig
                                        String newIdentifier = jsonObject.getString("identifier");
                                        String newUserSig = jsonObject.getString("userSig");
                                        loginIm(newIdentifier, newUserSig);
                                    } else {
                                        // A non-200 status, a parse failure and a failed request
                                        // each post a non-sticky -400 event and schedule a retry
                                        // in 60 seconds. That retry calls loginIm with the
                                        // previously stored pair, not a fresh signature.
                                        EventBus.Event event = new EventBus.Event(-400);//IM登陆失败
                                        event.sticky = false;
                                        EventBus.getInstance().post(event);
                                        reconnectHandler.sendEmptyMessageDelayed(0, 60000);//60s后重试
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    EventBus.Event event = new EventBus.Event(-400);//IM登陆失败
                                    event.sticky = false;
                                    EventBus.getInstance().post(event);
                                    reconnectHandler.sendEmptyMessageDelayed(0, 60000);//60s后重试
                                }
                            }
                            // This break sits outside the case block's braces but still ends case
                            // 200.
                            break;
                            default:
                                EventBus.Event event = new EventBus.Event(-400);//IM登陆失败
                                event.sticky = false;
                                EventBus.getInstance().post(event);
                                reconnectHandler.sendEmptyMessageDelayed(0, 60000);//连接失败--> 60s后重试
                                break;
                        }
                    }
                }, 0, null);
    }
//endregion
}
