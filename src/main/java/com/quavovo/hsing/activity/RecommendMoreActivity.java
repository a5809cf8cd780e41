/*
 * Shows recommended rooms in a two-column grid and refreshes them through the shared SquareManger
 * instance. The activity registers itself as a SquareManger callback and sends a request on every
 * onStart and on pull-to-refresh. Results come back in onRecommendUsers, which replaces the list
 * contents and toggles the empty placeholder; the other callback methods have empty bodies. Grid
 * clicks return through onClick, which uses each clicked view's tag as an index into the room
 * list.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.RecommendMoreAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KTVCharmItem;
import com.quavovo.hsing.model.RoomCofig;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.utils.ButtonUtils;
import com.quavovo.hsing.utils.SquareManger;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：推荐更多Activity
 */
public class RecommendMoreActivity extends BasicActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        SquareManger.ISquareCallback,
        View.OnClickListener {

    private RecyclerView recyclerView;
    private RecommendMoreAdapter adapter;
    /**
     * The same list instance is given to the adapter, so clearing and refilling it and then
     * notifying the adapter updates the grid without a new adapter.
     */
    private List<HotRoomItem> rooms;
    private HSingSwipeRefreshLayout swipeLayout;
    private LinearLayout noDataLayout;
    private TextView noDataText;

    private void initRoomList() {
        rooms = new ArrayList<>();
        adapter = new RecommendMoreAdapter(this, rooms, this);
        recyclerView = findViewById(R.id.rv_more_rec);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every cell gets a 10dp top gap; the right-side gap below is added only for even
                // adapter positions.
                outRect.top = ViewUtil.dpToPxApp(10.0F);
                // left column items get a gap on their right side
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.right = ViewUtil.dpToPxApp(10.0F);
                }
            }
        });
        swipeLayout = findViewById(R.id.swipe_layout);
        swipeLayout.setOnRefreshListener(this);
        noDataLayout = findViewById(R.id.ll_no_data);
        noDataText = findViewById(R.id.tv_no_data);
        noDataText.setText(HSingApplication.getResString(R.string.nodata_hot_room));
    }

    @Override
    public void onRecommendUsers(boolean isSuccess, ArrayList<HotRoomItem> lstHotRooms) {
        // Stops the pull-to-refresh spinner whether the request succeeded or not.
        swipeLayout.setRefreshing(false);
        // Clearing first means the grid shows only the latest response, not an accumulation of
        // earlier ones.
        rooms.clear();
        rooms.addAll(lstHotRooms);
        adapter.notifyDataSetChanged();
        if(rooms.size() == 0){
            noDataLayout.setVisibility(View.VISIBLE);
        }else{
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // A title tap posts event 6601 carrying the room id; any other clicked view is treated as
        // an owner tap.
        if (view.getId() == R.id.tv_room_title) {
            // The double-click guard is keyed by view id, so rapid repeat taps on a title post the
            // event only once.
            if (!ButtonUtils.isFastDoubleClick(view.getId())) {
                Bundle data = new Bundle();
                // The tag is cast to int, so it must hold an Integer that is a valid index into
                // rooms.
                data.putInt("extra_kroom_id", rooms.get((int) view.getTag()).getRid());
                EventBus.Event event = new EventBus.Event(6601);
                event.extra = data;
                EventBus.getInstance().post(event);
            }
        } else {
            // Opens the room owner's space, passing the owner value under "key_uid".
            Intent itSpace = new Intent(this, UserSpaceActivity.class);
            itSpace.putExtra("key_uid", rooms.get((int) view.getTag()).getOwner());
            startActivity(itSpace);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_more);
        ToolBarUtil.setupBackTitleRes(getToolbar(), this, R.string.more_recommend, navigationClickListener);
        initRoomList();
        // Registers only after initRoomList, so callbacks always find the adapter and views ready.
        // It is removed again in onDestroy.
        SquareManger.getInstance().addCallback(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SquareManger.getInstance().removeCallback(this);
    }

    @Override
    public void onRefresh() {
        // Results arrive asynchronously through onRecommendUsers, which also clears the refresh
        // indicator.
        SquareManger.getInstance().requestRecommendUsers();
    }

    @Override
    public void onCreateRoomResult(boolean isSuccess, int maxPage, int currentPage) {

    }

    @Override
    public void onRoomTypes(boolean isSuccess, ArrayList<RoomTypeItem> lst) {

    }

    @Override
    public void onRoomConfig(boolean isSuccess, ArrayList<RoomTypeItem> lst, ArrayList<RoomCofig> lstCategory) {

    }

    @Override
    public void onMyRooms(boolean isSuccess, ArrayList<KRoom> lstHot, ArrayList<KRoom> lstNew, ArrayList<KRoom> lstRcmd) {

    }

    @Override
    public void onRecommendRooms(boolean isSuccess, ArrayList<HotRoomItem> lstHotRooms, int currentPage) {

    }

    @Override
    public void onCharmRanks(boolean isSuccess, ArrayList<KTVCharmItem> lstCharmRooms) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Requesting in onStart reloads the list each time the screen becomes visible again, not
        // only on first creation.
        SquareManger.getInstance().requestRecommendUsers();
    }

}
