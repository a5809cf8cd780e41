/*
 * Shows a paged list of users, either the current user's fans (query type 2, the default) or the
 * users they follow, with a follow or chat button on each row. List pages and follow or unfollow
 * requests go out through NewFocusFansUtil, and their results come back later as EventBus events.
 * Page events (305 or 310) are merged by refreshList, while follow results update single rows,
 * either by adapter position or by uid. The activity subscribes in onCreate and unsubscribes in
 * onDestroy. loadOffset links each page request to how its response is merged: zero replaces the
 * list and any other value appends.
 */
package com.quavovo.hsing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.FocusListAdapter;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.FocusUser;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.yinlang.app.R;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

/**
 * The activity itself is the adapter's row and button listener, the load-more listener, the empty
 * view's click listener and the EventBus subscriber, so all callbacks land on this one object and
 * share its fields.
 */
public class FansListActivity extends BasicActivity implements FocusListAdapter.OnItemClickListener, EventBus.EventSubscriber, FocusListAdapter.OnFocusClickListener, OnLoadMoreListener, View.OnClickListener {
    private FocusListAdapter adapter;

    /**
     * Rows actually displayed; the adapter is built over this same list instance, so clearing or
     * adding here followed by a notify call is what changes the screen, and adapter positions
     * index into it.
     */
    private ArrayList<FocusUser> focusUsers;
    /**
     * Every user received in the current paging run, including ones filtered out of focusUsers;
     * its size is the offset of the next load-more request.
     */
    private ArrayList<FocusUser> allUsers;

    /**
     * Only value 2 selects the fan list; the refresh, reload and start-up branches send 1 for any
     * other value, while onLoadMore forwards this value unchanged.
     */
    private int queryType; // 1 关注，2 粉丝
    /**
     * onFocusClick treats any value other than 1 as the chat button.
     */
    private int buttonType; // 1 关注按钮，2 聊天按钮
    /**
     * Offset of the page request last sent; refreshList reads it to decide between replacing (0)
     * and appending.
     */
    private int loadOffset;
    /**
     * focusUsers index of the last tapped follow button; the reused confirm dialog reads it when
     * Yes is pressed, so it must be set before the dialog is shown.
     */
    private int clickedPosition;

    //页面所需控件
    private RecyclerView recyclerView;
    private NoDataView2 emptyView;
    private PtrFrameLayout ptrFrame;
    private LoadingDialogView loadingView;

    //弹框
    private RcConfirmDialog cancelFocusDialog; // 取消关注

    /**
     * Nulling the field makes showConfirmDialog build a fresh dialog next time; onDestroy calls
     * this so the dialog does not stay attached to a destroyed window.
     */
    private void dismissCancelFocusDialog() {
        if (cancelFocusDialog != null) {
            cancelFocusDialog.dismiss();
            cancelFocusDialog = null;
        }
    }

