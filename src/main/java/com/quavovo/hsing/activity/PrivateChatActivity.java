/*
 * Runs a one-to-one chat screen with another user. It loads the local history of the C2C
 * conversation in pages of 20, appends live messages delivered through ImUtil, and sends text and
 * voice messages. A header card and the toolbar show the opposite user's profile and a relation
 * score, which is first fetched over HTTPS and later updated by custom messages of type 102. When
 * the user is not a friend and the last five messages are all the user's own, a new message is
 * imported locally as failed and recorded as harassment instead of being sent. On pause it marks
 * voice messages read and writes a session summary of the last own message through
 * SessionDbHelper. The messages list is shared by the adapter, the scroll logic and every
 * callback, and is kept oldest first.
 */
package com.quavovo.hsing.activity;

import JNI.pack.ProtoInterface;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.PrivateChatAdapter;
import com.quavovo.hsing.db.IMMessageDbHelper;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.OnVoiceTouchListener;
import com.quavovo.hsing.model.IMMessage;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.AndroidBug5497Workaround;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.quavovo.hsing.views.ChatInputLayout;
import com.quavovo.hsing.views.DrawableCenterTextView;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RelationAniView;
import com.quavovo.hsing.views.TalkView;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivateChatActivity extends BasicUmengReportActivity implements SwipeRefreshLayout
        .OnRefreshListener, ChatInputLayout.IChatInputCallback, TIMValueCallBack<List<TIMMessage>>,
        NewUserInfoUtil.OnGetUserInfoCallback, ImUtil.MsgCallback, OnVoiceTouchListener, View.OnClickListener,
        EventBus.EventSubscriber {

    /**
     * Read from the "opposite_uid" extra, which defaults to 0; onStart finishes the activity when
     * the value is 0. The value 10000 hides the relation view and menu and skips session writes,
     * and for that uid loaded incoming messages whose custom type is not 101 are dropped.
     */
    private int oppositeUid;

    /**
     * Stays null until NewUserInfoUtil supplies it, either directly in onStart or later in
     * onGetUserInfo, so the harassment checks, the onPause session write and the toolbar redraws
     * all test it first.
     */
    private NewUserInfo userInfo;
    private HSingSwipeRefreshLayout refreshLayout;
    private TextView nameView;
    private TextView creditView;
    private DrawableCenterTextView sexView;
    private TalkView talkView;
    private RelationAniView relationAniView;

    private DrawableCenterTextView focusView;
    private BorderRoundImageView portraitView;

    private PrivateChatAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so any change here is drawn on the next
     * notifyDataSetChanged. Index 0 is the oldest message: history pages are inserted at the
     * front, while received and sent messages are appended at the end.
     */
    private ArrayList<TIMMessage> messages;

    private TIMConversation conversation;
    /**
     * Starts from the "extra_is_move_msg" extra and turns true after the first successful send;
     * onPause writes a session item only while it is true.
     */
    private boolean isMoveMsg;
    /**
     * Passed unchanged to every ImUtil send call.
     */
    private boolean isFromHi;

    private RecyclerView recyclerView;
    private ChatInputLayout inputLayout;

    private Handler scrollHandler;
    private ScrollToBottomRunnable scrollToBottomTask;

    /**
     * These three layout metrics are refreshed both by the scroll listener and at the start of
     * scrollToBottom, which compares them to decide whether to scroll.
     */
    private int itemCount;
    private int firstVisiblePosition;
    private int childCount;

    /**
     * True while the list is dragging or settling; while it is set, scrollToBottom does not move
     * the list.
     */
    private boolean isScrolling = false;

    private LinearLayoutManager layoutManager;

    private ActionMenuView actionMenu;
    /**
     * Relation level shown in the toolbar; it stays 0 until requestRelation answers or a type-102
     * message for this user arrives.
     */
    private int relation = 0;

    /**
     * score, scoreAll and totalScore come from the same server fields; the first two drive the
     * progress of the relation view, and totalScore is appended to the rank page URL.
     */
    private int score;
    private int scoreAll;
    private int totalScore;

    /**
     * Holds the most recent message created by a send path. The shared sendCallback reads it when
     * an error arrives, and onVoiceTouchUp resets it to null first so that a recording which is
     * not sent adds nothing to the list.
     */
    private TIMMessage pendingMessage;

    /**
     * Header card for the opposite user; it is hidden by a matching sticky event in onEvent or by
     * BlacklistCheckListener.
     */
    RelativeLayout cardView;

    /**
     * Shared send result handler. On success it redraws the list and, on the first success only,
     * sets isMoveMsg and records the move flag in SessionDbHelper, except for uid 10000.
     * sendCallbackFor delegates its success case here.
     */
    private TIMValueCallBack<TIMMessage> sendCallback = new TIMValueCallBack<TIMMessage>() {
        @Override
        public void onSuccess(TIMMessage timMessage) {
            adapter.notifyDataSetChanged();
            if (!isMoveMsg) {
                isMoveMsg = true;
                if (oppositeUid != 10000)
                    SessionDbHelper.getInstance(HSingApplication.getInstance()).updateMoveMsg(oppositeUid, 1);
            }
        }

        @Override
        public void onError(int err, String desc) {
            // For error 20006, an IMMessage carrying the message id and blacklist = 1 is stored.
            // The id is taken from whatever pendingMessage holds when the callback runs.
            if (err==20006){
                IMMessage message = new IMMessage();
                message.msg_id = pendingMessage.getMsgUniqueId();
                message.blacklist = 1;
                IMMessageDbHelper.getInstance(HSingApplication.getInstance()).insertBlacklistMessage(message);
            }

            // The list is redrawn on any error so the adapter can show the message's new status.
            adapter.notifyDataSetChanged();
        }
    };


    // Binds the blacklist record on error 20006 to the message of this send only.
    private TIMValueCallBack<TIMMessage> sendCallbackFor(final TIMMessage[] sent) {
        // The caller creates the one-element array, starts the send, and then stores the returned
        // message in sent[0]. So the callback sees the message only if the error arrives after
        // that store; an error reported during the send call itself finds sent[0] null, skips the
        // blacklist record and only redraws.
        return new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onSuccess(TIMMessage timMessage) {
                sendCallback.onSuccess(timMessage);
            }

            @Override
            public void onError(int err, String desc) {
                if (err == 20006 && sent[0] != null) {
                    IMMessage message = new IMMessage();
                    message.msg_id = sent[0].getMsgUniqueId();
                    message.blacklist = 1;
                    IMMessageDbHelper.getInstance(HSingApplication.getInstance()).insertBlacklistMessage(message);
                }
                adapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * The Handler binds to the looper of the thread running onCreate. The single runnable instance
     * is reused by every delayed scroll request.
     */
    private void initHandler() {
        scrollHandler = new Handler();
        scrollToBottomTask = new ScrollToBottomRunnable();
    }

    /**
     * Must run after oppositeUid is read, because the adapter and the click listeners capture that
     * field here.
     */
    private void initViews() {
        TextView textView = (TextView) findViewById(R.id.tv_spy_speak_intouch);
        textView.setText(HSingApplication.getResString(R.string.spy_speak_intouch));

        refreshLayout = (HSingSwipeRefreshLayout) findViewById(R.id.activity_private_chat_sw);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.activity_private_chat_recyclerview);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOnScrollListener(new ChatOnScrollListener());
        // With no item animator and no view cache, each notifyDataSetChanged simply rebinds the
        // visible rows.
        recyclerView.setItemAnimator(null);
        recyclerView.setItemViewCacheSize(0);

        inputLayout = (ChatInputLayout) findViewById(R.id.activity_private_chat_input_layout);
        inputLayout.setChatCallback(this);
        // Limits input to 140 and sets action type 101 on the input widget; the callbacks for
        // text, the input panel and voice all come back to this activity.
        inputLayout.setMaxWords(140);
        inputLayout.setActionType(101);
        inputLayout.setOnVoiceTouchListener(this);

        messages = new ArrayList<>();
        adapter = new PrivateChatAdapter(this, messages, oppositeUid);
        recyclerView.setAdapter(adapter);

        //init head view
        nameView = (TextView) findViewById(R.id.activity_private_chat_name);
        creditView = (TextView) findViewById(R.id.activity_private_chat_credit);
        sexView = (DrawableCenterTextView) findViewById(R.id.activity_private_chat_sex);
        talkView = (TalkView) findViewById(R.id.chat_talkview);
        relationAniView = (RelationAniView) findViewById(R.id.relation_ani_view);
        // The relation progress starts at 0 until requestRelation or a type-102 message provides a
        // value.
        relationAniView.setInfo(0);
        relationAniView.setOnClickListener(this);

        cardView = (RelativeLayout) findViewById(R.id.activity_private_chat_card);
        focusView = (DrawableCenterTextView) findViewById(R.id.activity_private_chat_focus);
        focusView.setText(HSingApplication.getResString(R.string.focus));
        focusView.setOnClickListener(this);

        actionMenu = (ActionMenuView) findViewById(R.id.action);

        portraitView = (BorderRoundImageView) findViewById(R.id.card_portrait);
        // Tapping the portrait opens the user space of the opposite user through ActivityUtil,
        // after reporting click 117, the same report as the menu item.
        portraitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReportUtil.reportClick(117);
                Intent intent = new Intent(PrivateChatActivity.this, UserSpaceActivity.class);
                intent.putExtra("key_uid", oppositeUid);
                ActivityUtil.startIntent(PrivateChatActivity.this, intent);
            }
        });



        // For uid 10000 the relation view is hidden and the action menu is cleared;
        // onCreateOptionsMenu also skips inflating it for this uid.
        if (oppositeUid == 10000) {
            relationAniView.setVisibility(View.GONE);
            actionMenu.getMenu().clear();

        }

    }


    // True when the last five messages were all sent by the current user.
    private boolean isLastFiveFromSelf() {
        // Checks only the last five entries. For example, with 7 messages it checks indices 2 to
        // 6, and the first one not sent by the user makes it return false. With fewer than five
        // messages it returns false, so the harassment path is not taken.
        if (messages != null && messages.size() >= 5) {
            for (int i = messages.size() - 5; i < messages.size(); ++i) {
                if (messages.get(i).isSelf()) {
                    continue;
                }
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Requires userInfo to be non-null; it is called from onStart and from onGetUserInfo. The
     * toolbar gets -1 instead of the relation for uid 10000.
     */
    private void showUserInfo() {
        Toolbar toolbar = getToolbar();
        ToolBarUtil.setupImageBackTitle(toolbar, this, userInfo.nick, userInfo.getUid() == 10000 ? -1 : relation, navigationClickListener, this);
        ToolBarUtil.setStatusBarColor(this, getResources().getColor(R.color.pure_white));

        ImageLoader.getInstance().displayImage(userInfo.getAvatar_small(), portraitView);

        nameView.setText(userInfo.nick);

        Drawable drawable;
        // Sex 0 selects the boy drawable and background; any other value selects the girl ones.
        if (userInfo.getSex() == 0) {
            drawable = getResources().getDrawable(R.drawable.chat_boy);
            sexView.setBackgroundResource(R.drawable.shape_home_report_sex_boy_bg);
        } else {
            drawable = getResources().getDrawable(R.drawable.chat_girl);
            sexView.setBackgroundResource(R.drawable.shape_home_report_sex_girl_bg);
        }

        // setCompoundDrawablesRelative uses the bounds the drawable already has, so the bounds are
        // set first to a 13dp square.
        drawable.setBounds(new Rect(0, 0, ViewUtil.dpToPxApp(13), ViewUtil.dpToPxApp(13)));
        sexView.setCompoundDrawablesRelative(drawable, null, null, null);
        sexView.setCompoundDrawablePadding(ViewUtil.dpToPxApp(2));
        // The text reads "age" alone, or "age·zone" when a zone is present.
        if (TextUtils.isEmpty(userInfo.zone)) {
            sexView.setText(userInfo.age);
        } else {
            sexView.setText(userInfo.age + "·" + userInfo.zone);
        }

        // The background drawable is looked up by name, so credit 2 resolves
        // "shape_chat_credit_2". getIdentifier returns 0 when no drawable has that name, and
        // setBackgroundResource(0) then removes the background.
        String key = "shape_chat_credit_" + userInfo.credit;
        creditView.setBackgroundResource(getResources().getIdentifier(key, "drawable", getPackageName()));
        creditView.setVisibility(View.VISIBLE);

        // Credit 0 hides the badge, while 1 and 2 set their labels. Any other value leaves the
        // badge visible with whatever text it already had.
        switch (userInfo.getCredit()) {
            case 0:
                creditView.setVisibility(View.GONE);
                break;
            case 1:
                creditView.setText(HSingApplication.getResString(R.string.intermediate_credit));
                break;
            case 2:
                creditView.setText(HSingApplication.getResString(R.string.high_credit));
                break;
            default:
                break;
        }

        adapter.setOppositeUser(userInfo);
    }

    /**
     * Keeps isScrolling and the cached layout metrics current, so scrollToBottom can tell whether
     * the user is busy or already near the end.
     */
    private class ChatOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                isScrolling = true;
            } else {
                isScrolling = false;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            childCount = layoutManager.getChildCount();
            itemCount = layoutManager.getItemCount();
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        }
    }

    /**
     * The extras are read before initViews because the views capture oppositeUid, and initHandler
     * runs before anything can call scrollToBottom. The first getLocalMessage call loads the
     * newest 20 messages into onSuccess. The ImUtil and EventBus registrations here are undone in
     * onDestroy. The proto layer is asked to log in again when it is not connected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_chat);
        AndroidBug5497Workaround.assistActivity(this);

        Intent intent = getIntent();
        isFromHi = intent.getBooleanExtra("extra_is_from_hi", false);
        isMoveMsg = intent.getBooleanExtra("extra_is_move_msg", false);
        oppositeUid = intent.getIntExtra("opposite_uid", 0);

        initViews();
        initHandler();

        conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "" + oppositeUid);
        conversation.getLocalMessage(20, null, this);

        ImUtil.getInstance().addMsgCallback(this);
        // Listens for tag 3103, the same tag the focus button passes to NewFocusFansUtil, so a
        // follow result reaches onEvent.
        EventBus.getInstance().subscribe(this, 3103);
        requestRelation(oppositeUid);

        if (!HSingApplication.getInstance().isProtoConnected()) {
            ProtoInterface.getInstance().relogin();
        }
    }

    /**
     * Inflates into the toolbar's actionMenu rather than into the menu passed in. The findItem
     * check stops a second call from adding the group twice.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if (oppositeUid != 10000) {
            if (null == actionMenu.getMenu().findItem(R.id.menu_chat_group1)) {
                getMenuInflater().inflate(R.menu.menu_chat_group1, actionMenu.getMenu());
                actionMenu.getMenu().findItem(R.id.menu_chat_group1).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        ReportUtil.reportClick(117);
                        Intent intent = new Intent(PrivateChatActivity.this, UserSpaceActivity.class);
                        intent.putExtra("key_uid", oppositeUid);
                        startActivity(intent);
                        return true;
                    }
                });
            }
        }


        return super.onCreateOptionsMenu(menu);
    }

    /**
     * A missing uid (0) shows an error toast and finishes the activity before any user lookup.
     * When getUserInfo returns info at once, the header is drawn right away; info delivered later
     * arrives through onGetUserInfo.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (oppositeUid == 0) {
            RCToast.show(this.getApplicationContext(), R.string.error);
            finish();
            return;
        }

        userInfo = NewUserInfoUtil.getInstance().getUserInfo(oppositeUid, this, null);
        if (userInfo != null) {
            showUserInfo();
        }
    }

    /**
     * Unregisters from ImUtil and EventBus so they stop delivering to the destroyed activity, then
     * frees the adapter and the animation view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImUtil.getInstance().removeMsgCallback(this);
        EventBus.getInstance().unsubscribe(this);
        adapter.release();
        relationAniView.release(true);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Any failure while marking voice messages read is only printed, so the session update
        // below still runs.
        try {
            IMMessageDbHelper.getInstance(HSingApplication.getInstance()).markSoundMessagesRead(oppositeUid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The session write is skipped unless a message has been sent in this chat, the uid is not
        // 10000 and the user info is loaded.
        if (!isMoveMsg || oppositeUid == 10000 || userInfo == null) return;

        // An empty chat still gets a text-type session item with an empty body.
        if (messages.isEmpty()) {
            SessionItem item = new SessionItem();
            item.mRelation = 0;
            item.mUid = oppositeUid;
            item.mType = TIMElemType.Text.value();
            item.mBody = "";
            item.mAvatar = userInfo.avatar;
            item.mNick = userInfo.nick;
            SessionDbHelper.getInstance(HSingApplication.getInstance()).upsert(item);
        } else {
            // Only the newest message is used, and only when the current user sent it. The loop
            // takes the first element that is text, sound, image or custom, writes one session
            // item for it and stops.
            TIMMessage msg = messages.get(messages.size() - 1);
            if (msg.isSelf()) {
                for (int index = 0; index < msg.getElementCount(); index++) {
                    TIMElem elem = msg.getElement(index);
                    if (elem.getType() != TIMElemType.Text && elem.getType() != TIMElemType.Sound &&
                            elem.getType() != TIMElemType.Image && elem.getType() != TIMElemType.Custom) {
                        continue;
                    }

                    SessionItem item = new SessionItem();
                    item.mRelation = 0;
                    item.mUid = oppositeUid;
                    item.mType = elem.getType().value();
                    // The SDK timestamp is in seconds and the session time in milliseconds, so
                    // 1000 becomes 1000000.
                    item.mTime = msg.timestamp() * 1000;
                    item.mAvatar = userInfo.avatar;
                    item.mNick = userInfo.nick;

                    if (elem.getType() == TIMElemType.Text) {
                        item.mBody = ((TIMTextElem) elem).getText();
                    } else if (elem.getType() == TIMElemType.Image) {
                        item.mBody = HSingApplication.getResString(R.string.msg_pic);
                    } else if (elem.getType() == TIMElemType.Sound) {
                        item.mBody = HSingApplication.getResString(R.string.msg_voice);
                    } else if (elem.getType() == TIMElemType.Custom) {
                        // The custom type comes from the element's description JSON, while the
                        // song fields come from its data payload; the song type defaults to 1 and
                        // the song name to "".
                        JSONObject data = null;
                        try {
                            data = new JSONObject(((TIMCustomElem) elem).getDesc());
                            int type = data.getInt("type");
                            data = new JSONObject(new String(((TIMCustomElem) elem).getData()));
                            int songType = data.has("type") ? data.getInt("type") : 1;
                            String songName = data.has("song_name") ? data.getString("song_name") : "";
                            // Types 103 and 104 produce the default connect sentence, or the
                            // formatted sing sentence when the song type is 1 and a name is
                            // present. Any other type returns from onPause without writing a
                            // session. A JSONException leaves mBody unset, but the item is still
                            // written.
                            if (type == 104 || type == 103) {

                                String strRet = HSingApplication.getResString(R.string.connect_sentence_success);
                                if (songType == 1 && !TextUtils.isEmpty(songName)) {
                                    strRet = String.format(HSingApplication.getResString(R.string.sing_sentence_body), songName);
                                }

                                item.mBody = strRet;
                            } else {
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    SessionDbHelper.getInstance(HSingApplication.getInstance()).upsert(item);
                    break;
                }
            }
        }
    }

    @Override
    protected void startReport() {
        ReportUtil.reportClick(115);
    }

    @Override
    protected void stopReport() {
    }

    /**
     * Loads the 20 messages before the oldest one shown; when the list is empty the start is null,
     * which gives the newest page again.
     */
    @Override
    public void onRefresh() {
        conversation.getLocalMessage(20, messages.size() > 0 ? messages.get(0) : null, this);
    }

    /**
     * Handles every getLocalMessage page, both the first load and pull-to-refresh. Each kept
     * message is inserted at index 0, so a page delivered newest first ends up oldest first, ahead
     * of the existing entries.
     */
    @Override
    public void onSuccess(List<TIMMessage> list) {
        for (int i = 0; i < list.size(); ++i) {
            LogUtil.debug("onNewMessages:", "" + list.get(i).getMsgUniqueId());
        }
        refreshLayout.setRefreshing(false);
        boolean isEmpty = messages.isEmpty();
        for (TIMMessage msg : list) {
            // Messages the SDK reports as deleted are left out.
            if(msg.status() == TIMMessageStatus.HasDeleted){
                continue;
            }
            if (!msg.isSelf()) {
                // For uid 10000, an incoming message is skipped as soon as one custom element has
                // a type other than 101. Elements that fail to parse are ignored, and the next
                // element is checked.
                if(oppositeUid == 10000){
                    boolean isIntrude = false;
                    for (int index = 0; index < msg.getElementCount(); index++) {
                        TIMElem elem = msg.getElement(index);
                        if(elem.getType() != TIMElemType.Custom){
                            continue;
                        }
                        try {
                            JSONObject json = new JSONObject(((TIMCustomElem)elem).getDesc());
                            if(json.getInt("type") != 101){
                                isIntrude = true;
                                break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    if(isIntrude){
                        continue;
                    }
                }
                // The local read state is stored in the message's custom int (1 for read, 0 for
                // unread), so the adapter can show it.
                boolean isRead = IMMessageDbHelper.getInstance(HSingApplication.getInstance()).isMessageRead(oppositeUid, msg.getMsgUniqueId());
                TIMMessageExt msgExt = new TIMMessageExt(msg);
                msgExt.setCustomInt(isRead ? 1 : 0);
            } else {
                // The user's own messages that carry a custom element of type 104 are left out of
                // the list.
                boolean isAuto = false;
                for (int index = 0; index < msg.getElementCount(); index++) {
                    TIMElem elem = msg.getElement(index);
                    if (elem.getType() == TIMElemType.Custom) {
                        try {
                            JSONObject json = new JSONObject(((TIMCustomElem)elem).getDesc());
                            int type = json.getInt("type");
                            if (type == 104){
                                isAuto = true;
                                break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if(isAuto){
                    continue;
                }
            }
            // Duplicates are detected by unique id against the whole list, so a refresh that
            // returns messages already shown adds nothing.
            boolean isInsert = false;
            for (int i = 0; i < messages.size(); ++i) {
                if (messages.get(i).getMsgUniqueId() == msg.getMsgUniqueId()) {
                    isInsert = true;
                }
            }
            if (!isInsert) {
                messages.add(0, msg);
            }
        }

        // Every message now in the list is marked read, not only the ones from this page.
        for (int i = 0; i < messages.size(); i++) {
            TIMMessage msg = messages.get(i);
            IMMessageDbHelper.getInstance(HSingApplication.getInstance()).markRead(oppositeUid, msg.getMsgUniqueId());
        }

        adapter.notifyDataSetChanged();
        // Jumps to the newest message only on the first load; later pages keep the current scroll
        // position.
        if (isEmpty) {
            recyclerView.scrollToPosition(messages.size() - 1);
        }
    }

    /**
     * Only stops the refresh spinner; the list is left unchanged.
     */
    @Override
    public void onError(int code, String errorMessage) {
        Log.d("PrivateChatActivity", "get message failed. code: " + code + " errmsg: " + errorMessage);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onGetUserInfo(boolean isSuccess, NewUserInfo newUserInfo, Object responseInfo) {
        // A failed lookup or a null user leaves the current header as it is.
        if (!isSuccess || newUserInfo == null) return;
        userInfo = newUserInfo;
        showUserInfo();
    }

    /**
     * Called by ImUtil with incoming messages and walks the list backwards. Messages from other
     * conversations are ignored. Custom type-102 messages update the relation state and are never
     * added, and other messages of this conversation are appended and cause one redraw and scroll
     * at the end.
     */
    @Override
    public void onNewMessages(List<TIMMessage> list) {
        boolean needUpdate = false;
        for (int i = list.size() - 1; i >= 0; --i) {
            TIMMessage msg = list.get(i);
            boolean bNew = true;
            for (int e = 0; e < msg.getElementCount(); e++) {
                TIMElem elem = msg.getElement(e);
                if (elem.getType() == TIMElemType.Custom) {
                    try {
                        JSONObject jsonObject = new JSONObject(((TIMCustomElem) elem).getDesc());
                        int imType = jsonObject.getInt("type");
                        switch (imType) {
                            case 102: {
                                JSONObject json = new JSONObject(new String(((TIMCustomElem) elem).getData(), "utf-8"));
                                int touid = json.getInt("touid");
                                // A type-102 message addressed to another uid is also kept out of
                                // the list, but the relation fields are not changed.
                                if (oppositeUid != touid) {
                                    bNew = false;
                                    break;
                                }
                                relation = json.getInt("relation");
                                score = json.getInt("value");
                                scoreAll = json.getInt("value_all");
                                totalScore = json.getInt("total");
                                int add = json.getInt("add");

                                // The score is shown as progress within a third of value_all:
                                // scoreAll 90 gives p 30, and score 45 gives 45 % 30 = 15, so the
                                // ratio is 0.5.
                                float p = scoreAll / 3.0f;

                                relationAniView.setInfo((score % p) / p);
                                relationAniView.showAddAnimation(add);
                                // The relation view is updated only when touid is this chat's
                                // user, and the toolbar is redrawn only when the user info is
                                // loaded.
                                if (oppositeUid == touid && null != userInfo) {
                                    ToolBarUtil.setupImageBackTitle(getToolbar(), PrivateChatActivity.this, userInfo.nick, userInfo.getUid() == 10000 ? -1 : relation, navigationClickListener, PrivateChatActivity.this);
                                }
                                bNew = false;
                                break;
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }


            // The conversation id is the opposite uid as a string, the same form used when the
            // conversation was opened in onCreate.
            if (msg.getMessageLocator().getConversationId().equals("" + oppositeUid)) {
                if (bNew) {
                    needUpdate = true;
                    boolean isRead = IMMessageDbHelper.getInstance(HSingApplication.getInstance()).isMessageRead(oppositeUid, msg.getMsgUniqueId());
                    TIMMessageExt msgExt = new TIMMessageExt(msg);
                    msgExt.setCustomInt(isRead ? 1 : 0);
                    messages.add(msg);
                }
            }
        }


        // Nothing is redrawn or scrolled unless at least one message was appended.
        if (needUpdate) {
            adapter.notifyDataSetChanged();
            scrollToBottom(true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch that starts inside the refresh layout, which holds the list, closes the keyboard
        // and both input panels. The event is still passed on, so scrolling and taps keep working.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();

            if (ViewUtil.isPointInView(refreshLayout, x, y)) {
                inputLayout.hideSoftInput();
                inputLayout.hideEmotionPanel();
                inputLayout.hideMorePanel();
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Checks for an empty list so it never asks for position -1.
     */
    private class ScrollToBottomRunnable implements Runnable {
        @Override
        public void run() {
            if (messages.size() > 0)
                recyclerView.scrollToPosition(messages.size() - 1);
        }
    }

    @Override
    public void onSendText(String content) {
        sendText(content);
        ReportUtil.reportClick(120);
    }

    /**
     * Empty text is ignored. Both branches leave the new message in pendingMessage, and that
     * message is then appended and scrolled to.
     */
    private void sendText(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Friend value 2 is exempt. The harassment check also needs userInfo to be loaded, so
        // before it arrives texts are sent normally.
        if (userInfo != null && userInfo.getFriend()!=2&&isLastFiveFromSelf()) {
            // Too many unanswered messages from a non-friend: keep it locally as failed and flag it as harassment.
            pendingMessage = new TIMMessage() {
                @Override
                public TIMMessageStatus status() {
                    return TIMMessageStatus.SendFail;
                }

                @Override
                public String getSender() {
                    return "";
                }
            };
            TIMTextElem elem = new TIMTextElem();
            elem.setText(message);
            pendingMessage.addElement(elem);
            List<TIMMessage> msgList = new ArrayList<>();
            msgList.add(pendingMessage);
            conversation.importMsg(msgList);
            IMMessage msg = new IMMessage();
            msg.msg_id = pendingMessage.getMsgUniqueId();
            msg.harass = 1;
            IMMessageDbHelper.getInstance(PrivateChatActivity.this).insertHarassMessage(msg);
        } else {
            // sent[0] is filled only after sendTextMessage returns; see sendCallbackFor for how an
            // error uses it.
            TIMMessage[] sent = new TIMMessage[1];
            pendingMessage = ImUtil.getInstance().sendTextMessage(oppositeUid, isFromHi, message, sendCallbackFor(sent));
            sent[0] = pendingMessage;
        }
        // When ImUtil returns null, nothing is added to the list.
        if (pendingMessage == null) {
            return;
        }

        messages.add(pendingMessage);
        adapter.notifyDataSetChanged();
        scrollToBottom(true);
    }

    /**
     * The metrics are read again so the decision uses the current layout. For example, childCount
     * 8, first 10 and itemCount 25 give 18 < 24, so a smooth call posts the runnable for 300 ms
     * later; with first 16 the sum is 24 >= 24, and the list jumps at once. While the list is
     * scrolling, or when a non-smooth call finds it far from the end, nothing happens.
     */
    public void scrollToBottom(boolean isSmooth) {
        childCount = layoutManager.getChildCount();
        itemCount = layoutManager.getItemCount();
        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        if (isSmooth && (childCount + firstVisiblePosition) < itemCount - 1 && !isScrolling) {
            scrollHandler.postDelayed(scrollToBottomTask, 300);
        } else if ((childCount + firstVisiblePosition) >= itemCount - 1 && !isScrolling) {
            recyclerView.scrollToPosition(messages.size() - 1);
        }
    }

    /**
     * Posts the bottom scroll 300 ms later without checking the position or the scrolling state.
     */
    @Override
    public void onInputPanelShown() {
        scrollHandler.postDelayed(scrollToBottomTask, 300);
    }

    @Override
    public void onVoiceTouchLocked(boolean isCancel) {
        // Switches the recording overlay's hint between its cancel and normal forms while the
        // voice button is held.
        talkView.setCancelHint(isCancel);
    }

    @Override
    public void onVoiceTouchDown() {
        talkView.setVisibility(View.VISIBLE);
    }

    /**
     * Reports click 118, hides the overlay, then either imports the recording locally as
     * harassment, sends it when talkView allows, or adds nothing.
     */
    @Override
    public void onVoiceTouchUp() {
        ReportUtil.reportClick(118);
        talkView.setVisibility(View.GONE);
        pendingMessage = null;

        // As for text: too many unanswered messages to a non-friend are kept locally as harassment.
        if (userInfo != null && userInfo.getFriend()!=2&&isLastFiveFromSelf()) {
            pendingMessage = new TIMMessage();
            TIMSoundElem elem = new TIMSoundElem();
            elem.setPath(talkView.getSavePath());
            elem.setDuration(talkView.getRecordTime());
            // A non-zero result from addElement means the sound element was not added; the method
            // then returns before importing or recording anything.
            if (pendingMessage.addElement(elem) != 0) {
                return;
            }
            List<TIMMessage> list = new ArrayList<>();
            list.add(pendingMessage);
            conversation.importMsg(list);
            IMMessage msg = new IMMessage();
            msg.msg_id = pendingMessage.getMsgUniqueId();
            msg.harass = 1;
            IMMessageDbHelper.getInstance(PrivateChatActivity.this).insertHarassMessage(msg);
        } else if (talkView.canSend()) {
            TIMMessage[] sent = new TIMMessage[1];
            pendingMessage = ImUtil.getInstance().sendSoundMessage(oppositeUid, isFromHi, talkView.getRecordTime(), talkView.getSavePath(), sendCallbackFor(sent));
            sent[0] = pendingMessage;
        }

        if (pendingMessage == null) return;

        messages.add(pendingMessage);
        adapter.notifyDataSetChanged();
        scrollToBottom(true);
    }

    /**
     * The focus button follows the user with tag 3103, and the result comes back through onEvent.
     * For any uid other than 10000, the relation view opens the rank page with totalScore appended
     * and reports click 116.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_private_chat_focus) {
            NewFocusFansUtil.getInstance().subscribe(oppositeUid, 3103);
        } else if (oppositeUid != 10000) {
            if (v.getId() == R.id.relation_ani_view) {
                Intent intent = new Intent(this, BaseWebViewActivity.class);
                intent.putExtra("base_webview_url", Constants.rankPageUrl + "&score=" + totalScore);
                startActivity(intent);
                ReportUtil.reportClick(116);
            }
        }
    }

    /**
     * Receives tag-3103 events from the EventBus subscription made in onCreate; non-sticky events
     * are ignored.
     */
    @Override
    public void onEvent(EventBus.Event event) {
        if (null != event) {
            if (event.sticky) {
                // event.extra is cast to Integer; the card is hidden only when the event refers to
                // this chat's user.
                if ((Integer) event.extra == oppositeUid) {
                    cardView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Posts user.batchGetUserinfo with the current uid, token and target uid. Only the entry whose
     * uid matches oppositeUid changes state, using the same progress formula as type-102 messages.
     * Responses that are not 200, or that arrive while the activity is finishing, are dropped.
     */
    private void requestRelation(int touid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("action", "user.batchGetUserinfo");
        params.put("touid", touid);

        HttpsUtils.send(Constants.indexUrl, "user.batchGetUserinfo", HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int httpStatus, String response, int tag, Object object) {
                if (httpStatus != 200 || isFinishing()) return;
                try {
                    JSONObject json = new JSONObject(response);
                    // The data array is read only when JSONUtil.isResponseMissingCode returns
                    // true; otherwise the response is ignored.
                    if (JSONUtil.isResponseMissingCode(json)) {
                        JSONArray array = JSONUtil.getResponseDataArray(json);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject result = array.getJSONObject(i);
                            int touid = result.getInt("uid");
                            int relation = result.getInt("relation");
                            if (touid == oppositeUid) {
                                PrivateChatActivity.this.relation = relation;
                                score = result.getInt("value");
                                scoreAll = result.getInt("value_all");
                                totalScore = result.getInt("total");

                                float p = scoreAll / 3.0f;
                                relationAniView.setInfo((score % p) / p);

                                if (null != userInfo) {
                                    ToolBarUtil.setupImageBackTitle(getToolbar(), PrivateChatActivity.this, userInfo.nick, userInfo.getUid() == 10000 ? -1 : PrivateChatActivity.this.relation, navigationClickListener, PrivateChatActivity.this);

                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 0, null);
    }

    /**
     * Hides the header card when the response is 200, has a null or empty error and reports
     * inblacklist 1. The activity field has to be set before a result arrives, because the handler
     * uses it directly.
     */
    static class BlacklistCheckListener implements HttpsUtils.OnHttpsRequestListener
    {
        PrivateChatActivity activity;

        @Override
        public void onResult(final int httpStatus, final String response, final int tag, final Object object) {
            if (httpStatus == 200) {
                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    if ((JSONUtil.getResponseError(jsonObject) == null || JSONUtil.getResponseError(jsonObject).equals("")) && JSONUtil.getResponseData(jsonObject).getInt("inblacklist") == 1) {
                        this.activity.cardView.setVisibility(View.GONE);
                    }
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
