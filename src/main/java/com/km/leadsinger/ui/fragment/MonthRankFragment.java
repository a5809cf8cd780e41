/*
 * Shows a pull-to-refresh, paged list of monthly ranked songs. A refresh calls
 * presenter.loadData(false) and a load-more calls loadData(true). showRankList appends when its
 * flag is true and replaces the data when it is false. An empty page ends paging, and a load error
 * marks paging as failed. Tapping a row opens that song's detail screen.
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
import com.km.leadsinger.contract.MonthRankContract;
import com.km.leadsinger.contract.impl.MonthRankPresenter;
import com.km.leadsinger.entity.LeadSingerMusicInfo;
import com.km.leadsinger.ui.activity.LeadSingerDetailsActivity;
import com.km.leadsinger.ui.adapter.MonthRankAdapter;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;
import com.yinlang.app.R;

import java.util.Collection;
import java.util.List;

/**
 * 描述：月榜
 */
public class MonthRankFragment extends BaseLazyLoadMVPFragment<MonthRankContract.IPresenter> implements View.OnClickListener,
        MonthRankContract.IView, SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener, BaseRecyAdapter.OnItemClickListener {


    /**
     * Arguments are an empty Bundle.
     */
    public static MonthRankFragment newInstance() {
        Bundle bundle = new Bundle();
        MonthRankFragment fragment = new MonthRankFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public MonthRankContract.IPresenter createPresenter() {
        return new MonthRankPresenter();
    }


    @Override
    public void onClick(View v) {
        // The submit button is clickable but its case takes no action.
        switch (v.getId()) {
            case R.id.tvSubmit: {
                break;
            }
        }
    }

    SwipeRefreshLayout refreshLayout;
    NoDataView2 noDataView;
    RecyclerView recyclerView;
    MonthRankAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =
                inflater.inflate(R.layout.lead_singer_fragment_month_rank, container, false);
        // 20 dp of padding on the left, top and right, and none at the bottom.
        int padding = ViewUtil.dpToPxApp(20.0f);
        view.setPadding(padding, padding, padding, 0);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView submit = (TextView) view.findViewById(R.id.tvSubmit);
        submit.setOnClickListener(this);
        submit.setText(getResString(R.string.lead_singer_make));

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        noDataView = (NoDataView2) view.findViewById(R.id.noDataView);

        LoadingDialogView loadingView = (LoadingDialogView) view.findViewById(R.id.loadingView);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        // Lets rows draw outside their own bounds.
        recyclerView.setClipChildren(false);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        adapter = new MonthRankAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this);
        // The adapter reports row taps to onItemClick and end-of-list scrolls to onLoadMore.
        adapter.setOnItemClickListener((BaseRecyAdapter.OnItemClickListener) this);

    }


    @Override
    public void showRankList(boolean refresh, List<LeadSingerMusicInfo> list) {
        // A true flag appends a page and leaves the empty view alone. A false flag replaces all
        // data and chooses between the list and the empty view.
        if (refresh) {
            adapter.addData((Collection) list);
        } else {
            adapter.setData(list);
            if (list.isEmpty()) {
                noDataView.showIconAndText(R.drawable.lead_singer_rank_empty, R.string.no_data);
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                noDataView.hide();
            }
        }
        // An empty page stops further load-more requests; any other page allows the next one.
        if (list.isEmpty()) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Every finished load also stops the pull-to-refresh spinner.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        presenter.loadData(false);
    }

    @Override
    protected void onLazyLoad(boolean startLoad, boolean isVideoPage) {
        // Loads when the page starts, or when the list is still empty, but only if isVideoPage is
        // true.
        if (startLoad || adapter.getItemCount() == 0) {
            if (isVideoPage) {
                onRefresh();
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Stops any refresh spinner so it does not show during a page load, then requests the next
        // page.
        refreshLayout.setRefreshing(false);
        presenter.loadData(true);
    }

    @Override
    public void onItemClick(BaseRecyAdapter adapter, View view, int position) {
        Intent intent = new Intent(getContext(), LeadSingerDetailsActivity.class);
        // Passes the tapped song as "param_music" to the details screen.
        intent.putExtra("param_music", this.adapter.getItem(position));
        ActivityUtil.startIntent(getActivity(), intent);
    }


    @Override
    public void onLoadError(String msg) {
        super.onLoadError(msg);
        // Shows a toast only for a non-empty message, then marks load-more failed so the adapter
        // can offer a retry.
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
        adapter.loadMoreFail();
    }
}
