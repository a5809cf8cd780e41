package com.km.kroom.ui;

import JNI.pack.KRoomJNI;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.km.base.ait.AitUser;
import com.km.kroom.KRoomCore;
import com.km.kroom.KRoomPresenter;
import com.km.kroom.ui.adapter.KroomMsgAdapter;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.ReportEvent;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.utils.EmojiUtil;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.LimitArrayList;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class KRoomMsgView implements View.OnClickListener {

    protected TextView newMsgTv;
    protected TextView aitMsgTv;
    protected ListView listView;
    protected BaseAdapter adapter;
    protected AdapterView.OnItemClickListener itemClickListener;
    protected AbsListView.OnScrollListener scrollListener;
    protected boolean userScrolledAway = false;
    protected boolean userTouching = false;
    protected int unreadCount = 0;
    List<Integer> aitPositions = new ArrayList<>();
    protected LimitArrayList<MsgItem> messages = new LimitArrayList<>();

    public void setMessages(List<MsgItem> msg,boolean autoScroll) {
        if (adapter == null) return;
        if (msg == null) return;
        List<MsgItem> fixedMessages = new ArrayList<>(msg);
        aitPositions.clear();
        int position = -1;
        Iterator<MsgItem> it = fixedMessages.iterator();
        while (it.hasNext()) {
            MsgItem item = it.next();
            if (item == null) {
                it.remove();
            } else {
                position++;
                // 15: message that @-mentions users
                if (item.subType == MsgItem.MSG_TYPE_AIT && !item.isRead) {
                    List<AitUser> list = (List<AitUser>) item.extra;
                    if (list != null) {
                        for (AitUser aitUser : list) {
                            if (String.valueOf(HSingApplication.getInstance().getUid()).equals(aitUser.userId)) {
                                aitPositions.add(position);
                                break;
                            }
                        }
                    }
                }
            }
        }
        aitMsgTv.setVisibility(aitPositions.size() > 0 ? View.VISIBLE : View.GONE);
        messages.clear();
        messages.addAll(fixedMessages);
        refreshMessages(autoScroll);
    }

    public void bindViews(ViewGroup root){
        newMsgTv = root.findViewById(R.id.new_msg_tv);
        newMsgTv.setOnClickListener(this);
        aitMsgTv = root.findViewById(R.id.tvAitMsg);
        aitMsgTv.setText(HSingApplication.getResString(R.string.ait_you));
        aitMsgTv.setOnClickListener(this);
        listView = root.findViewById(R.id.listview);
        listView.setVerticalFadingEdgeEnabled(true);
        listView.setFadingEdgeLength(100);

        itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Object obj = messages.get(position);
                if (!(obj instanceof MsgItem)) {
                    return;
                }

                MsgItem item = (MsgItem) obj;
                if(item == null) {
                    return;
                }
                int subType = item.getSubType();
                switch (subType) {
                    case 0:
                    case 15:
                        if(!NetUtil.isNetworkConnected()){
                            RcProgressDialog.dismissProgress();
                            RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
                            return;
                        }
                        KRoomPresenter.getInstance().onUserInfoClick(item.fromUser);
                        break;
                    case 17:
                        if(item.isClick()){
                            return;
                        }
                        item.setClick(true);
                        adapter.notifyDataSetChanged();
                        //关注
                        NewFocusFansUtil.getInstance().subscribe(item.getFromUser().getUid(), 3103);
                        KRoomJNI.subcribe(item.getFromUser().getUid());
                        break;
                    case 10:
                        if(item.isClick()){
                            return;
                        }
                        item.setClick(true);
                        adapter.notifyDataSetChanged();
                        //申请上麦
                        KRoomJNI.joinMic(item.getFromUser().getUid(), item.getFromUser().getPropers().getPos(),0);
                        break;
                    case 18:
                        if(item.isClick()){
                            return;
                        }
                        item.setClick(true);
                        adapter.notifyDataSetChanged();
                        //收藏房间
                        if(KRoomJNI.fetchRoomInfo() != null) {
                            KRoomManager.getInstance().collectRoom(KRoomJNI.fetchRoomInfo().getRoomId());
                        }
                        break;
                    case 11:
                        if(item.isClick()){
                            return;
                        }
                        item.setClick(true);
                        adapter.notifyDataSetChanged();
                        EmojiUtil.Emoji emoji = new EmojiUtil.Emoji(121);
                        String spannedEmoji = emoji.tag;
                        StringBuilder sb = new StringBuilder();
                        String welcomeText = String.format(HSingApplication.getResString(R.string.welcome_to_room),
                                TextUtils.isEmpty(item.fromUser.getPropers().getZone())?String.format(" @%s ", item.fromUser.getNick()):String.format(" @%s ", item.fromUser.getNick()));
                        sb.append(welcomeText).append(spannedEmoji).append(spannedEmoji).append(spannedEmoji);
                        String message = sb.toString();
                        List<AitUser> aits = new ArrayList<>();
                        AitUser user = new AitUser();
                        user.userId = String.valueOf(item.fromUser.getUid());
                        user.userName = item.fromUser.getNick();
                        aits.add(user);
                        KRoomCore.getInstance().sendRoomText(message, "1", aits);
                        ReportUtil.reportClick(ReportEvent.RoomCommon.greetClick);//打点
                        break;
                    case 14:
                        if(item.isClick()){
                            return;
                        }
                        item.setClick(true);
                        adapter.notifyDataSetChanged();
                        //分享房间
                        KRoomPresenter.getInstance().showSharePopup(adapterView);
                        ReportUtil.reportClick(ReportEvent.RoomCommon.shareRoomClick);//打点
                        break;
                    default:
                        break;
                }
            }
        };
        scrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastItem = firstVisibleItem + visibleItemCount;
                if (lastItem == totalItemCount) {
                    // scrolled to bottom - enable auto-scroll again
                    userScrolledAway = false;
                    unreadCount = 0;
                    newMsgTv.setVisibility(View.GONE);
                } else if (userTouching) {
                    // user scrolled away from bottom
                    userScrolledAway = true;
                }

                //清除艾特消息
                if (aitPositions.size() > 0) {
                    Iterator<Integer> it = aitPositions.iterator();
                    while (it.hasNext()) {
                        Integer aitPosition = it.next();
                        if (aitPosition >= firstVisibleItem && aitPosition <= lastItem) {
                            it.remove();
                        }
                    }
                }

                aitMsgTv.setVisibility(aitPositions.size() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    userTouching = false;
                }
            }
        };
        initAdapter(root);
    }

    @Override
    public void onClick(View view) {
        if (adapter == null) return;
        switch (view.getId()) {
            case R.id.new_msg_tv:
                scrollToBottom();
                break;
            case R.id.tvAitMsg:
                if (aitPositions.size() <= 0) {
                    break;
                }
                int position = aitPositions.get(0);
                listView.setSelection(position);
                break;
        }
    }

    public void scrollToBottom() {
        unreadCount = 0;
        if(newMsgTv != null) {
            newMsgTv.setVisibility(View.GONE);
        }
        if (listView != null) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(messages.size() - 1);
                }
            }, 150);
        }
    }

    protected void initAdapter(ViewGroup root) {
        adapter = new KroomMsgAdapter(HSingApplication.getInstance(), messages);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(scrollListener);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        userTouching = true;
                        break;
                }
                return false;
            }
        });
    }

    public void refreshMessages(boolean scrollToButton) {
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (scrollToButton) {
            if (!userScrolledAway) {
                scrollToBottom();
            } else {
                incrementUnread();
            }
        }
    }

    public void incrementUnread() {
        unreadCount++;
        String count = String.valueOf(unreadCount);
        if (unreadCount > 99) {
            count = "99+";
        }
        if(newMsgTv != null) {
            newMsgTv.setVisibility(View.VISIBLE);
            newMsgTv.setText(String.format(Locale.US, HSingApplication.getResString(R.string.new_message_unread), count));
        }
    }

}
