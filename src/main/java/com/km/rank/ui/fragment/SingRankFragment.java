/*
 * Shows a ranking of users as a paged list, plus a footer for the viewer's own entry with rank,
 * score, avatar, nickname and a row of medal icons. The presenter is built from the "param_type"
 * argument. lazyLoad requests the first page only while the list is empty, and onLoadMore requests
 * later pages. The presenter answers through showRankList, showError and hideLoading. Tapping the
 * footer avatar opens UserSpaceActivity for the uid stored in the avatar's R.id.my tag.
 */
package com.km.rank.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.BaseLazyLoadMVPFragment;
import com.km.rank.contract.SingRankContract;
import com.km.rank.contract.impl.SingRankPresenter;
import com.km.rank.entity.RankUserInfo;
import com.km.rank.ui.adapter.SingRankAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.yinlang.app.R;

import java.util.List;

public class SingRankFragment extends BaseLazyLoadMVPFragment<SingRankContract.IPresenter>
        implements SingRankContract.IView, OnLoadMoreListener, IAdapterViewSubViewOnClickListener, View.OnClickListener {

    //RecyclerView
    protected RecyclerView recyclerView;
    //头像
    ImageView avatarImage;
    //排名
    TextView rankingText;
    //用户名
    TextView userNameText;
    //热度
    TextView hotText;
    protected SingRankAdapter adapter;
    LinearLayout medalLayout;
    //主播自己的布局
    View selfLayout;
    protected LoadingDialogView loadingView;

    /**
     * The type is stored under "param_type", which createPresenter reads back with a default of 0.
     */
    public static SingRankFragment newInstance(int type) {
        Bundle args = new Bundle();
        SingRankFragment fragment = new SingRankFragment();
        args.putInt("param_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLoadMore() {
        presenter.loadRank(true);
    }

    @Override
    protected void lazyLoad(boolean isVisible, boolean isDataInited) {
        // The item-count check means a fragment that already shows rows keeps them when it becomes
        // visible again. A reload happens only while the list is empty, so clearItems runs on an
        // adapter that is already empty.
        if (isVisible && isDataInited && adapter.getItemCount() == 0) {
            adapter.clearItems();
            presenter.loadRank(false);
        }
    }

    @Override
    public SingRankContract.IPresenter createPresenter() {
        int type = 0;
        if (getArguments() != null) {
            type = getArguments().getInt("param_type", 0);
        }
        return new SingRankPresenter(type);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rank_fragment_sing_rank, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //主播榜
        recyclerView = view.findViewById(R.id.recyclerview);
        NoDataView2 noData = view.findViewById(R.id.noDataView);
        loadingView = view.findViewById(R.id.loadingView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A zero item-view cache sends rows that scroll off screen straight to the recycled pool
        // instead of keeping extra bound copies.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(0);
        adapter = new SingRankAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this);
        //自身排名布局
        selfLayout = view.findViewById(R.id.llSelf);
        // The footer's background colour is set here, and rankingText is made visible in the next
        // steps.
        selfLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_f0f0f0));
        rankingText = view.findViewById(R.id.tvRanking);
        rankingText.setVisibility(View.VISIBLE);
        //头像
        avatarImage = view.findViewById(R.id.iv_user_avater);
        avatarImage.setOnClickListener(this);
        //用户名称
        userNameText = view.findViewById(R.id.tvUserName);
        //勋章布局
        medalLayout = view.findViewById(R.id.ll_medal);
        //热度
        hotText = view.findViewById(R.id.tvHot);
    }

    @Override
    public void onClick(View v) {
        // The listener is attached only to the avatar, and the id check keeps other views from
        // reaching the cast below.
        if (v.getId() == R.id.iv_user_avater) {
            RankUserInfo userInfo = (RankUserInfo) v.getTag(R.id.my);
            if (userInfo != null) {
                //开启个人主页
                Intent intent = new Intent(getActivity(), UserSpaceActivity.class);
                // UserSpaceActivity receives the user's uid under "key_uid".
                intent.putExtra("key_uid", userInfo.getUid());
                ActivityUtil.startIntent(getActivity(), intent);
            }
        }
    }

    @Override
    public void onSubViewClick(int position, int clickLayoutId) {

    }

    @Override
    public void showRankList(List<RankUserInfo> data, RankUserInfo staticInfo) {
        adapter.setLoadingMore(!data.isEmpty());
        adapter.addData(data);
        // 初始化自身排名信息
        avatarImage.setTag(R.id.my, staticInfo);
        // A null staticInfo leaves the texts, avatar and medals from the previous call in place.
        if (staticInfo != null) {
            //热度
            hotText.setText(Utils.formatNumber(staticInfo.getScore()));
            //排名
            rankingText.setText(Utils.formatRank(staticInfo.getRank()));
            //头像
            ImageLoader.getInstance().displayImage(staticInfo.getAvatar(), avatarImage);
            avatarImage.setTag(R.id.my, staticInfo);
            //用户名称
            userNameText.setText(staticInfo.getNick());
            // Every icon is a 16 dp square with a 2 dp end margin. One params object is passed to
            // each addView call in this method.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewUtil.dpToPxApp(16), ViewUtil.dpToPxApp(16));
            params.setMarginEnd(ViewUtil.dpToPxApp(2));
            // showRankList runs for every page, so old icons are removed first to avoid repeating
            // the medal row.
            medalLayout.removeAllViews();
            // The segment icon from a drawable resource comes first, followed by one icon per
            // medal URL in list order. Each medal element is cast to String.
            medalLayout.addView(createMedalIconFromResource(medalLayout.getContext(), staticInfo.getSmallSegmentRid()), params);
            if (staticInfo.getMedal() != null) {
                for (int i = 0; i < staticInfo.getMedal().size(); i++) {
                    medalLayout.addView(createMedalIconFromUrl(medalLayout.getContext(), (String) staticInfo.getMedal().get(i)), params);
                }
            }
        }
    }

    @Override
    public void showError(String msg) {
        super.showError(msg);
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
        adapter.loadMoreFail();
    }

    @Override
    public void hideLoading() {
        // Hides the loading view found in onViewCreated.
        loadingView.hide();
    }

    /**
     * Each call creates a new ImageView, and ImageLoader fills it from the URL.
     */
    private View createMedalIconFromUrl(Context context, String url) {
        ImageView img = new ImageView(context);
        ImageLoader.getInstance().displayImage(url, img);
        return img;
    }

    private View createMedalIconFromResource(Context context, int res) {
        ImageView img = new ImageView(context);
        img.setImageResource(res);
        return img;
    }
}
