/*
 * Shows the message tab: a header area with an official-notice row, an interactive-notice row and,
 * when the adapter reports three headers, a third system row, above a list of one-to-one chat
 * sessions read from SessionDbHelper. onActivityCreated builds the list and registers this
 * fragment for IM messages and EventBus events, and everything after it relies on msgListAdapter
 * and emptyView from that step. Sessions are reloaded on every onResume; the first reload also
 * fetches profile data over HTTPS in batches. Live IM messages reorder or add rows while resumed,
 * visibility changes refresh both notice rows, and taps or long presses open chats, notices,
 * report, block or delete actions.
 */
package com.quavovo.hsing.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.InteractiveNoticeActivity;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.db.IMMessageDbHelper;
import com.quavovo.hsing.db.InteractiveNotificationDbHelper;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.OnLoadUserInfoListener;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.ui.session.MsgListAdapter;
import com.quavovo.hsing.ui.session.SessionHiActivity;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.DialogFactory;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgListFragment extends BasicReportLazyLoadFragment implements EventBus.EventSubscriber, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ImUtil.MsgCallback, OnLoadUserInfoListener {
    /**
     * Placeholder for an empty sessions list. It shows an icon and a prompt when sessions is empty
     * and is hidden otherwise; loadSessions, the delete action and onNewMessages all repeat that
     * same check.
     */
    private NoDataView2 emptyView;
    private ListView listView;
    private MsgListAdapter msgListAdapter;

    /**
     * The long-press action menu. Only one is kept: a new long press dismisses the old one first,
     * and onDestroy dismisses whatever is still open.
     */
    private BaseDialog currentDialog;

    /**
     * Private chat rows, shown below the header rows with the newest activity first. Both lists
     * are passed to MsgListAdapter at construction and are only ever changed in place, never
     * reassigned, so adapter positions map straight into them after subtracting getHeaderCount().
     */
    private List<SessionItem> sessions = new ArrayList<>();
    /**
     * System rows. Index 0 decides whether header position 2 opens the say-hi list, and the entry
     * with mUid 10000 receives the text of system messages.
     */
    private List<SessionItem> systemSessions = new ArrayList<>();

    /**
     * Limits the batched profile fetch in loadSessions to the first load of this fragment
     * instance. Later onResume calls only reread the database.
     */
    private boolean firstLoad = true;

    /**
     * Loading does not use the lazy-load hook. Sessions load in onResume and notices load in
     * onVisibilityChanged.
     */
    @Override
    public void startLazyLoad() {
        // do nothing
    }

    /**
     * Must run after the view exists, because it reads views from getView(). It also creates the
     * adapter that every other method uses.
     */
    private void initListView() {
        emptyView = (NoDataView2) getView().findViewById(R.id.empty);

        listView = (ListView) getView().findViewById(R.id.listview);
        listView.setDivider(null);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        msgListAdapter = new MsgListAdapter(getActivity(), sessions, systemSessions, this);
        listView.setAdapter(msgListAdapter);

        // The empty-state block is pushed below the header rows: 235dp when the adapter has three
        // header rows and 168dp otherwise, which matches the smaller header area.
        if (msgListAdapter.getHeaderCount() == 3) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getView().findViewById(R.id.empty_rl).getLayoutParams();
            layoutParams.topMargin = ViewUtil.dpToPxApp(235.0F);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getView().findViewById(R.id.empty_rl).getLayoutParams();
            layoutParams.topMargin = ViewUtil.dpToPxApp(168.0F);
        }
    }

    /**
     * Rereads both session groups from the database on the calling thread, recounts unread
     * messages per speaker for each row, and then refreshes the list and the empty view.
     */
    private void loadSessions() {
        // The helper returns an array of lists: element 0 holds the private sessions and element 1
        // holds the system sessions. Each group is replaced only when the array is long enough to
        // contain it, so a null or short result keeps the rows already in memory.
        ArrayList<SessionItem>[] sessionItems = SessionDbHelper.getInstance(HSingApplication.getInstance()).getSessionLists();

        if (sessionItems != null && sessionItems.length > 0) {
            sessions.clear();
            sessions.addAll(sessionItems[0]);
        }

        if (sessionItems != null && sessionItems.length > 1) {
            systemSessions.clear();
            systemSessions.addAll(sessionItems[1]);
        }

        // The unread counts come from IMMessageDbHelper on every load, so the increments made in
        // onNewMessages are replaced by the stored counts on the next resume.
        for (SessionItem sessionItem : systemSessions) {
            sessionItem.mUnReadNum = IMMessageDbHelper.getInstance(HSingApplication.getInstance()).countUnreadBySpeaker(sessionItem.mUid);
        }

        for (SessionItem sessionItem : sessions) {
            sessionItem.mUnReadNum = IMMessageDbHelper.getInstance(HSingApplication.getInstance()).countUnreadBySpeaker(sessionItem.mUid);
        }

        msgListAdapter.notifyDataSetChanged();

        if (firstLoad) {
            firstLoad = false;

            List<Integer> uidList = new ArrayList<>();

            // Splits the sessions into groups of 20 and sends one batchGetUserinfo request per
            // group. For example, 45 sessions give i = 0, 20 and 40, so there are three requests
            // with 20, 20 and 5 uids.
            for (int i = 0; i < sessions.size(); i += 20) {
                String uids = "";
                // Builds a comma-separated uid string such as "12,34,56". The first uid is added
                // without a leading comma because uids is still empty at that point. Each uid is
                // also passed to checkInBlackList as the loop goes.
                for (int j = i; j < i + 20 && j < sessions.size(); j++) {
                    NewFocusFansUtil.getInstance().checkInBlackList(sessions.get(j).mUid);
                    if (uids.equals("")) {
                        uids += sessions.get(j).mUid;
                    } else {
                        uids += "," + sessions.get(j).mUid;
                    }

                    uidList.add(sessions.get(j).mUid);
                }
                fetchUserInfo(uids);
            }
        }

        // The empty state depends only on private sessions; system rows and header rows do not
        // count.
        if (sessions.size() == 0) {
            emptyView.showIconAndText(R.drawable.talk_to_a_friend, R.string.talk_to_a_friend);
        } else {
            emptyView.hide();
        }
    }

    /**
     * Reads the unread count and the notices of type 0 on a ThreadPool worker, so the database
     * work stays off the UI thread. It then returns to the UI thread to update the adapter.
     */
    private void loadInteractiveNotices() {
        ThreadPool.getInstance().executeShort(new Runnable() {
            @Override
            public void run() {
                final int unreadCount = InteractiveNotificationDbHelper.getInstance(HSingApplication.getInstance()).getUnreadCount(0);
                final List messages = InteractiveNotificationDbHelper.getInstance(HSingApplication.getInstance()).getNoticesByType(0);
                final Activity activity = getActivity();
                // If the fragment was detached while the worker ran, getActivity() returns null
                // and the result is dropped instead of touching the adapter.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The first argument is a flag, 1 when any notice is unread and 0
                            // otherwise, followed by the exact count and the notice list. For
                            // example, 3 unread notices give (1, 3, messages).
                            msgListAdapter.setNoticeInfo(unreadCount > 0 ? 1 : 0, unreadCount, messages);
                        }
                    });
                }
            }
        });
    }

    /**
     * Asks the server for the official notice summary with the current uid and token. On a 200
     * response it updates the official header row, stores the unread count in LoginedSPUtil and
     * refreshes the tab badge in MainActivity.
     */
    private void checkNotice() {
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("action", "notice.checkNotice");

        HttpsUtils.send(Constants.indexUrl, "notice.checkNotice", HttpsUtils.HttpMethod.POST,
                params, new HttpsUtils.OnHttpsRequestListener() {
                    @Override
                    public void onResult(int code, String data, int otherData, Object object) {
                        if (code == 200) {
                            try {
                                JSONObject json = new JSONObject(data);
                                // The body is parsed only when JSONUtil.isResponseMissingCode
                                // returns true for it. Missing title, count or time fields raise
                                // JSONException, which is logged and leaves the header unchanged.
                                if (JSONUtil.isResponseMissingCode(json)) {
                                    JSONObject dataObj = JSONUtil.getResponseData(json);
                                    String head = dataObj.getString("title");
                                    int unReadCount = dataObj.getInt("count");
                                    // The time field is read as an int and widened to long before
                                    // it goes to setOfficialInfo.
                                    long time = dataObj.getInt("time");
                                    msgListAdapter.setOfficialInfo(head, unReadCount, time);

                                    LoginedSPUtil.getInstance().setNoticeCount(unReadCount);
                                    final Activity activity = getActivity();
                                    // The hosting activity must be a MainActivity, because the
                                    // badge refresh is reached through that cast.
                                    if (activity != null) {
                                        ((MainActivity)activity).updateMsgTabUnread();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 0, null);
    }

    /**
     * Requests profiles for a comma-separated uid list. Each returned user is saved to
     * NewUserInfoUtil and copied onto the matching in-memory session, and that session is written
     * back through SessionDbHelper.
     */
    private void fetchUserInfo(final String uids) {
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("action", "user.batchGetUserinfo");

        params.put("touid", uids);

        HttpsUtils.send(Constants.indexUrl, "user.batchGetUserinfo", HttpsUtils.HttpMethod.POST,
                params, new HttpsUtils.OnHttpsRequestListener() {
                    @Override
                    public void onResult(int code, String data, int otherData, Object object) {
                        if (code == 200) {
                            try {
                                JSONObject json = new JSONObject(data);
                                if (JSONUtil.isResponseMissingCode(json)) {
                                    JSONArray dataObj = JSONUtil.getResponseDataArray(json);
                                    // Each profile updates at most one session: the first row
                                    // whose mUid equals the parsed uid. The break stops the search
                                    // there, so a duplicate row for the same uid is not updated.
                                    for (int i = 0; i < dataObj.length(); i++) {
                                        NewUserInfo info = NewUserInfo.parseFromJson(dataObj.getJSONObject(i));
                                        NewUserInfoUtil.getInstance().saveUserInfo(info);
                                        for (SessionItem sessionItem : sessions) {
                                            // The profile uid arrives as a string and is parsed
                                            // with parseLongSafe; distance and relation are parsed
                                            // with the matching safe helpers before they are
                                            // stored.
                                            if (sessionItem.mUid == Utils.parseLongSafe(info.uid)) {
                                                sessionItem.mAvatar = info.avatar;
                                                sessionItem.mNick = info.nick;
                                                sessionItem.mDistance = Utils.parseDoubleSafe(info.distance);
                                                sessionItem.mRelation = Utils.parseIntSafe(info.relation);
                                                // mUpdate is set on every session that received
                                                // fresh profile data.
                                                sessionItem.mUpdate = true;
                                                sessionItem.symbol = info.symbol;
                                                sessionItem.tag = info.tag;
                                                SessionDbHelper.getInstance(HSingApplication.getInstance()).update(sessionItem);
                                                break;
                                            }
                                        }
                                    }

                                    // The list is refreshed once after all profiles are applied,
                                    // not once per user.
                                    msgListAdapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 0, null);
    }

    /**
     * Each time the fragment becomes visible, both notice rows are refreshed: the official one
     * from the server and the interactive one from the local database.
     */
    @Override
    protected void onVisibilityChanged(boolean visible) {
        if (visible) {
            checkNotice();
            loadInteractiveNotices();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers for IM message callbacks before the adapter exists. onNewMessages returns
        // early until the fragment is resumed, and by then initListView has run.
        ImUtil.getInstance().addMsgCallback(this);
        initListView();

        // Subscribes to exactly the two event types that onEvent handles. onDestroy unsubscribes
        // them and removes the IM callback.
        int[] typesToSub = new int[2];
        int index = 0;
        typesToSub[index++] = -180;
        typesToSub[index++] = -210;
        EventBus.getInstance().subscribe(this, typesToSub);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_msg_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getInstance().unsubscribe(this);
        ImUtil.getInstance().removeMsgCallback(this);

        // Dismisses an open long-press menu so it does not outlive the fragment.
        if (this.currentDialog != null) {
            this.currentDialog.dismiss();
            this.currentDialog = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        int opUid = 0;

        if (position < msgListAdapter.getHeaderCount()) {
            //跳转到官方消息列表
            if (position == 0) {
                Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
                intent.putExtra("base_webview_url", Constants.announcementUrl);
                ActivityUtil.startIntent(getActivity(), intent);
                ReportUtil.reportClick(112);

                msgListAdapter.setOfficialUnread(0);
                LoginedSPUtil.getInstance().setNoticeCount(0);

                ((MainActivity) getActivity()).updateMsgTabUnread();
                return;
            } else if (position == 1) {
                Intent intent = new Intent(getActivity(), InteractiveNoticeActivity.class);
                ActivityUtil.startIntent(getActivity(), intent);
                ReportUtil.reportClick(192);
                return;
            } else if (!systemSessions.isEmpty() && systemSessions.get(0).mHi == SessionItem.HI_SAYHI) {
                //打招呼的会话列表，标题带打招呼的数量
                Intent intent = new Intent(getActivity(), SessionHiActivity.class);
                intent.putExtra("num", systemSessions.get(0).mBody);
                ActivityUtil.startIntent(getActivity(), intent);
                return;
            } else {
                opUid = 10000;
            }
        }

        Intent intent = new Intent(getActivity(), PrivateChatActivity.class);
        if (opUid == 0) {
            ReportUtil.reportClick(114);
            // Converts the list position to a session index. For example, with 3 header rows,
            // tapping position 5 opens sessions.get(2).
            intent.putExtra("opposite_uid", sessions.get(position - msgListAdapter.getHeaderCount()).mUid);
        } else {
            ReportUtil.reportClick(113);
            intent.putExtra("opposite_uid", opUid);
        }
        // Every chat opened from this list, both private and system, gets the same two flags: not
        // from say-hi, and move-message enabled.
        intent.putExtra("extra_is_from_hi", false);
        intent.putExtra("extra_is_move_msg", true);
        ActivityUtil.startIntent(getActivity(), intent);
    }

    private RcConfirmDialog addBlackDialog;
    /**
     * The confirm dialog is created once and then reused. The title, message and cancel button are
     * set only when it is first created.
     */
    protected void showAddBlackDialog(final int uid) {
        if (addBlackDialog == null) {
            addBlackDialog = new RcConfirmDialog(getActivity());
            addBlackDialog.setTitle(HSingApplication.getResString(R.string.confirm_add_black));
            addBlackDialog.setMessage(HSingApplication.getResString(R.string.add_black_tip));
            addBlackDialog.setNegativeButton(HSingApplication.getResString(R.string.cancel), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.cancel();
                }
            });
        }
        // The positive button is set again on every call, so the confirm action blocks the uid
        // from the current long press and not the uid captured when the dialog was first built.
        addBlackDialog.setPositiveButton(HSingApplication.getResString(R.string.ok), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                NewFocusFansUtil.getInstance().addBlackList(uid);
            }
        });
        addBlackDialog.show();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < msgListAdapter.getHeaderCount()) return true;

        if (this.currentDialog != null) {
            this.currentDialog.dismiss();
            this.currentDialog = null;
        }

        final SessionItem session = sessions.get(position - msgListAdapter.getHeaderCount());

        // The menu has a fixed order: report, block or unblock, delete, cancel. That order defines
        // the positions 0 to 3 handled by the switch below; cancel (3) has no case and only
        // dismisses the menu.
        List<DialogFactory.ListItem> items = new ArrayList<>();
        items.add(new DialogFactory.ListItem(HSingApplication.getResString(R.string.report_complain), false, 0));
        // The second entry toggles on session.isBlack, which onEvent keeps in step with type -180
        // events.
        if (session.isBlack) {
            items.add(new DialogFactory.ListItem(HSingApplication.getResString(R.string.to_unblack), false, 0));
        } else {
            items.add(new DialogFactory.ListItem(HSingApplication.getResString(R.string.to_black), false, 0));
        }
        items.add(new DialogFactory.ListItem(HSingApplication.getResString(R.string.delete), false, 0));
        items.add(new DialogFactory.ListItem(HSingApplication.getResString(R.string.cancel), false, 0));

        this.currentDialog = DialogFactory.createListDialog(this.getContext(), items, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentDialog.dismiss();
                switch (position) {
                    case 0:
                        Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
                        intent.putExtra("actionbar_title", R.string.report_complain);
                        // The report page URL is Constants.reportUrl followed by the session uid
                        // and "&source=2".
                        intent.putExtra("base_webview_url", Constants.reportUrl + session.mUid + "&source=2");
                        startActivity(intent);
                        break;
                    // Unblocking takes effect at once. Blocking first asks for confirmation
                    // through showAddBlackDialog.
                    case 1:
                        if (session.isBlack) {
                            NewFocusFansUtil.getInstance().removeBlackList(session.mUid);
                        } else {
                            showAddBlackDialog(session.mUid);
                        }
                        break;
                    // Deleting happens in this order: mark the peer's sound messages read and
                    // refresh the tab badge, remove the IM conversation and its local messages,
                    // delete the database row by mId, then drop the row from memory and refresh
                    // the list and empty state.
                    case 2:
                        IMMessageDbHelper.getInstance(HSingApplication.getInstance()).markSoundMessagesRead(session.mUid);

                        final Activity activity = getActivity();
                        if (activity != null) {
                            ((MainActivity)activity).updateMsgTabUnread();
                        }

                        TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, "" + session.mUid);
                        SessionDbHelper.getInstance(HSingApplication.getInstance()).deleteById(session.mId);
                        sessions.remove(session);
                        msgListAdapter.notifyDataSetChanged();

                        if (sessions.size() == 0) {
                            emptyView.showIconAndText(R.drawable.talk_to_a_friend, R.string.talk_to_a_friend);
                        } else {
                            emptyView.hide();
                        }
                        break;
                }
            }
        });
        this.currentDialog.show();

        return true;
    }

    @Override
    public void onNewMessages(List<TIMMessage> timMessageList) {
        // Messages that arrive while the fragment is not resumed are skipped here. The next
        // onResume rebuilds the list from SessionDbHelper through loadSessions.
        if (!isResumed()) return;

        for (TIMMessage message : timMessageList) {
            // Holds a new private session created for a plain message from an unknown peer. It is
            // added only after all elements of the message are processed, so if several elements
            // create one, only the last is added.
            SessionItem sessionItem = null;
            for (int i = 0; i < message.getElementCount(); i++) {
                TIMElem elem = message.getElement(i);
                // Any exception while handling one element, such as from JSON parsing, a cast or
                // converting the peer id with Integer.valueOf, is logged. Only that element is
                // skipped; the remaining elements and messages are still processed.
                try {
                    switch (elem.getType()) {
                        // 自定义消息
                        case Custom: {
                            JSONObject object = new JSONObject(((TIMCustomElem) elem).getDesc());
                            // type: 101 系统消息, 102 关系变化, 103/104 评论提示, 300 评论内容
                            int type = object.getInt("type");
                            // A relation change sets mRelation on the first session whose uid
                            // matches "touid" in the payload. It does not move the row or change
                            // its unread count.
                            if (type == 102) {
                                JSONObject data = new JSONObject(new String(((TIMCustomElem) elem).getData(), "utf-8"));
                                int touid = data.getInt("touid");
                                int relation = data.getInt("relation");
                                for (SessionItem session : sessions) {
                                    if (session.mUid == touid) {
                                        session.mRelation = relation;
                                        break;
                                    }
                                }
                            } else if (type == 101) {
                                JSONObject data = new JSONObject(new String(((TIMCustomElem) elem).getData(), "utf-8"));

                                boolean updated = false;
                                for (SessionItem session : systemSessions) {
                                    if (session.mUid == 10000) {
                                        session.mBody = data.getString("content");
                                        updated = true;
                                        break;
                                    }
                                }

                                if (!updated) {
                                    SessionItem item = new SessionItem();
                                    // Scales the message timestamp by 1000 for mTime. Every branch
                                    // that sets mTime uses the same conversion.
                                    item.mTime = message.timestamp() * 1000;
                                    item.mUid = 10000;
                                    item.mType = type;
                                    item.mBody = data.getString("content");
                                    systemSessions.add(item);
                                }
                            } else if (type == 103 || type == 104) {
                                int op_uid = Integer.valueOf(message.getConversation().getPeer());
                                boolean updated = false;
                                for (SessionItem session : sessions) {
                                    if (session.mUid == op_uid) {
                                        // The loop breaks right after the remove, so the for-each
                                        // never advances over the changed list. That is what keeps
                                        // it from throwing ConcurrentModificationException.
                                        sessions.remove(session);
                                        session.mTime = message.timestamp() * 1000;
                                        session.mUid = Integer.valueOf(message.getConversation().getPeer());
                                        session.mType = elem.getType().value();
                                        session.mUnReadNum = session.mUnReadNum + 1;
                                        session.mBody = HSingApplication.getResString(R.string.comment_tips);
                                        sessions.add(0, session);
                                        updated = true;
                                        break;
                                    }
                                }

                                if (!updated) {
                                    SessionItem session = new SessionItem();
                                    session.mTime = message.timestamp() * 1000;
                                    session.mUid = Integer.valueOf(message.getConversation().getPeer());
                                    session.mType = elem.getType().value();
                                    // A new session starts from the unread count that SessionItem
                                    // gives a fresh object and adds one to it.
                                    session.mUnReadNum = session.mUnReadNum + 1;
                                    session.mBody = HSingApplication.getResString(R.string.comment_tips);
                                    sessions.add(0, session);
                                }
                            } else if (type == 300) {
                                JSONObject data = new JSONObject(new String(((TIMCustomElem) elem).getData(), "utf-8"));
                                boolean updated = false;
                                int op_uid = Integer.valueOf(message.getConversation().getPeer());
                                for (SessionItem session : sessions) {
                                    if (session.mUid == op_uid) {
                                        sessions.remove(session);
                                        session.mTime = message.timestamp() * 1000;
                                        session.mUid = Integer.valueOf(message.getConversation().getPeer());
                                        session.mType = elem.getType().value();
                                        session.mUnReadNum = session.mUnReadNum + 1;
                                        session.mBody = data.getString("comment");
                                        sessions.add(0, session);
                                        updated = true;
                                        break;
                                    }
                                }

                                if (!updated) {
                                    SessionItem session = new SessionItem();
                                    session.mTime = message.timestamp() * 1000;
                                    session.mUid = Integer.valueOf(message.getConversation().getPeer());
                                    session.mType = elem.getType().value();
                                    session.mUnReadNum = session.mUnReadNum + 1;
                                    session.mBody = data.getString("comment");
                                    sessions.add(0, session);
                                }
                            }
                        }
                        break;
                        // 非自定义消息（文本、图片、语音等）
                        default: {
                            int op_uid = Integer.valueOf(message.getConversation().getPeer());

                            if (op_uid == 10000) {
                                boolean updated = false;
                                for (SessionItem session : systemSessions) {
                                    if (session.mUid == 10000) {
                                        session.mUnReadNum = session.mUnReadNum + 1;
                                        // The system branch reads the element as a text element
                                        // whatever its type. Any exception from that cast is
                                        // handled by the catch below, which skips the element.
                                        session.mBody = ((TIMTextElem) elem).getText();
                                        updated = true;
                                        break;
                                    }
                                }

                                if (!updated) {
                                    SessionItem item = new SessionItem();
                                    item.mTime = message.timestamp() * 1000;
                                    item.mUid = 10000;
                                    item.mType = 101;

                                    item.mUnReadNum = item.mUnReadNum + 1;
                                    item.mBody = ((TIMTextElem) elem).getText();
                                    systemSessions.add(item);
                                }
                            } else {
                                boolean updated = false;
                                for (SessionItem session : sessions) {
                                    if (session.mUid == op_uid) {
                                        sessions.remove(session);
                                        session.mTime = message.timestamp() * 1000;
                                        session.mType = elem.getType().value();
                                        session.mUnReadNum = session.mUnReadNum + 1;
                                        // Only text, image and sound elements set a new body.
                                        // Other types keep the previous body but still move the
                                        // row to the top and add one unread.
                                        if (elem.getType() == TIMElemType.Text) {
                                            session.mBody = ((TIMTextElem) elem).getText();
                                        } else if (elem.getType() == TIMElemType.Image) {
                                            session.mBody = HSingApplication.getResString(R.string.msg_pic);
                                        } else if (elem.getType() == TIMElemType.Sound) {
                                            session.mBody = HSingApplication.getResString(R.string.msg_voice);
                                        }
                                        sessions.add(0, session);
                                        updated = true;
                                        break;
                                    }
                                }

                                // A new private session is not added here. It is added at the top
                                // once after the element loop, through sessionItem.
                                if (!updated) {
                                    sessionItem = new SessionItem();
                                    sessionItem.mTime = message.timestamp() * 1000;
                                    sessionItem.mUid = Integer.valueOf(message.getConversation().getPeer());
                                    sessionItem.mType = elem.getType().value();
                                    sessionItem.mUnReadNum = sessionItem.mUnReadNum + 1;
                                    if (elem.getType() == TIMElemType.Text) {
                                        sessionItem.mBody = ((TIMTextElem) elem).getText();
                                    } else if (elem.getType() == TIMElemType.Image) {
                                        sessionItem.mBody = HSingApplication.getResString(R.string.msg_pic);
                                    } else if (elem.getType() == TIMElemType.Sound) {
                                        sessionItem.mBody = HSingApplication.getResString(R.string.msg_voice);
                                    }
                                }
                            }
                        }
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (sessionItem != null) {
                sessions.add(0, sessionItem);
            }
        }

        // One refresh covers the whole batch. The empty state is rechecked because these messages
        // may have added the first private session.
        msgListAdapter.notifyDataSetChanged();

        if (sessions.size() == 0) {
            emptyView.showIconAndText(R.drawable.talk_to_a_friend, R.string.talk_to_a_friend);
        } else {
            emptyView.hide();
        }
    }

    @Override
    public void onEvent(EventBus.Event event) {
        // Type -210 reloads the interactive notice row. Type -180 is handled only when the event
        // is sticky, and it sets isBlack on every session with that uid.
        if (event.type == -210) {
            loadInteractiveNotices();
        } else if (event.type == -180 && event.sticky) {
            for (int i = 0; i < sessions.size(); i++) {
                SessionItem sessionItem = sessions.get(i);
                // extra3 must hold an Integer uid and extra2 a Boolean flag; the casts and
                // unboxing here rely on that.
                if (sessionItem.mUid == (Integer) event.extra3) {
                    sessionItem.isBlack = (Boolean) event.extra2;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        loadSessions();
    }

    @Override
    public void onLoadUserInfo(int uid) {
        fetchUserInfo("" + uid);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }
}
