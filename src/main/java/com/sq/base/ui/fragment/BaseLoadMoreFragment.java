/*
 * Shows a swipe-refresh RecyclerView driven by a BaseLoadMorePresenter. A swipe or a visible lazy
 * load calls requestData(false), the adapter's load-more callback calls requestData(true), and
 * each list the presenter posts to listData is pushed into the adapter. The presenter answers
 * through the BaseLoadMoreView methods here, each of which stops the refresh spinner and sets the
 * adapter's footer or the no-data view. The adapter is built in onCreate, before any view exists,
 * and attached to the RecyclerView in onViewCreated.
 */
package com.sq.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.km.base.ui.BaseLazyLoadMVPFragment;
import com.km.base.ui.adapter.BaseRecyAdapter;
import com.sq.base.BaseLoadMorePresenter;
import com.sq.base.ui.BaseLoadMoreView;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;
import com.yinlang.app.R;

public abstract class BaseLoadMoreFragment<M, T extends BaseLoadMorePresenter<M>>
        extends BaseLazyLoadMVPFragment<T> implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener, BaseLoadMoreView {
    @BindView(R.id.noDataView)
    protected NoDataView2 noDataView;
    @BindView(R.id.loadingView)
    LoadingDialogView loadingView;
    @BindView(R.id.recyclerview)
    protected RecyclerView recyclerview;
    @BindView(R.id.refreshLayout)
    HSingSwipeRefreshLayout refreshLayout;

    /**
     * Built once in onCreate through createAdapter, so it is already non-null when onViewCreated
     * sets its listener.
     */
    protected BaseRecyAdapter<M, BaseViewHolder> adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = createAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_swipe_recyclerview, container, false);
        // Fills the @BindView fields, which every view call below depends on.
        ButterKnife.bind(this, view);
        return view;
    }


    /**
     * Called from onCreate; it supplies the adapter that renders items of type M.
     */
    protected abstract BaseRecyAdapter<M, BaseViewHolder> createAdapter();

    @Override
    public void onRefresh() {
        presenter.requestData(false);
    }

    @Override
    public void onLoadMore() {
        presenter.requestData(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout.setOnRefreshListener(this);
        adapter.setOnLoadMoreListener(this);
        // Without a presenter no observer is attached, so loaded lists never reach the adapter.
        if (getPresenter() != null) {
            // Tied to the view's lifecycle. Every update stops both spinners, but only a
            // non-empty list hides the loading and no-data views.
            getPresenter().listData.observe(getViewLifecycleOwner(), list -> {
                adapter.setData(list);
                adapter.loadMoreComplete();
                refreshLayout.setRefreshing(false);
                if (list.size() > 0)
                    hideLoading();
            });
        }
        recyclerview.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        recyclerview.setAdapter(adapter);

    }

    @Override
    public void showLoadMoreError() {
        refreshLayout.setRefreshing(false);
        adapter.loadMoreFail();
    }

    @Override
    public void showLoadMoreEnd() {
        refreshLayout.setRefreshing(false);
        adapter.loadMoreEnd();
    }

    @Override
    protected void lazyLoad(boolean isVisibleToUser, boolean force) {
        // Only a visible fragment loads: it shows the spinner, then requests from offset zero. The
        // force flag plays no part here.
        if (isVisibleToUser) {
            refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    public void showError(String message) {
        super.showError(message);
        refreshLayout.setRefreshing(false);
        // hideLoading also hides noDataView, so it has to run before noDataView shows the message.
        hideLoading();
        noDataView.showIconAndMessage(0, message);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        noDataView.hide();
        loadingView.hide();
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        hideLoading();
        // Clears a list left over from before, since a refresh that returned nothing does not post
        // to listData.
        adapter.clear();
        refreshLayout.setRefreshing(false);
        noDataView.showEmpty();
    }
}
