/*
 * Shows a room's administrator list in a RecyclerView with pull-to-refresh and load-more. Every
 * fetch goes through KRoomManager.getAdminList with the room id and an offset. Results come back
 * asynchronously as EventBus events of type -504, and an event of type -513 asks for a reload from
 * offset 0. The activity keeps one list shared with AdminListAdapter; each event clears or appends
 * to it and toggles the adapter's load-more state and the empty view. It subscribes in onCreate
 * and unsubscribes in onDestroy.
 */
package com.quavovo.hsing.activity;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.AdminListAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RcProgressDialog;
import com.yinlang.app.R;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

/**
 * Description:管理员列表界面
 */
public class AdminListActivity extends BasicActivity implements EventBus.EventSubscriber, OnLoadMoreListener {
    private RecyclerView recyclerView;
    private RelativeLayout noDataLayout;
    private AdminListAdapter adminAdapter;
    /**
     * Shared with adminAdapter; changes here are shown after notifyDataSetChanged.
     */
    private ArrayList<NewUserInfo> adminList;
    /**
     * Read from the extra_room_id Intent extra, and 0 when that extra is absent.
     */
    private int roomId;
    private PtrFrameLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_list);
        ToolBarUtil.setupBackTitleRes(this.getToolbar(), this, R.string.admin, navigationClickListener);
        EventBus.getInstance().subscribe(this, -513, -504);

        refreshLayout = findViewById(R.id.store_house_ptr_frame);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh asks with the current list size as offset, the same request
                // onLoadMore makes, and refreshComplete is called when the -504 event arrives.
                // roomId and adminList are set later in onCreate, but before any pull can happen.
                KRoomManager.getInstance().getAdminList(roomId, adminList.size());
            }
        });

        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);

        adminList = new ArrayList<NewUserInfo>();
        adminAdapter = new AdminListAdapter(this, adminList);
        // Load-more starts enabled and is switched off once an empty page arrives.
        adminAdapter.setLoadingMore(true);
        adminAdapter.setOnLoadMoreListener(this);
        recyclerView = findViewById(R.id.recyclerview);
        // 设置适配器
        recyclerView.setAdapter(adminAdapter);
        // 设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        RecyclerView.ItemDecoration divider = new RecyclerView.ItemDecoration() {
            Paint paint = new Paint();

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                paint.setColor(getResources().getColor(R.color.divider_color));
                // Draws a 0.33dp line under each attached child except the last. With 5 children,
                // children 0 to 2 get a line starting 65.33dp from the left, child 3 gets a
                // full-width line, and child 4 gets none.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View v = parent.getChildAt(i);
                    //绘制最后一个item的分隔线
                    if (i == parent.getChildCount() - 2) {
                        int bottom = v.getBottom();
                        c.drawRect(0, bottom, v.getWidth(), bottom + ViewUtil.dpToPxFloat(AdminListActivity.this, 0.33f), paint);
                    } else if (i < parent.getChildCount() - 2) {
                        int bottom = v.getBottom();
                        c.drawRect(ViewUtil.dpToPxFloat(AdminListActivity.this, 65.33f), bottom, v.getWidth(),
                                bottom + ViewUtil.dpToPxFloat(AdminListActivity.this, 0.33f), paint);
                    }
                }
            }
        };
        recyclerView.addItemDecoration(divider);
        noDataLayout = findViewById(R.id.nodata);
        ((TextView) findViewById(R.id.tv_nodata1)).setText(HSingApplication.getResString(R.string.admin_list_no_data));
        ((TextView) findViewById(R.id.tv_nodata2)).setText(HSingApplication.getResString(R.string.admin_list_no_data2));

        roomId = getIntent().getIntExtra("extra_room_id", 0);
        RcProgressDialog.dismissProgress();
        // Requests the first page at offset 0; the reply arrives as a -504 event.
        KRoomManager.getInstance().getAdminList(roomId, 0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unsubscribe(this);
    }

    @Override
    public void onEvent(EventBus.Event event) {
        if (event == null) {
            return;
        }
        switch (event.type) {
            case -513: //刷新列表
                KRoomManager.getInstance().getAdminList(roomId, 0);
                break;
            case -504: //解析列表
                // Only sticky -504 events are applied; non-sticky ones are ignored.
                if (event.sticky) {
                    RcProgressDialog.dismissProgress();
                    refreshLayout.refreshComplete();
                    ArrayList<NewUserInfo> myList = (ArrayList<NewUserInfo>) event.payload;
                    // The extra carries an int; 0 clears the list before the new items are
                    // appended, and any other value appends to what is already there.
                    int resultCount = (int) event.extra;
                    // Both lists empty means there are no admins at all, so the empty view is
                    // shown and load-more is stopped.
                    if (myList.isEmpty() && adminList.isEmpty()) {
                        //没有数据
                        adminAdapter.setLoadingMore(false);
                        noDataLayout.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                    }
                    // An empty page with existing items stops load-more but keeps the list; a
                    // non-empty page keeps load-more on.
                    if (myList.size() == 0) {
                        adminAdapter.setLoadingMore(false);
                    } else {
                        adminAdapter.setLoadingMore(true);
                    }
                    if (resultCount == 0) {
                        adminList.clear();
                    }
                    if (myList != null) {
                        adminList.addAll(myList);
                        adminAdapter.notifyDataSetChanged();
                    }
                    // Recomputed after the merge, for example when a cleared list receives items
                    // again.
                    noDataLayout.setVisibility(adminList.isEmpty() ? View.VISIBLE : View.GONE);
                }
                break;
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Asks for the page after the items already held; with 20 admins listed, the offset is 20.
        KRoomManager.getInstance().getAdminList(roomId, adminList.size());
    }
}
