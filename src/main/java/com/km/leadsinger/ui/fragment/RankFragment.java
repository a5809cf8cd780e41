/*
 * Lists SingUserInfo rows in a swipe-to-refresh list with paged loading, where a row can be
 * played, liked or unliked, its user followed, or its avatar opened to a user page.
 * createPresenter reads type and works id from the arguments and stores type, which both the
 * adapter and the event filter use. Presenter results reach onDataLoaded and the like callbacks,
 * which patch rows in place; follow results arrive later as event 3103 and mark matching rows.
 * playingInfo holds the one row marked as playing, and stop, completion, error and list
 * replacement clear it.
 */
package com.km.leadsinger.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.km.base.ui.BaseLazyLoadMVPFragment;
import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.leadsinger.contract.RankContract;
import com.km.leadsinger.contract.impl.RankPresenter;
import com.km.leadsinger.entity.SingUserInfo;
import com.km.leadsinger.ui.adapter.RankAdapter;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RankFragment extends BaseLazyLoadMVPFragment<RankContract.IPresenter> implements RankContract.IView,
        SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener, BaseRecyAdapter.OnItemClickListener, EventBus.EventSubscriber {
    SwipeRefreshLayout refreshLayout;
    NoDataView2 noDataView;
    LoadingDialogView loadingView;
    RecyclerView recyclerView;

    RankAdapter adapter;
    /**
     * The single row marked as playing, or null; resetPlayingState flips its flag back and clears
     * this field.
     */
    SingUserInfo playingInfo;
    /**
     * Read from the arguments; the value 1 is the only one that reacts to event -602, and the
     * value is also passed to RankAdapter.
     */
    int type = 0;

    /**
     * Stores type and worksId under the keys that createPresenter reads back.
     */
    public static RankFragment newInstance(int type, String worksId) {
        Bundle args = new Bundle();
        args.putInt("param_type", type);
        args.putString("param_torrent_Id", worksId);
        RankFragment fragment = new RankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLoadMore() {
        refreshLayout.setRefreshing(false);
        presenter.loadData(true);
    }

    @Override
    protected void lazyLoad(boolean visibleToUser, boolean firstLoad) {
        // Refreshes only on the first load, and then only when visible or still empty.
        if ((visibleToUser || adapter.getItemCount() == 0) && firstLoad) {
            onRefresh();
        }
    }

    @Override
    public RankContract.IPresenter createPresenter() {
        // Missing arguments leave type 0 and worksId empty, while a bundle without the id key
        // yields a null worksId. type is assigned here and read in onViewCreated, so an adapter
        // built before this runs gets 0.
        Bundle args = getArguments();
        type = 0;
        String worksId = "";
        if (args != null) {
            type = args.getInt("param_type", 0);
            worksId = args.getString("param_torrent_Id");
        }
        return new RankPresenter(type, worksId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_swipe_recyclerview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        noDataView = (NoDataView2) view.findViewById(R.id.noDataView);
        loadingView = (LoadingDialogView) view.findViewById(R.id.loadingView);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter = new RankAdapter(type));
        adapter.setOnLoadMoreListener((OnLoadMoreListener) this);
        adapter.setOnItemClickListener((BaseRecyAdapter.OnItemClickListener) this);
        // Listens for follow results (3103) and for -602; onDestroyView unsubscribes.
        EventBus.getInstance().subscribe(this, 3103, -602);
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        presenter.loadData(false);
    }

    @Override
    public void onLoadError() {
        super.onLoadError();
        refreshLayout.setRefreshing(false);
        loadingView.hide();
    }

    @Override
    public void onDataLoaded(boolean isRefresh, List<SingUserInfo> dataList) {
        if (isRefresh) {
            adapter.addData((Collection) dataList);
        } else {
            // Playback stops before setData so resetPlayingState can still find the playing row in
            // the old list and redraw it.
            stopPlayer();
            adapter.setData(dataList);
            if (dataList.isEmpty()) {
                noDataView.showIconAndText(R.drawable.lead_singer_rank_empty, R.string.no_data);
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                noDataView.hide();
            }
        }
        // An empty page ends load-more; a non-empty one lets the adapter ask for another page.
        if (dataList.isEmpty()) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }


    @Override
    public void onDataError(String failStr) {
        super.onDataError(failStr);
        // Toasts only a non-empty message, then marks the pending load-more as failed.
        if (!TextUtils.isEmpty(failStr)) {
            showToast(failStr);
        }
        adapter.loadMoreFail();
    }

    @Override
    public void onDestroyView() {
        EventBus.getInstance().unsubscribe(this);
        super.onDestroyView();
    }


    @Override
    public void onItemClick(BaseRecyAdapter holder, View view, int position) {
        SingUserInfo item = adapter.getItem(position);
        switch (view.getId()) {
            // The avatar opens the user page. Tapping the playing row stops it; tapping any other
            // row clears the previous mark, shows the pause icon, marks this row and starts
            // playback.
            case R.id.ivAvater:
                enterSpace(item);
                break;
            case R.id.ivPlay:
                if (item.isPlayIng) {
                    stopPlayer();
                } else {
                    resetPlayingState();
                    item.isPlayIng = !item.isPlayIng;
                    ((ImageView) view).setImageResource(R.drawable.pause_blue);
                    playingInfo = item;
                    playMedia(Integer.parseInt(item.uid), item.id, item.path, false);
                }
                break;
            case R.id.tvLike:
                // like_flag 1 sends unlike and any other value sends like, with id and torrent_id
                // as strings for updateLikeState to match.
                if (item.like_flag == 1) {
                    presenter.unlike(String.valueOf(item.id), String.valueOf(item.torrent_id));
                } else {
                    presenter.like(String.valueOf(item.id), String.valueOf(item.torrent_id));
                }
                break;
            case R.id.tvFollow:
                addFollow(item);
                break;
        }
    }

    private void addFollow(SingUserInfo item) {
        // When subs is already "1" nothing is sent; otherwise the request uses the parsed uid and
        // event code 3103.
        if ("1".equals(item.subs)) {
            return;
        }
        // the result comes back as event 3103
        NewFocusFansUtil.getInstance().subscribe(Utils.parseIntSafe(item.uid), 3103);
    }

    private void enterSpace(SingUserInfo mInfo) {
        // A null item opens nothing; the uid is parsed with parseIntSafe and passed as "key_uid".
        if (mInfo != null) {
            Intent intent = new Intent(getActivity(), UserSpaceActivity.class);
            intent.putExtra("key_uid", Utils.parseIntSafe(mInfo.uid));
            ActivityUtil.startIntent(getActivity(), intent);
        }
    }

    /**
     * Ends at false because playingInfo is set only right after its flag flipped from false to
     * true. The row is redrawn if it is still listed, and the field is nulled so repeat calls do
     * nothing.
     */
    public synchronized void resetPlayingState() {
        if (playingInfo != null) {
            playingInfo.isPlayIng = !playingInfo.isPlayIng;
            int index = adapter.getData().indexOf(playingInfo);
            if (index >= 0) {
                adapter.notifyItemChanged(index);
            }
            playingInfo = null;
        }
    }


    @Override
    public void stopPlayer() {
        super.stopPlayer();
        resetPlayingState();
    }

    @Override
    public void onComplete() {
        // Completion and errors from playback clear the marked row just as an explicit stop does.
        super.onComplete();
        resetPlayingState();
    }


    @Override
    public void onError(String musicUrl, int musicId, String lyricUrl) {
        super.onError(musicUrl, musicId, lyricUrl);
        resetPlayingState();
    }


    @Override
    public void onEvent(EventBus.Event event) {
        switch (event.type) {
            case -602:
                // Only a fragment whose type is 1 refreshes on -602.
                if (type == 1) {
                    onRefresh();
                }
                break;
            case 3103:
                // extra carries the followed uid as an Integer; a uid of 0 is ignored, as is an
                // event whose handleError() returns true.
                int uid = (Integer) event.extra;
                if (uid == 0) {
                    return;
                }
                if (event.handleError()) {
                    return;
                }
                // Only sticky events update rows. The loop does not stop at the first match, so
                // every row whose uid parses to that number gets subs "1" and is redrawn; then one
                // success toast is shown.
                if (event.sticky) {
                    List<SingUserInfo> list = new ArrayList(adapter.getData());
                    for (int j = 0, n = list.size(); j < n; j++) {
                        SingUserInfo info = list.get(j);
                        if (uid == Utils.parseIntSafe(info.uid)) {
                            info.subs = "1";
                            adapter.notifyItemChanged(j);
                        }
                    }
                    showToast(R.string.focus_success);
                }
                break;
        }
    }

    @Override
    public void onLike(String id, String worksId) {
        updateLikeState(id, worksId, true);
    }

    @Override
    public void onUnlike(String id, String worksId) {
        updateLikeState(id, worksId, false);
    }


    protected void updateLikeState(String id, String worksId, boolean isLike) {
        // Iterates a copy holding the same row objects, so edits reach the adapter's data and i is
        // the adapter position. Only the first row matching both string ids changes: like gives
        // flag 1 and likes 3 becomes 4; unlike gives flag 0 and lowers likes, but 0 stays 0.
        List<SingUserInfo> list = new ArrayList<>(adapter.getData());
        for (int i = 0; i < list.size(); i++) {
            SingUserInfo item = list.get(i);
            if (id.equals(String.valueOf(item.id)) && worksId.equals(String.valueOf(item.torrent_id))) {
                if (isLike) {
                    item.like_flag = 1;
                    item.likes++;
                } else {
                    item.like_flag = 0;
                    if (item.likes > 0) {
                        item.likes--;
                    }
                }
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }
}
