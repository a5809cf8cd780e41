/*
 * Shows recommended rooms of type 2 in a two-column grid, with pull-to-refresh and paging.
 * Requests go through the SquareManger singleton. This fragment registers as its callback in
 * onCreate and unregisters in onDestroy. Results arrive in onRecommendRooms, which drops every
 * other type. loadedCount is the paging offset: 0 means the next result replaces the list, and any
 * other value means it is appended.
 */
package com.quavovo.hsing.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.HotRoomAdapter;
import com.quavovo.hsing.event.ReportEvent;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KTVCharmItem;
import com.quavovo.hsing.model.RoomCofig;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SquareManger;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RCToast;
import com.yinlang.app.R;

import java.util.ArrayList;

public class RadioFragment extends BasicReportLazyLoadFragment implements SwipeRefreshLayout.OnRefreshListener, SquareManger.ISquareCallback, OnLoadMoreListener {

    /**
     * Backing list shared with the adapter. It is cleared and appended in place, followed by
     * notifyDataSetChanged.
     */
    private ArrayList rooms;
    private HotRoomAdapter adapter;
    private RecyclerView recyclerView;
    private HSingSwipeRefreshLayout swipeRefreshLayout;
    private NoDataView2 noDataView;
    /**
     * Set by onVisibilityChanged. Used only so that failure toasts appear while the page is on
     * screen.
     */
    private boolean visible;
    /**
     * Offset sent with each request. After each result it equals the number of rooms loaded so
     * far.
     */
    private int loadedCount;

    // Restarts paging from the beginning once the cached list has expired, then requests rooms
    private void requestRadioRooms() {
        // getExpireTime is compared against seconds since the epoch. If a later page is due after
        // the list has expired, paging restarts at 0, so the response replaces the stale list
        // instead of extending it.
        if (loadedCount != 0 && System.currentTimeMillis() / 1000 >= SquareManger.getInstance().getExpireTime(2)) {
            adapter.setLoadMoreVisible(false);
            loadedCount = 0;
        }
        // 2 selects the type this fragment shows. onRecommendRooms filters results on the same
        // value.
        SquareManger.getInstance().requestRecommendRooms(2, loadedCount);
    }

    @Override
    public void onLoadMore() {
        // Continues from the current list size, for example 20 rooms loaded means the request uses
        // offset 20.
        loadedCount = rooms.size();
        requestRadioRooms();
    }

    @Override
    public void reportPage() {
        ReportUtil.reportClick(ReportEvent.RoomRadioList.radioListCodeA);
    }

    @Override
    public void onRoomTypes(boolean success, ArrayList<RoomTypeItem> items) {
        // Stops the refresh spinner. Room types are not otherwise used here.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        LogUtil.error("onVisibleChanged", "RadioFragment");
        this.visible = visible;
        // Each time the page becomes visible, a request is made from the current offset.
        if (this.visible) {
            requestRadioRooms();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rooms = new ArrayList();
        adapter = new HotRoomAdapter(getActivity(), rooms, 2);
        adapter.setOnLoadMoreListener(this);
        recyclerView = getView().findViewById(R.id.fragment_square_recycler_view);
        // Disables change animations, since every result redraws the whole list with
        // notifyDataSetChanged.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(adapter);
        // Adds a 7dp gap between the two columns only. Each item gets padding on its inner side
        // and none on the outer edges.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (Constants.isRtlLanguage()) {
                    // In right-to-left layouts the even positions sit in the right column, so
                    // their inner side is the left. Example: position 4 gets left = 7dp here, and
                    // right = 7dp in the left-to-right branch below.
                    if ((parent.getChildAdapterPosition(view) % 2) == 0) {
                        outRect.left = ViewUtil.dpToPxApp(7);
                    } else {
                        outRect.right = ViewUtil.dpToPxApp(7);
                    }
                } else {
                    if ((parent.getChildAdapterPosition(view) % 2) == 0) {
                        outRect.right = ViewUtil.dpToPxApp(7);
                    } else {
                        outRect.left = ViewUtil.dpToPxApp(7);
                    }
                }
            }
        });
        swipeRefreshLayout = getView().findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        noDataView = getView().findViewById(R.id.new_square_nodata);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Registered for the fragment's lifetime. The matching removal is in onDestroy.
        SquareManger.getInstance().addCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_radio, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SquareManger.getInstance().removeCallback(this);
    }

    @Override
    public void onRefresh() {
        // Offset 0 makes the next result clear the list, unless the expiry check is involved.
        loadedCount = 0;
        requestRadioRooms();
        ReportUtil.reportClick(ReportEvent.RoomRadioList.radioListCodeC);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRecommendRooms(boolean success, ArrayList<HotRoomItem> roomsList, int type) {
        // SquareManger notifies every registered callback, so results for other room types are
        // ignored.
        if (type != 2)
            return;
        swipeRefreshLayout.setRefreshing(false);
        // First page: re-enables the load-more footer, which the expiry reset may have hidden, and
        // drops the old rooms.
        if (loadedCount == 0) {
            adapter.setLoadMoreVisible(true);
            rooms.clear();
        }
        rooms.addAll(roomsList);
        adapter.notifyDataSetChanged();
        loadedCount = rooms.size();
        // An empty page ends paging by turning load-more off. Any non-empty page keeps it on.
        if (roomsList.size() == 0) {
            adapter.setLoadingMore(false);
        }else {
            adapter.setLoadingMore(true);
        }
        // The failure toast appears only while visible. The list is still updated, even with an
        // empty page.
        if (!success && visible) {
            RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
        }
        // The empty-state view is chosen from the whole list, not from the last page.
        if (rooms.size() == 0 ){
            if (noDataView != null) {
                noDataView.showIconAndText(R.drawable.square_no_data, R.string.nodata_hot_room);
            }
        } else {
            if (noDataView != null) {
                noDataView.hide();
            }
        }
    }

    @Override
    public void onCreateRoomResult(boolean success, int firstId, int lastId) {
    }

    @Override
    public void onRecommendUsers(boolean success, ArrayList<HotRoomItem> items) {
    }

    @Override
    public void onCharmRanks(boolean success, ArrayList<KTVCharmItem> items) {
    }

    @Override
    public void onMyRooms(boolean success, ArrayList<KRoom> myRooms, ArrayList<KRoom> adminRooms, ArrayList<KRoom> memberRooms) {
    }

    @Override
    public void onRoomConfig(boolean success, ArrayList<RoomTypeItem> roomTypeItems, ArrayList<RoomCofig> roomConfigs) {
    }
}
