/*
 * Shows a room list page: a two-column grid of recommended rooms below a header that holds a
 * scrolling rank strip and a horizontal fast-match list. All data comes from the shared
 * SquareManger. The fragment registers as its callback in onCreate and unregisters in onDestroy,
 * fires requests each time it becomes visible, and fills each list when the matching callback
 * arrives. Recommended rooms are paged through hotRoomOffset: offset 0 replaces the list, any
 * other offset appends, pull-to-refresh resets it, and load-more asks for the next page at the
 * current size.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.km.rank.ui.activity.SingRankActivity;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.SingRoomTypeActivity;
import com.quavovo.hsing.adapter.FastMatchAdapter;
import com.quavovo.hsing.adapter.HotRoomAdapter;
import com.quavovo.hsing.event.ReportEvent;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KTVCharmItem;
import com.quavovo.hsing.model.RoomCofig;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SquareManger;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.ScrollLinearLayout;
import com.yinlang.app.R;

import java.util.ArrayList;

public class SingFragment extends BasicReportLazyLoadFragment implements SwipeRefreshLayout.OnRefreshListener, SquareManger.ISquareCallback, OnLoadMoreListener {
    private HSingSwipeRefreshLayout swipeLayout;
    //热门房间
    private RecyclerView recyclerView;//热门房间 recyclerView
    private HotRoomAdapter hotRoomAdapter;//热门房间适配器
    private NoDataView2 noDataView;
    //快速匹配
    private FastMatchAdapter fastMatchAdapter;//快速匹配适配器
    //头标题
    private ScrollLinearLayout scrollLayout;
    private TextView moreButton;
    private TextView fastMatchTitleTV;//快速匹配
    private RecyclerView fastMatchRecycler;
    /**
     * Cleared and appended in place, each time followed by notifyDataSetChanged on hotRoomAdapter.
     */
    private ArrayList hotRooms;//热门房间数据
    /**
     * Offset sent with the next recommend request; after each reply it equals hotRooms.size(), and
     * it is 0 when a fresh first page is wanted.
     */
    private int hotRoomOffset;

    @Override
    public void reportPage() {
        ReportUtil.reportClick(ReportEvent.RoomSingList.singListCodeA);
    }


    /**
     * The lists are re-requested on every switch to visible, and the rank strip animates only
     * while visible. scrollLayout is null until onActivityCreated builds the header, hence the
     * checks.
     */
    @Override
    protected void onVisibilityChanged(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        if (this.isVisibleToUser) {
            requestRoomLists();
            if (scrollLayout != null) {
                scrollLayout.startAnimations();
            }
        } else {
            if (scrollLayout != null) {
                scrollLayout.pauseAnimations();
            }
        }
    }

    /**
     * Last reported visibility; network error toasts are shown only while this is true.
     */
    private boolean isVisibleToUser;

    /**
     * A non-zero offset is kept only until the recommend list's expire time, compared in whole
     * seconds. After that the offset drops to 0 and the load-more footer is hidden, so the reply
     * replaces the list. The check needs a non-zero offset, which only a reply or onLoadMore sets,
     * so hotRoomAdapter is never touched before it exists.
     */
    private void requestRoomLists() {
        if (hotRoomOffset != 0 && System.currentTimeMillis() / 1000 >= SquareManger.getInstance().getExpireTime(1)) {
            hotRoomAdapter.setLoadMoreVisible(false);
            hotRoomOffset = 0;
        }
        // Replies arrive later through the callback methods below, not as return values.
        SquareManger.getInstance().requestRecommendRooms(1, hotRoomOffset);//热门房间
        SquareManger.getInstance().requestRoomTypeList();//快速匹配
        SquareManger.getInstance().requestTop3Rank();//排行榜
    }


    /**
     * Fast-match room types, replaced whole by onRoomTypes.
     */
    private ArrayList fastMatchRooms;//快速匹配


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hotRooms = new ArrayList();
        fastMatchRooms = new ArrayList();
        hotRoomAdapter = new HotRoomAdapter(getContext(), hotRooms, 1);
        //热门房间
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView = (RecyclerView) getView().findViewById(R.id.fragment_square_recycler_view);
        // No item animations run when the list changes.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(hotRoomAdapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adapter positions include the header; views of special types get no offsets.
                int p = parent.getChildAdapterPosition(view);
                if (hotRoomAdapter.isSpecialViewType(hotRoomAdapter.getItemViewType(p))) {
                    return;
                }
                // 奇偶数
                int count = p + (hotRoomAdapter.getHeaderLayoutCount() % 2 == 0 ? 0 : 1);
                // count shifts p by one when the header count is odd, so that the parity of count
                // picks the column. Example with one header: the first room at position 1 gives
                // count 2, which is even, so in left-to-right layouts it gets 19dp on the left and
                // 7dp on the right; position 2 gives count 3 and the reverse. Right-to-left
                // layouts mirror this.
                if (Constants.isRtlLanguage()) {
                    if ((count % 2) == 0) {
                        outRect.left = ViewUtil.dpToPxApp(7.0F);
                        outRect.right = ViewUtil.dpToPxApp(19.0F);
                    } else {
                        outRect.right = ViewUtil.dpToPxApp(7.0F);
                        outRect.left = ViewUtil.dpToPxApp(19.0F);
                    }
                } else {
                    if ((count % 2) == 0) {
                        outRect.right = ViewUtil.dpToPxApp(7.0F);
                        outRect.left = ViewUtil.dpToPxApp(19.0F);
                    } else {
                        outRect.left = ViewUtil.dpToPxApp(7.0F);
                        outRect.right = ViewUtil.dpToPxApp(19.0F);
                    }
                }
            }
        });
        swipeLayout = (HSingSwipeRefreshLayout) getView().findViewById(R.id.swipe_layout);
        // A pull calls onRefresh, and the spinner is stopped by onRoomTypes or by a type-1
        // onRecommendRooms.
        swipeLayout.setOnRefreshListener(this);

        // The header stacks the rank block above the fast-match block and is added as a single
        // header of the hot-room adapter.
        LinearLayout ll = new LinearLayout(getActivity());
        ll.setOrientation(LinearLayout.VERTICAL);
        // Inflated without a parent, so the layout parameters on these layouts' root views are not
        // applied.
        View rankView = getLayoutInflater().inflate(R.layout.item_square_rank, null);
        View fastMatchView = getLayoutInflater().inflate(R.layout.item_square_fast_match, null);
        ll.addView(rankView);
        ll.addView(fastMatchView);

        //排行榜 滚动视图
        scrollLayout = (ScrollLinearLayout) ll.findViewById(R.id.scroll_rl);
        scrollLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportUtil.reportClick(ReportEvent.RoomSingList.singListCodeB);
                Intent intent = new Intent(getContext(), SingRankActivity.class);
                getContext().startActivity(intent);
            }
        });

        //更多
        moreButton = (TextView) ll.findViewById(R.id.tv_more);
        moreButton.setText(HSingApplication.getResString(R.string.more));
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), SingRoomTypeActivity.class);
                getContext().startActivity(intent);
                ReportUtil.reportClick(ReportEvent.RoomSingList.singListCodeG);
            }
        });

        fastMatchTitleTV = (TextView) ll.findViewById(R.id.tv_fast_match_title);//快速匹配 标题
        fastMatchTitleTV.setText(HSingApplication.getResString(R.string.fast_match));
        fastMatchRecycler = (RecyclerView) ll.findViewById(R.id.recycler_fast_match);
        // fastMatchRooms is refilled in place by onRoomTypes.
        fastMatchAdapter = new FastMatchAdapter(fastMatchRooms);//快速匹配适配器
        fastMatchRecycler.setAdapter(fastMatchAdapter);
        LinearLayoutManager fastMatchLayoutManager = new LinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, false);
        fastMatchRecycler.setLayoutManager(fastMatchLayoutManager);


        TextView hotRoomTV = (TextView) ll.findViewById(R.id.tv_hot_title);//热门房间 标题
        hotRoomTV.setText(HSingApplication.getResString(R.string.recommend));

        // The item decoration's parity shift depends on the header count this call produces.
        hotRoomAdapter.addHeaderView(ll);
        noDataView = new NoDataView2(getActivity());
        noDataView.setGravity(Gravity.CENTER);
        // The empty view shows when the list has no rooms; onRecommendRooms switches noDataView
        // between its message and hidden.
        hotRoomAdapter.setEmptyView(noDataView);
        hotRoomAdapter.setEmptyViewEnabled(true);
        // Load-more requests come back into onLoadMore below.
        hotRoomAdapter.setOnLoadMoreListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Registered here and removed in onDestroy, so callbacks keep arriving while the page is
        // hidden; isVisibleToUser gates only the error toasts.
        SquareManger.getInstance().addCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_square, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SquareManger.getInstance().removeCallback(this);
    }

    @Override
    public void onRefresh() {
        // Only recommended rooms are reloaded; fast match and ranks are left as they are.
        hotRoomOffset = 0;
        SquareManger.getInstance().requestRecommendRooms(1, hotRoomOffset);
        ReportUtil.reportClick(ReportEvent.RoomSingList.singListCodeI);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * These square callbacks carry data this page does not display.
     */
    @Override
    public void onCreateRoomResult(boolean isSuccess, int roomValue, int userValue) {

    }

    @Override
    public void onMyRooms(boolean isSuccess, ArrayList<KRoom> myRooms, ArrayList<KRoom> adminRooms, ArrayList<KRoom> memberRooms) {

    }

    @Override
    public void onRoomConfig(boolean isSuccess, ArrayList<RoomTypeItem> roomTypeItems, ArrayList<RoomCofig> roomConfigs) {

    }

    @Override
    public void onRecommendUsers(boolean success, ArrayList<HotRoomItem> items) {

    }

    @Override
    public void onCharmRanks(boolean success, ArrayList<KTVCharmItem> charmRanks) {
        //排行榜
        if (success) {
            // On failure the strip keeps its previous data.
            scrollLayout.setData(charmRanks);
            scrollLayout.updateAll();
        } else {
            if (isVisibleToUser) {
                RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
            }
        }
    }

    /**
     * Also ends the pull-to-refresh spinner, whether or not the call succeeded.
     */
    @Override
    public void onRoomTypes(boolean success, ArrayList<RoomTypeItem> roomTypes) {
        //快速匹配更新
        swipeLayout.setRefreshing(false);
        // The success flag is ignored and the list is replaced outright. roomTypes must not be
        // null, because addAll throws on null.
        fastMatchRooms.clear();
        fastMatchRooms.addAll(roomTypes);
        fastMatchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRecommendRooms(boolean success, ArrayList<HotRoomItem> rooms, int roomType) {
        //热门房间
        if(roomType !=1) return;
        swipeLayout.setRefreshing(false);


        // Offset 0 marks a first page (initial load, refresh or expiry), so the old list is
        // dropped and the load-more footer is shown again.
        if (hotRoomOffset == 0) {
            hotRoomAdapter.setLoadMoreVisible(true);
            hotRooms.clear();
        }
        // The page is merged even when success is false, so rooms must not be null.
        hotRooms.addAll(rooms);
        // The no-data message depends on the merged list, not on this page alone.
        if (hotRooms.size() == 0) {
            noDataView.showIconAndText(R.drawable.square_no_data, R.string.nodata_hot_room);
        } else {
            noDataView.hide();
        }
        hotRoomAdapter.notifyDataSetChanged();
        // Example: a first page of 20 rooms gives offset 20 and setLoadingMore(true); a later
        // empty page leaves the offset at 20 and passes false.
        hotRoomOffset = hotRooms.size();
        if (rooms.size() == 0) {
            hotRoomAdapter.setLoadingMore(false);
        } else {
            hotRoomAdapter.setLoadingMore(true);
        }
        // A failed reply still stops the spinner and updates the list above before the toast.
        if (!success) {
            if (isVisibleToUser) {
                RCToast.show(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // The offset is recomputed from the list size, so the next page starts after the last room
        // shown.
        hotRoomOffset = hotRooms.size();
        SquareManger.getInstance().requestRecommendRooms(1, hotRoomOffset);
    }
}
