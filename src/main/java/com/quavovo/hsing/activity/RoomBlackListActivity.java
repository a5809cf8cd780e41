/*
 * Shows a room's blacklist as a paged list with pull-to-refresh. Every load goes through
 * KRoomManager.getBlackList(roomId, offset). The reply comes back as an EventBus event -512 whose
 * payload is the page and whose extra is the offset. Offset 0 replaces the list and other offsets
 * append to it, while event -513 triggers a reload from 0. The subscription opened in onCreate is
 * closed in onDestroy.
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
import com.quavovo.hsing.adapter.RoomBlackListAdapter;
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

public class RoomBlackListActivity extends BasicActivity implements EventBus.EventSubscriber, OnLoadMoreListener {
    private RecyclerView recyclerView;
    private PtrFrameLayout ptrFrame;
    private ArrayList<NewUserInfo> userList;
    private RoomBlackListAdapter adapter;
    /**
     * Read from "extra_room_id", defaulting to 0.
     */
    private int roomId;

    private RelativeLayout noDataLayout;

    @Override
    public void onLoadMore() {
        // The next page starts at the current count, so with 20 users loaded the request asks from
        // offset 20.
        KRoomManager.getInstance().getBlackList(roomId, userList.size());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_list);
        ToolBarUtil.setupBackTitleRes(getToolbar(), this, R.string.room_black_list, navigationClickListener);
        // Subscribes before the first request in onCreate, so that request's reply can be
        // received.
        EventBus.getInstance().subscribe(this, -513, -512);
        ptrFrame = findViewById(R.id.store_house_ptr_frame);
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads from offset 0, so the reply replaces the list.
                KRoomManager.getInstance().getBlackList(roomId, 0);
            }
        });
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
        userList = new ArrayList<>();
        adapter = new RoomBlackListAdapter(this, userList);
        // Paging stays on until a reply brings an empty page.
        adapter.setLoadingMore(true);
        adapter.setOnLoadMoreListener(this);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            // One Paint is reused for every frame, and its color is set on each draw.
            Paint paint = new Paint();

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                paint.setColor(getResources().getColor(R.color.divider_color));
                // full-width divider above the footer, indented dividers between items
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    // With 5 children, indices 0 to 2 get dividers starting 65.33dp from the left,
                    // index 3 gets a full-width one, and index 4 gets none. Each divider is 0.33dp
                    // tall.
                    if (i == parent.getChildCount() - 2) {
                        c.drawRect(
                                0,
                                child.getBottom(),
                                child.getWidth(),
                                child.getBottom()
                                        + ViewUtil.dpToPxFloat(RoomBlackListActivity.this, 0.33f),
                                paint);
                    } else if (i < parent.getChildCount() - 2) {
                        c.drawRect(
                                ViewUtil
                                        .dpToPxFloat(RoomBlackListActivity.this,
                                                65.33f),
                                child.getBottom(),
                                child.getWidth(),
                                child.getBottom()
                                        + ViewUtil.dpToPxFloat(
                                RoomBlackListActivity.this, 0.33f),
                                paint);
                    }
                }
            }
        });

        noDataLayout = findViewById(R.id.nodata);
        TextView mentionTextView = findViewById(R.id.tv_nodata1);
        mentionTextView.setText(HSingApplication.getResString(R.string.room_black_list_no_data));
        TextView mentionTextView2 = findViewById(R.id.tv_nodata2);
        mentionTextView2.setText(HSingApplication.getResString(R.string.room_black_list_no_data2));

        roomId = getIntent().getIntExtra("extra_room_id", 0);
        // The first page is loaded from offset 0.
        KRoomManager.getInstance().getBlackList(roomId, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unsubscribe(this);
    }

    @Override
    public void onEvent(EventBus.Event event) {
        if (event == null
                ) {
            return;
        }
        if (event.type == -513) {
            KRoomManager.getInstance().getBlackList(roomId, 0);
        } else if (event.type == -512 && event.sticky) {
            // The progress dialog and the refresh spinner are stopped whatever the page holds.
            RcProgressDialog.dismissProgress();
            ptrFrame.refreshComplete();
            ArrayList<NewUserInfo> infos = (ArrayList<NewUserInfo>) event.payload;
            int pos = (Integer) event.extra;
            // The empty-state layout is shown only when nothing is loaded and the new page is
            // empty too, and paging stops.
            if (infos.isEmpty() && userList.isEmpty()) {
                adapter.setLoadingMore(false);
                noDataLayout.setVisibility(View.VISIBLE);
                return;
            }
            noDataLayout.setVisibility(View.GONE);
            // An empty page ends paging, and a non-empty one keeps the load-more footer active.
            if (infos.size() == 0) {
                adapter.setLoadingMore(false);
            } else {
                adapter.setLoadingMore(true);
            }
            // Offset 0, from the first load, a refresh or a -513 event, clears the old rows before
            // adding the new ones.
            if (pos == 0) {
                userList.clear();
            }
            if (infos != null) {
                userList.addAll(infos);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
