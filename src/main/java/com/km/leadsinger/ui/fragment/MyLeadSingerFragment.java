/*
 * Shows the user's own lead-singer recordings in a swipe-to-refresh list that loads more pages,
 * where one item can play at a time, items can be liked or unliked, and an item can be deleted
 * through a two-row dialog. Presenter results arrive in onDataLoaded, which replaces the list or
 * appends a page, and in the like, unlike and delete callbacks, which patch single rows in place.
 * The field playingInfo marks the one playing item, and stop, completion, error, list replacement
 * and deleting that item all clear it through resetPlayingState. Event type -602 on the shared
 * EventBus triggers a refresh while the view exists.
 */
package com.km.leadsinger.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.km.base.ui.BaseLazyLoadMVPFragment;
import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.leadsinger.contract.MyLeadSingerContract;
import com.km.leadsinger.contract.impl.MyleadSingerPresenter;
import com.km.leadsinger.entity.SelfSingInfo;
import com.km.leadsinger.ui.adapter.MyLeadSingerAdapter;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.DialogFactory;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MyLeadSingerFragment extends BaseLazyLoadMVPFragment<MyLeadSingerContract.IPresenter> implements
        MyLeadSingerContract.IView, SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener,
        BaseRecyAdapter.OnItemClickListener, EventBus.EventSubscriber {
    /**
     * Bound in onViewCreated; every method that touches these views assumes the view has been
     * created.
     */
    SwipeRefreshLayout refreshLayout;
    NoDataView2 noDataView;
    RecyclerView recyclerView;

    MyLeadSingerAdapter adapter;
    BaseDialog deleteDialog;
    /**
     * The single item currently marked as playing, or null; resetPlayingState turns its flag back
     * and clears this field.
     */
    SelfSingInfo playingInfo;

    public static MyLeadSingerFragment newInstance() {
        Bundle args = new Bundle();
        MyLeadSingerFragment fragment = new MyLeadSingerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLoadMore() {
        // Clears any pull-to-refresh spinner, then asks the presenter with true for the next page;
        // onRefresh passes false instead.
        refreshLayout.setRefreshing(false);
        presenter.loadData(true);
    }

    @Override
    protected void lazyLoad(boolean visibleToUser, boolean firstLoad) {
        // Loads only on the first load, and then only when visible or still empty: firstLoad true
        // with 0 items refreshes even while hidden, and firstLoad false never refreshes.
        if ((visibleToUser || adapter.getItemCount() == 0) && firstLoad) {
            onRefresh();
        }
    }

    @Override
    public MyLeadSingerContract.IPresenter createPresenter() {
        return new MyleadSingerPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_swipe_recyclerview, container, false);
        // 20dp of padding on the left, top and right; the bottom stays at 0.
        int padding = ViewUtil.dpToPxApp(20.0F);
        view.setPadding(padding, padding, padding, 0);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        noDataView = (NoDataView2) view.findViewById(R.id.noDataView);
        LoadingDialogView loadingView = (LoadingDialogView) view.findViewById(R.id.loadingView);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setClipChildren(false);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter = new MyLeadSingerAdapter());
        adapter.setOnLoadMoreListener((OnLoadMoreListener) this);
        adapter.setOnItemClickListener((BaseRecyAdapter.OnItemClickListener) this);
        // Type -602 is handled in onEvent as a refresh; onDestroyView removes this subscription.
        EventBus.getInstance().subscribe(this, -602);
    }

    @Override
    public void onRefresh() {
        // Shows the spinner and asks the presenter with false, the value that onLoadMore does not
        // use.
        refreshLayout.setRefreshing(true);
        presenter.loadData(false);
    }

    @Override
    public void onLoadError() {
        super.onLoadError();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onDataLoaded(boolean isRefresh, List<SelfSingInfo> dataList) {
        // isRefresh true appends the page to the existing rows; false replaces all rows.
        if (isRefresh) {
            adapter.addData((Collection) dataList);
        } else {
            // Playback stops before setData because resetPlayingState looks up playingInfo in the
            // adapter's current list to redraw its row, and after the swap that row would not be
            // found.
            stopPlayer();
            refreshLayout.setRefreshing(false);
            adapter.setData(dataList);
            // An empty replacement shows the empty-state icon and text and hides the list; any
            // rows make the list visible again.
            if (dataList.isEmpty()) {
                noDataView.showIconAndText(R.drawable.lead_singer_my_empty, R.string.lead_singer_my_empty);
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                noDataView.hide();
            }
        }
        // An empty page tells the adapter there is nothing more to load; a non-empty one lets it
        // call onLoadMore again.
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
        // Closes the dialog and drops the -602 subscription before the views are torn down, so
        // neither acts on destroyed views.
        dismissDeleteDialog();
        EventBus.getInstance().unsubscribe(this);
        super.onDestroyView();
    }

    public void dismissDeleteDialog() {
        // The field is cleared only when the dialog was showing; a dialog that exists but is
        // hidden stays referenced.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
    }

    private void showDeleteDialog(final SelfSingInfo info) {
        // Row 0 is Delete and row 1 is Cancel; the click handler checks the position, not the
        // label.
        List<DialogFactory.ListItem> list = new ArrayList<>();
        list.add(new DialogFactory.ListItem(HSingApplication.getResString(R.string.delete), false, 0));
        list.add(new DialogFactory.ListItem(HSingApplication.getResString(R.string.cancel), false, -1));
        deleteDialog = DialogFactory.createListDialog(getActivity(), list, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p, View v, int pos, long id) {
                // Only position 0 deletes; every click, Cancel included, closes the dialog. The
                // item captured when the dialog opened is the one deleted.
                if (pos == 0) {
                    presenter.delete(info);
                }
                dismissDeleteDialog();
            }
        });
        deleteDialog.show();
    }

    @Override
    public void onItemClick(BaseRecyAdapter holder, View view, int position) {
        SelfSingInfo info = adapter.getItem(position);
        switch (view.getId()) {
            case R.id.ivMenu:
                showDeleteDialog(adapter.getItem(position));
                break;
            case R.id.tvLike:
                // like_flag 1 means liked, so the tap sends unlike; any other value sends like.
                // Both pass id and torrent_id as strings, which updateLikeState matches when the
                // result comes back.
                if (info.like_flag == 1) {
                    presenter.unlike(String.valueOf(info.id), String.valueOf(info.torrent_id));
                } else {
                    presenter.like(String.valueOf(info.id), String.valueOf(info.torrent_id));
                }
                break;
            case R.id.ivPlay:
                // Tapping the playing item stops it; tapping another first clears the previous
                // item's mark so at most one row is marked, then marks this item and starts
                // playback.
                if (info.isPlayIng) {
                    stopPlayer();
                } else {
                    resetPlayingState();
                    info.isPlayIng = !info.isPlayIng;
                    view.setSelected(!info.isPlayIng);
                    playingInfo = info;
                    view.setSelected(!info.isPlayIng);
                    playMedia(info.uid, (int) (info.id), info.path, false);
                }
                break;
        }
    }

    /**
     * Flips the flag back, which ends at false because playingInfo is set only right after its
     * flag was flipped from false to true. The row is redrawn if the item is still listed, and the
     * field is nulled so a second call does nothing.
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
        // Playback completion and errors clear the marked row in the same way as an explicit stop.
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
                onRefresh();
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
        // Iterates a copy of the adapter's list that holds the same item objects, so edits land in
        // the adapter's data and i is the adapter position. Matching uses string form, e.g. id
        // "42" matches item.id 42. Only the first match changes: like sets flag 1 and likes 5
        // becomes 6; unlike sets flag 0 and lowers likes, but a count of 0 stays 0.
        List<SelfSingInfo> list = new ArrayList<>(adapter.getData());
        for (int i = 0; i < list.size(); i++) {
            SelfSingInfo item = list.get(i);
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

    @Override
    public void onItemDeleted(SelfSingInfo item) {
        // The playing item is compared by id and stopped first; the row is then removed only if
        // indexOf finds it, so an item no longer listed is ignored.
        if (playingInfo != null && playingInfo.id == item.id) {
            stopPlayer();
        }
        int index = adapter.getData().indexOf(item);
        if (index >= 0) {
            adapter.remove(index);
        }
    }


}
