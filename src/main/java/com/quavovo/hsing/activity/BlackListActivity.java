/*
 * Shows the user's block list in pages and removes entries as they are unblocked. Loading goes
 * through NewFocusFansUtil.loadBlackList with an offset, and replies come back as EventBus events:
 * type 309 carries a page of users that is appended to userList, and type 3302 carries a uid whose
 * entry is removed. Pull-to-refresh clears the list and asks again from offset 0, while the
 * adapter's load-more callback asks from the current list size. The activity subscribes to both
 * types in onCreate and unsubscribes in onDestroy.
 */
package com.quavovo.hsing.activity;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.adapter.BlackListAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RCToast;
import com.yinlang.app.R;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

public class BlackListActivity extends BasicActivity implements EventBus.EventSubscriber
, OnLoadMoreListener{
    private RecyclerView recyclerView;
    private BlackListAdapter blackListAdapter;
    /**
     * Shared by the adapter and the event handler; every change here is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<NewUserInfo> userList;
    private NoDataView2 noDataView;
    private PtrFrameLayout ptrFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        ToolBarUtil.setupBackTitleRes(getToolbar(), this, R.string.black_list, navigationClickListener);
        EventBus.getInstance().subscribe(this, 3302, 309);
        initview();
    }

    private void initview() {
        ptrFrame = (PtrFrameLayout) findViewById(R.id.store_house_ptr_frame);
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clearing first means the offset-0 reply rebuilds the list rather than adding
                // duplicates, and an empty reply then shows the no-data view.
                userList.clear();
                blackListAdapter.notifyDataSetChanged();
                NewFocusFansUtil.getInstance().loadBlackList(0);
            }
        });
        final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
        userList = new ArrayList<NewUserInfo>();
        blackListAdapter = new BlackListAdapter(this,userList);
        // Load-more starts on; the first empty page from a 309 event turns it off.
        blackListAdapter.setLoadingMore(true);
        blackListAdapter.setOnLoadMoreListener(this);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        recyclerView.setAdapter(blackListAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // divider lines: full width under the second to last child, indented under the others
        RecyclerView.ItemDecoration dl = new RecyclerView.ItemDecoration() {
            Paint paint = new Paint();
            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                // The colour is set on each draw pass, on the one Paint the decoration keeps.
                paint.setColor(getResources().getColor(R.color.divider_color));
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View view = parent.getChildAt(i);
                    // With 5 visible children, children 0 to 2 get indented lines, 3 gets the
                    // full-width line and 4 gets none; each line is 0.33dp tall, drawn just below
                    // its child.
                    if (i == parent.getChildCount() - 2){
                        c.drawRect(0,view.getBottom(),view.getWidth(),view.getBottom()+ ViewUtil.dpToPx(BlackListActivity.this, 0.33F),paint);
                    }else if (i < parent.getChildCount() - 2){
                        c.drawRect(ViewUtil.dpToPx(BlackListActivity.this, 65.33F),view.getBottom(),view.getWidth(),view.getBottom()+ ViewUtil.dpToPx(BlackListActivity.this, 0.33F),paint);
                    }
                }
            }
        };
        recyclerView.addItemDecoration(dl);
        noDataView = (NoDataView2) findViewById(R.id.nodata);
        noDataView.setNoDataText(R.string.black_list_no_data);
        // First page request; its result arrives later as a type 309 event.
        NewFocusFansUtil.getInstance().loadBlackList(0);
    }

    @Override
    public void onEvent(EventBus.Event event) {
        if (event == null) return;
        if (event.type == 3302){
            // The payload is the uid as an int; the loop has no break, so with duplicates the last
            // matching index is the one removed.
            int id = (int) event.payload;
            int removeIndex = -1;
            for (int i=0;i<userList.size();i++){
                if (userList.get(i).getUid() == id){
                    removeIndex = i;
                }
            }
            // A uid that is not in the list changes nothing and shows no toast.
            if (removeIndex != -1 && userList.size()>removeIndex){
                userList.remove(removeIndex);
                blackListAdapter.notifyDataSetChanged();
                if (userList.isEmpty())
                    noDataView.showIconAndText(R.drawable.no_blacklist, R.string.black_list_no_data);
                RCToast.show(getApplicationContext(), R.string.remove_black_success);
            }
        }else if (event.type == 309){
            // Ends the pull-to-refresh animation for every reply, including an empty one.
            ptrFrame.refreshComplete();
            ArrayList<NewUserInfo> newUsers = (ArrayList<NewUserInfo>) event.payload;
            // Nothing loaded at all: paging stops and the empty-state icon and text appear.
            if (newUsers.isEmpty()&&userList.isEmpty()) {
                blackListAdapter.setLoadingMore(false);
                noDataView.showIconAndText(R.drawable.no_blacklist, R.string.black_list_no_data);
                return;
            }
            // An empty page marks the end of the list, so the adapter stops asking for more; a
            // non-empty page keeps paging on.
            if (newUsers.size() == 0){
                blackListAdapter.setLoadingMore(false);
            }else{
                blackListAdapter.setLoadingMore(true);
            }
            if (newUsers != null) {
                userList.addAll(newUsers);
                blackListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLoadMore() {
        // The offset is the count already shown, e.g. 20 loaded users request from offset 20.
        NewFocusFansUtil.getInstance().loadBlackList(userList.size());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops events from reaching the views of a destroyed activity.
        EventBus.getInstance().unsubscribe(this);
    }
}
