/*
 * Builds a RankPresenter from the type stored in its arguments, sets up a list with a RankAdapter,
 * and loads only the first time the tab becomes visible. The presenter answers through showTopRank
 * and showRankList, which both append to the adapter. The adapter's load-more calls onLoadMore for
 * the next page. Errors toast any text and mark that load-more as failed.
 */
package com.km.rank.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.BaseLazyLoadMVPFragment;
import com.km.rank.contract.RankContract;
import com.km.rank.contract.impl.RankPresenter;
import com.km.rank.entity.RankUserInfo;
import com.km.rank.ui.adapter.RankAdapter;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.views.LoadingDialogView;
import com.yinlang.app.R;

import java.util.List;

/**
 * One leaderboard tab of RankActivity: the users of one rank type, paged by RankPresenter. The
 * top three come first, then the rest of the page.
 */
public class RankListFragment extends BaseLazyLoadMVPFragment<RankContract.IPresenter>
        implements RankContract.IView, OnLoadMoreListener {
    RecyclerView recyclerView;
    LoadingDialogView loadingView;
    RankAdapter adapter;

    /**
     * The type travels in the arguments rather than a field, so it is still there when the
     * fragment is recreated.
     */
    public static RankListFragment newInstance(int type) {
        Bundle args = new Bundle();
        RankListFragment fragment = new RankListFragment();
        args.putInt("param_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    private int getType() {
        // Falls back to 0 when there are no arguments or no such key.
        return getArguments() != null ? getArguments().getInt("param_type", 0) : 0;
    }

    @Override
    public RankContract.IPresenter createPresenter() {
        return new RankPresenter(getType(), 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rank_fragment_sing_rank, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerview);
        loadingView = view.findViewById(R.id.loadingView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Gift scores carry the gift icon; the other ranks show points.
        adapter = new RankAdapter(getType() == 1 ? R.drawable.rank_ic_gift : 0);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this);
    }

    @Override
    protected void lazyLoad(boolean visible, boolean firstLoad) {
        // Loads only on the first visible pass; coming back to the tab keeps the rows already
        // shown.
        if (visible && firstLoad) {
            // Clears first so the top-rank rows and the page rows, both appended, start from an
            // empty adapter.
            adapter.clearItems();
            presenter.loadRank(false);
        }
    }

    @Override
    public void onLoadMore() {
        // Passes true so the presenter continues from its current page instead of restarting.
        presenter.loadRank(true);
    }

    @Override
    public void showTopRank(List<RankUserInfo> list) {
        adapter.addData(list);
    }

    @Override
    public void showRankList(List<RankUserInfo> list, RankUserInfo userInfo) {
        // Load-more stays on only while pages keep arriving non-empty.
        adapter.setLoadingMore(!list.isEmpty());
        adapter.addData(list);
    }

    @Override
    public void showError(String msg) {
        // Null or empty text shows no toast, but the load-more is still marked failed.
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
        adapter.loadMoreFail();
    }

    @Override
    public void hideLoading() {
        loadingView.hide();
    }
}
