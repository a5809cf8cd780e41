/*
 * Lists lead-singer music items in a swipe-to-refresh list with paged loading, and opens a details
 * screen when an item is tapped. Presenter pages arrive in onDataLoaded, which appends or replaces
 * the rows and switches to an empty-state view when a replacement is empty. Loading starts lazily
 * on first display, and again whenever event type -602 comes from the shared EventBus.
 */
package com.km.leadsinger.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.km.base.ui.BaseLazyLoadMVPFragment;
import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.leadsinger.contract.NewestContract;
import com.km.leadsinger.contract.impl.NewestPresenter;
import com.km.leadsinger.entity.LeadSingerMusicInfo;
import com.km.leadsinger.ui.activity.LeadSingerDetailsActivity;
import com.km.leadsinger.ui.adapter.NewestAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.BaseMusic;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;
import com.yinlang.app.R;

import java.util.Collection;
import java.util.List;

public class NewestFragment extends BaseLazyLoadMVPFragment<NewestContract.IPresenter> implements View
        .OnClickListener, NewestContract.IView, SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener
        , BaseRecyAdapter.OnItemClickListener, EventBus.EventSubscriber {
    SwipeRefreshLayout refreshLayout;
    NoDataView2 noDataView;
    LoadingDialogView loadingView;
    RecyclerView recyclerView;

    NewestAdapter adapter;

    public static NewestFragment newInstance() {
        Bundle args = new Bundle();
        NewestFragment fragment = new NewestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLoadMore() {
        // Clears the pull spinner and asks the presenter with true for the next page.
        refreshLayout.setRefreshing(false);
        presenter.loadData(true);
    }

    @Override
    protected void lazyLoad(boolean visibleToUser, boolean firstLoad) {
        // Refreshes only on the first load, and then only when the page is visible or still has no
        // rows.
        if ((visibleToUser || adapter.getItemCount() == 0) && firstLoad) {
            onRefresh();
        }
    }

    @Override
    public NewestContract.IPresenter createPresenter() {
        return new NewestPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lead_singer_fragment_newest, container, false);
        // 20dp of padding on the left, top and right; the bottom stays at 0.
        int padding = ViewUtil.dpToPxApp(20.0F);
        view.setPadding(padding, padding, padding, 0);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The submit button gets its label here, and its clicks go to onClick.
        TextView tvSubmit = (TextView) view.findViewById(R.id.tvSubmit);
        tvSubmit.setOnClickListener(this);
        tvSubmit.setText(getResString(R.string.lead_singer_make));
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        noDataView = (NoDataView2) view.findViewById(R.id.noDataView);
        loadingView = (LoadingDialogView) view.findViewById(R.id.loadingView);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setClipChildren(false);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter = new NewestAdapter());
        adapter.setOnLoadMoreListener((OnLoadMoreListener) this);
        adapter.setOnItemClickListener((BaseRecyAdapter.OnItemClickListener) this);
        // Type -602 refreshes the list; onDestroyView removes the subscription.
        EventBus.getInstance().subscribe(this, -602);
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
        // Unlike a paging error, a load error also hides the loading view.
        loadingView.hide();
    }

    @Override
    public void onDataLoaded(boolean isRefresh, List<LeadSingerMusicInfo> dataList) {
        // true appends the page; false replaces every row and updates the empty state.
        if (isRefresh) {
            adapter.addData((Collection) dataList);
        } else {
            adapter.setData(dataList);
            // An empty replacement shows the empty-state icon and text and hides the list; rows
            // make it visible again.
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
        // Drops the -602 subscription before the view is torn down, so no refresh reaches a
        // destroyed view.
        EventBus.getInstance().unsubscribe(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onItemClick(BaseRecyAdapter holder, View view, int position) {
        // Opens the details screen with the item under "param_music". The rank is set to 0 on the
        // object that clone() returns, not on the adapter's item.
        Intent intent = new Intent(getContext(), LeadSingerDetailsActivity.class);
        BaseMusic item = adapter.getItem(position);
        item = item.clone();
        item.rank = 0;
        intent.putExtra("param_music", item);
        ActivityUtil.startIntent(getActivity(), intent);
    }

    @Override
    public void onEvent(EventBus.Event event) {
        switch (event.type) {
            case -602:
                onRefresh();
                break;
        }
    }
}