    /**
     * Runs from onCreate after queryType and buttonType are read, because the adapter is built
     * with buttonType and the refresh handler reads queryType when a pull starts.
     */
    private void initViews() {
        ptrFrame = (PtrFrameLayout) findViewById(R.id.store_house_ptr_frame);

        // 下拉刷新
        PtrDefaultHandler handler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull always restarts at offset 0 so the next page event replaces the list; the
                // pull indicator is stopped in refreshList when that event arrives.
                loadOffset = 0;
                if (queryType == 2) {
                    NewFocusFansUtil.getInstance().loadUserList(2, loadOffset);
                } else {
                    NewFocusFansUtil.getInstance().loadUserList(1, loadOffset);
                }
            }
        };
        ptrFrame.setPtrHandler(handler);
        // The classic header is both set as the header view and added as a UI handler, so it is
        // drawn and also follows the pull state changes.
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);

        // RecyclerView
        loadingView = (LoadingDialogView) findViewById(R.id.loading_view);
        focusUsers = new ArrayList<>();
        allUsers = new ArrayList<>();
        emptyView = (NoDataView2) findViewById(R.id.activity_fans_list_emptyview);
        // Taps on the empty view go to onClick, which reloads only when the clicked view's id is
        // no_data_root_layout.
        emptyView.setOnClickListener(this);
        adapter = new FocusListAdapter(focusUsers, buttonType);
        adapter.setOnItemClickListener(this);
        adapter.setOnFocusClickListener(this);
        adapter.setOnLoadMoreListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView = (RecyclerView) findViewById(R.id.activity_fans_list_ptr_recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Lazily builds the confirm dialog once; later taps reuse it and only clickedPosition changes
     * between uses.
     */
    private void showConfirmDialog() {
        if (cancelFocusDialog == null) {
            createConfirmDialog(this);
        }
        cancelFocusDialog.show();
    }

    @Override
    public void onLoadMore() {
        // The offset counts raw received users, not visible rows: if the first page held 20 users
        // of which 2 were banned, 18 rows show but the next request asks from offset 20.
        loadOffset = allUsers.size();
        //加载更多列表数据
        NewFocusFansUtil.getInstance().loadUserList(queryType, loadOffset);
    }

    @Override
    public void onClick(View v) {
        // Recovery path from the empty or no-network state: hide the placeholder, show the spinner
        // and request the first page again.
        if (v.getId() == R.id.no_data_root_layout) {
            emptyView.hide();
            loadingView.show();
            loadOffset = 0;
            if (queryType == 2) {
                NewFocusFansUtil.getInstance().loadUserList(2, loadOffset);
            } else {
                NewFocusFansUtil.getInstance().loadUserList(1, loadOffset);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_list);
        // With no extras the screen opens as the fan list with follow buttons (defaults 2 and 1).
        queryType = getIntent().getIntExtra("extra_query_type", 2);
        buttonType = getIntent().getIntExtra("extra_btn_type", 1);
        initViews();
        loadOffset = 0;

        if (queryType == 2) { // 粉丝列表
            ToolBarUtil.setupBackTitleRes(getToolbar(), this, R.string.all_fans, navigationClickListener);
            // The fan list takes follow and unfollow results tagged 3101 and 3201 and pages tagged
            // 305; the follow-list branch below subscribes to 3102, 3202 and 310 instead, and both
            // take the uid-based updates 3103, 3105 and 3203.
            EventBus.getInstance().subscribe(this, 3101, 3201, 3103, 3203, 3105, 305);
            if (NetUtil.isNetworkConnected()) {
                loadingView.show();
                NewFocusFansUtil.getInstance().loadUserList(2, loadOffset);// 请求粉丝列表
            } else {
                RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
                emptyView.showNoNetwork();
            }
        } else {
            ToolBarUtil.setupBackTitleRes(getToolbar(), this, R.string.all_focus, navigationClickListener);
            EventBus.getInstance().subscribe(this, 3102, 3202, 3103, 3203, 3105, 310);
            if (NetUtil.isNetworkConnected()) {
                loadingView.show();
                NewFocusFansUtil.getInstance().loadUserList(1, loadOffset);// 请求关注列表
            } else {
                RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
                emptyView.showNoNetwork();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops the bus from calling onEvent on this destroyed activity.
        EventBus.getInstance().unsubscribe(this);
        dismissCancelFocusDialog();
        loadingView.hide();
    }

    //更新数据刷新列表
    private void refreshList(ArrayList<FocusUser> users) {
        // Called for every page result, so the pull indicator stops after a refresh and after a
        // load-more alike.
        ptrFrame.refreshComplete();
        // Offset 0 means a fresh load, so both lists are emptied before the new page is merged.
        if (loadOffset == 0) {
            focusUsers.clear();
            allUsers.clear();
        }
        allUsers.addAll(users);
        int size = allUsers.size();
        // Only the newly appended part is scanned, which relies on allUsers having held exactly
        // loadOffset users before addAll; e.g. 20 held and 15 received gives size 35 and i runs 20
        // to 34. Users with no mUserInfo or with isBanned equal to 1 stay in allUsers to keep the
        // offset aligned but get no row.
        for (int i = loadOffset; i < size; i++) {
            FocusUser user = allUsers.get(i);
            if (user.mUserInfo != null && user.mUserInfo.isBanned != 1) {
                focusUsers.add(user);
            }
        }
        adapter.notifyDataSetChanged();
        // An empty page switches load-more off so the adapter stops asking; any non-empty page,
        // however short, keeps it on.
        if (users.size() == 0) {
            adapter.setLoadingMore(false);
        } else {
            adapter.setLoadingMore(true);
        }
        // The placeholder depends on visible rows, so it appears even when users were received but
        // all were filtered out.
        if (focusUsers.size() == 0) {
            if (queryType == 2) {
                emptyView.showIconAndText(R.drawable.no_fans, R.string.no_fan);
            } else {
                emptyView.showIconAndText(R.drawable.no_concern, R.string.no_concern);
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(View v, int position) { // 进入个人页
        Intent intent = new Intent(this, UserSpaceActivity.class);
        FocusUser user = focusUsers.get(position);
        int uid = user.mUid;
        intent.putExtra("key_uid", uid);
        ActivityUtil.startIntent(this, intent);
    }

    @Override
    public void onFocusClick(View v, int position) {
        clickedPosition = position;
        FocusUser user = focusUsers.get(position);
        if (buttonType == 1) {
            // An already followed row asks for confirmation first; the unfollow request is only
            // sent from the dialog's Yes button.
            if (user.isFocus) {
                showConfirmDialog();
            } else {
                if (queryType == 2) {
                    // The event type sent matches the one this list subscribed to, so the result
                    // reaches the follow branch of onEvent, which indexes focusUsers with the
                    // event payload; position goes along with the request for that reason.
                    NewFocusFansUtil.getInstance().subscribeAsync(user.mUid, 3101, position, null);
                } else {
                    NewFocusFansUtil.getInstance().subscribeAsync(user.mUid, 3102, position, null);
                }
            }
        } else {
            // Any button type other than 1 opens a private chat with the row's uid instead of
            // toggling follow.
            Intent intent = new Intent(this, PrivateChatActivity.class);
            intent.putExtra("opposite_uid", user.mUid);
            startActivity(intent);
        }
    }

    @Override
    public void onEvent(EventBus.Event event) {
        // Events arriving while the activity is finishing are ignored so no views are touched
        // during teardown.
        if (isFinishing()) {
            return;
        }
        FocusUser user;
        switch (event.type) {
            case 3201: // 取消关注
            case 3202:
                if (event.handleError()) {
                    return;
                }
                // Rows change only when the event's sticky flag is set; the payload is the
                // focusUsers index of the tapped row.
                if (event.sticky) {
                    user = focusUsers.get((Integer) event.payload);
                    user.isFocus = false;
                    if (queryType == 2) {
                        user.isEachFocus = false;
                    }
                    adapter.notifyItemChanged((Integer) event.payload);
                }
                break;
            case 3101: // 关注
            case 3102:
                if (event.handleError()) {
                    return;
                }
                if (event.sticky) {
                    user = focusUsers.get((Integer) event.payload);
                    user.isFocus = true;
                    if (queryType == 2) {
                        user.isEachFocus = true;
                    }
                    adapter.notifyItemChanged((Integer) event.payload);
                }
                break;
            case 305: // 粉丝列表
            case 310: // 关注列表
                // The spinner is hidden for every page event, but the list is merged only when the
                // event is sticky.
                loadingView.hide();
                if (event.sticky) {
                    refreshList((ArrayList<FocusUser>) event.extra2);
                }
                break;
            // These events carry a uid in extra3 instead of a row index, so updateFocusState
            // searches for the row.
            case 3103:
            case 3105:
                if (event.sticky) {
                    updateFocusState(event, true);
                }
                break;
            case 3203:
                if (event.sticky) {
                    updateFocusState(event, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Linear scan over the visible rows: every row whose uid equals extra3 is updated and redrawn,
     * so duplicates all change, and no match changes nothing.
     */
    private void updateFocusState(EventBus.Event event, boolean isFocus) {
        FocusUser user;
        int count = focusUsers.size();
        for (int i = 0; i < count; i++) {
            user = focusUsers.get(i);
            if (user.mUid == (int) event.extra3) {
                user.isFocus = isFocus;
                if (queryType == 2) {
                    user.isEachFocus = isFocus;
                }
                adapter.notifyItemChanged(i);
            }
        }
    }

    //取消关注弹窗
    private RcConfirmDialog createConfirmDialog(final Context context) {
        // The dialog is stored in the field as well as returned, which is what showConfirmDialog
        // relies on.
        cancelFocusDialog = new RcConfirmDialog(FansListActivity.this);
        cancelFocusDialog.setMessageGravity(Gravity.CENTER);
        cancelFocusDialog.setTitle(HSingApplication.getResString(R.string.cancel_focus));
        cancelFocusDialog.setMessage(HSingApplication.getResString(R.string.is_cancel_focus));
        cancelFocusDialog.setNegativeButton(HSingApplication.getResString(R.string.no), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.cancel();
            }
        });
        cancelFocusDialog.setPositiveButton(HSingApplication.getResString(R.string.yes), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.cancel();
                // clickedPosition is read at confirm time, so the unfollow targets the row tapped
                // last before the dialog opened.
                final FocusUser user = focusUsers.get(clickedPosition);
                if (queryType == 2) {
                    // The type codes mirror the follow request, so the result comes back to this
                    // list's unfollow branch.
                    NewFocusFansUtil.getInstance().unsubscribeAsync(user.mUid, 3201, clickedPosition, null);
                } else {
                    NewFocusFansUtil.getInstance().unsubscribeAsync(user.mUid, 3202, clickedPosition, null);
                }
            }
        });
        return cancelFocusDialog;
    }
}
