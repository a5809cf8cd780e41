/*
 * Lists the current room's online users, with a follow or unfollow button on each row, a
 * follow-all button, and row taps that open a user card through KRoomPresenter. loadUsers pages by
 * offset and tags each request with that offset so that replies can be checked against the current
 * list. onLoadMore asks for the next offset, and onVisibilityChanged loads the first page while
 * the list is empty. Follow and unfollow go through NewFocusFansUtil with codes 3103 and 3203, the
 * same event types this fragment subscribes to on the EventBus in onViewCreated. onEvent patches
 * the matching row, and onDestroyView unsubscribes. focusAll batch-follows every listed user with
 * no relation yet, then reloads from offset 0.
 */
package com.km.kroom.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.kroom.KRoomCore;
import com.km.kroom.KRoomPresenter;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.RoomUserAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.ReportEvent;
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomUsersFragment extends BasicReportLazyLoadFragment implements View.OnClickListener, IAdapterViewSubViewOnClickListener, OnLoadMoreListener, EventBus.EventSubscriber{

    long roomId;
    RecyclerView recyclerView;

    RoomUserAdapter adapter;

    TextView focusAllButton;

    public interface OnItemClickListener {

    }

    public static RoomUsersFragment newInstance() {
        Bundle args = new Bundle();
        RoomUsersFragment fragment = new RoomUsersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLoadMore() {
        // The next offset equals the rows already shown, so the reply passes the stale check in
        // loadUsers unless the list has changed size in the meantime.
        loadUsers(adapter.getDataSize());
    }

    /**
     * Builds a comma-separated uid string of users to follow. For example, with rows A (relation
     * "0"), B (relation "1") and C (friend 1), only A is sent. On success the list is reloaded
     * from offset 0.
     */
    public void focusAll() {
        List<NewUserInfo> list = adapter.getItems();
        if (list == null || list.isEmpty()){
            return;
        }
        // Loops over a copy, so changes to the adapter's list during the loop cannot affect it.
        List<NewUserInfo> userList = new ArrayList<>(list);
        StringBuffer uids = new StringBuffer();
        for (NewUserInfo user : userList){
            // A user is skipped when getFriend() is positive or relation parses to a positive
            // number; for example, "1" and "2" both count as already related.
            if (user.getFriend() > 0
                    || Utils.parseIntSafe(user.relation) > 0){
                continue;
            }
            if (uids.length() > 0){
                uids.append(",");
            }
            uids.append(user.getUid());
        }
        // When every user is already related, nothing is reported and no request is sent.
        if (uids.length() <= 0){
            return;
        }
        HashMap<String, Object> message = ApiUtils.User.batchSubscribe(uids.toString());
        ReportUtil.reportClick(ReportEvent.RoomCommon.commonCodeI);
        HttpsUtils.request(Constants.indexUrl, message,
                new HttpsUtils.OnHttpsRequestListener() {
                    @Override
                    public void onResult(int code, String message, int taskId, Object sender) {
                        if (code == 200) {
                            // Offset 0 always passes the stale check and replaces the list, so the
                            // rows pick up their new follow states.
                            loadUsers(0);
                        } else {
                            RCToast.show(RoomUsersFragment.this.getContext(), HSingApplication.getResString(R.string.no_net));
                        }
                    }
                });
    }

    @Override
    public void onEvent(EventBus.Event event) {
        switch (event.type){
            case 3103:{//关注
                // extra must hold an Integer uid; a uid of 0 ends handling without touching any
                // row.
                int uid = (Integer) event.extra;
                if(uid == 0){
                    return;
                }
                // When event.handleError() returns true, the row is left as it was.
                if (event.handleError()) {
                    return;
                }

                List<NewUserInfo> list = adapter.getItems();
                if(list == null || list.isEmpty()){
                    return;
                }

                // Only sticky events change a row; the loop stops at the first row whose uid
                // matches and redraws just that row.
                if (event.sticky) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        NewUserInfo info = list.get(i);
                        if (info.getUid() == uid) {
                            // Setting relation to "1" means the next tap on this row's action view
                            // unsubscribes.
                            info.setIssub("1");
                            info.relation = "1";
                            adapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }

                break;
            }
            case 3203:{//取消关注
                int uid = (Integer) event.extra;
                if(uid == 0){
                    return;
                }
                if (event.handleError()) {
                    return;
                }

                List<NewUserInfo> list = adapter.getItems();
                if(list == null || list.isEmpty()){
                    return;
                }
                if (event.sticky) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        NewUserInfo info = list.get(i);
                        if (info.getUid() == uid) {
                            // Setting relation to "0" means the next tap on this row's action view
                            // subscribes again.
                            info.setIssub("0");
                            info.relation = "0";
                            adapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }

                break;
            }
        }

    }

    @Override
    public void onSubViewClick(int viewId, int position) {
        // The row is read before the view id is checked; any view id other than tvAction opens the
        // user card.
        NewUserInfo info = adapter.getItem(position);
        if(viewId == R.id.tvAction){
            // Relation "1" or "2" counts as following, so the tap unfollows; any other value,
            // including null, follows and reports a click.
            if ("1".equals(info.relation) || "2".equals(info.relation)){
                NewFocusFansUtil.getInstance().unsubscribe(info.getUid(),3203);
            }
            else {
                NewFocusFansUtil.getInstance().subscribe(info.getUid(),3103);
                ReportUtil.reportClick(ReportEvent.RoomCommon.commonCodeH);
            }
        }else{
            // The list dialog is closed first; then the callback, if one is set, receives a
            // KRoomUserInfo holding only the uid.
            KRoomPresenter.getInstance().dismissRoomUserList();
            if(KRoomPresenter.getInstance().getCallback() != null){
                KRoomUserInfo kRoomUserInfo = new KRoomUserInfo();
                kRoomUserInfo.setUid(info.getUid());
                KRoomPresenter.getInstance().getCallback().onUserInfoAction(kRoomUserInfo);
            }
        }
    }

    @Override
    protected void onVisibilityChanged(boolean visibility) {
        // The first load, and its click report, happen only while the list is empty, so switching
        // back to this page with rows present does neither.
        if (visibility && adapter.getDataSize() < 1) {
            ReportUtil.reportClick(ReportEvent.RoomCommon.commonCodeG);
            loadUsers(0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSubmit){
            focusAll();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_room_users, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The adapter may be null if the view was never created; unsubscribing here stops onEvent
        // from touching a released adapter.
        if(adapter != null){
            adapter.release();
        }
        EventBus.getInstance().unsubscribe(this);
        super.onDestroyView();
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerview);

        focusAllButton = view.findViewById(R.id.tvSubmit);
        focusAllButton.setOnClickListener(this);
        focusAllButton.setText(getResString(R.string.all_focus));

        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new RoomUserAdapter();

        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this);
        adapter.setListener(this);

        roomId = KRoomCore.getInstance().loadRoomInfo().getRid();
        // The subscription starts after the adapter exists, because onEvent reads the adapter's
        // items.
        EventBus.getInstance().subscribe(this, 3103, 3203);
    }

    public void loadUsers(final int taskId) {
        // With no room id no request is sent and the current rows are kept.
        if(roomId == 0){
            return;
        }
        LogUtil.debug("RoomUsersFragment", "loadUsers mRoomId=" + roomId + ",index=" + taskId);
        HashMap<String, Object> message = ApiUtils.Room.getUserOnlineList(roomId,taskId);
        // The offset is also sent as the request's task id, which the callback compares as
        // replyTaskId.
        HttpsUtils.send(Constants.indexUrl, null, HttpsUtils.HttpMethod.POST, message,
                new HttpsUtils.OnHttpsRequestListener() {
                    @Override
                    public void onResult(int code, String message, int replyTaskId, Object sender) {
                        // A reply is kept only when its offset equals the current row count, or
                        // when it is 0. For example, if a page at offset 20 is pending and an
                        // offset-0 reload shrinks the list to 15 rows, the offset-20 reply is
                        // dropped.
                        if (adapter.getDataSize() != replyTaskId && replyTaskId != 0) {
                            return;
                        }

                        if (code == 200) {
                            try {
                                JSONObject obj = new JSONObject(message);
                                if (JSONUtil.isResponseMissingCode(obj)) {
                                    obj = JSONUtil.getResponseData(obj);
                                    List<NewUserInfo> list = NewUserInfo.parseFormJson(obj.getJSONArray("users"));
                                    LogUtil.debug("RoomUsersFragment", "loadUsers mRoomId=" + roomId + ", taskId=" + replyTaskId
                                            + ", size=" + list.size());
                                    // An empty page turns off load-more, and a non-empty page
                                    // turns it back on.
                                    if (list.size() == 0) {
                                        adapter.setLoadingMore(false);
                                    } else {
                                        adapter.setLoadingMore(true);
                                    }

                                    // Offset 0 replaces the list so reloads never duplicate rows;
                                    // any other offset appends.
                                    if (replyTaskId == 0) {
                                        adapter.replaceItems(list);
                                    } else {
                                        adapter.addItems(list);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            RCToast.show(RoomUsersFragment.this.getContext(), HSingApplication.getResString(R.string.no_net));
                        }
                    }
                }, taskId, null);

    }

}
