/*
 * Shows a room ranking of one type through an MVP presenter that loads the data and calls back
 * into the show methods. The rank type comes from the fragment arguments, with 0 as the default.
 * The first time the page becomes visible, the adapter is emptied and the first page is requested.
 * Scrolling to the end asks for more. A separate row at the bottom shows the entry returned for
 * the current user.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.km.base.ui.BaseLazyLoadMVPFragment;
import com.km.rank.contract.RoomRankContract;
import com.km.rank.entity.RoomRankInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.adapter.RankInRoomAdapter;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.presenter.RankInRoomPresenter;
import com.quavovo.hsing.utils.Utils;
import com.yinlang.app.R;

import java.util.List;

public class RankInRoomFragment extends BaseLazyLoadMVPFragment<RoomRankContract.IPresenter> implements RoomRankContract.IView, OnLoadMoreListener, IAdapterViewSubViewOnClickListener, View.OnClickListener {
    RecyclerView recyclerView;
    RankInRoomAdapter adapter;

    View selfLayout;
    TextView rankText;
    ImageView avatarImage;
    TextView roomNameText;
    TextView roomLevelText;
    TextView userNameText;
    TextView hotText;

    /**
     * The type is stored in the arguments so that createPresenter can read it back when the
     * fragment is recreated.
     */
    public static RankInRoomFragment newInstance(int type) {
        Bundle args = new Bundle();
        RankInRoomFragment fragment = new RankInRoomFragment();
        args.putInt("param_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showTopRank(List<RoomRankInfo> topRank) {
        // An empty top list leaves the adapter unchanged.
        if (topRank.size() < 1) {
            return;
        }
        List<RoomRankInfo> items = adapter.getItems();
        // Puts the top entries in front of whatever the adapter already holds, then hands the list
        // back with setItems.
        items.addAll(0, topRank);
        adapter.setItems(items);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rank_fragment_rank_in_room, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rankText = view.findViewById(R.id.tvRanking);
        avatarImage = view.findViewById(R.id.ivAvater);
        roomNameText = view.findViewById(R.id.tvRoomName);
        roomLevelText = view.findViewById(R.id.tvRoomLevel);
        userNameText = view.findViewById(R.id.tvUserName);
        hotText = view.findViewById(R.id.tvHot);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RankInRoomAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this);
        adapter.setListener(this);
        selfLayout = view.findViewById(R.id.layoutSelf);
    }

    @Override
    public RoomRankContract.IPresenter createPresenter() {
        // Missing arguments or a missing key both give type 0.
        int type = getArguments() != null ? getArguments().getInt("param_type", 0) : 0;
        return new RankInRoomPresenter(type);
    }

    @Override
    public void onLoadMore() {
        // true asks the presenter for the next page rather than a fresh start.
        presenter.loadRank(true);
    }

    @Override
    public void onSubViewClick(int position, int viewId) {
    }

    @Override
    protected void lazyLoad(boolean visible, boolean isFirstVisible) {
        // Loads only on the first visible time. Later visibility changes keep the existing list.
        if (visible && isFirstVisible) {
            adapter.clearItems();
            presenter.loadRank(false);
        }
    }

    @Override
    public void showRankList(List<RoomRankInfo> lst, List<RoomRankInfo> selfRank) {
        // Load-more stays on only while a page brings items, so an empty page stops further
        // requests.
        adapter.setLoadingMore(!lst.isEmpty());
        adapter.addItems(lst);
        // Only the first self entry is shown. An empty self list hides the row.
        if (selfRank.size() > 0) {
            selfLayout.setVisibility(View.VISIBLE);
            RoomRankInfo rankInfo = selfRank.get(0);
            ImageLoader.getInstance().displayImage(rankInfo.pic_url, avatarImage);
            roomNameText.setText(rankInfo.rname);
            userNameText.setText(rankInfo.nick);
            hotText.setText(Utils.formatNumber(rankInfo.popular));
            rankText.setText(Utils.formatRank(rankInfo.rank));
            // Stores the entry on the avatar under R.id.my, for lookup by the click listener.
            avatarImage.setTag(R.id.my, rankInfo);

            // Without level info, the level label keeps its previous text and background.
            if (rankInfo.getLevelInfo() != null) {
                int levelInt = rankInfo.getLevelInfo().level;
                roomLevelText.setText("LV" + levelInt);
                // Buckets: 1–10, 11–15, 16–20, 21–25 and 26–29 each have their own background.
                // Example: level 18 uses bg3.
                if (levelInt > 0 && levelInt <= 10) {
                    roomLevelText.setBackgroundResource(R.drawable.shape_room_level_bg1);
                } else if (levelInt > 10 && levelInt <= 15) {
                    roomLevelText.setBackgroundResource(R.drawable.shape_room_level_bg2);
                } else if (levelInt > 15 && levelInt <= 20) {
                    roomLevelText.setBackgroundResource(R.drawable.shape_room_level_bg3);
                } else if (levelInt > 20 && levelInt <= 25) {
                    roomLevelText.setBackgroundResource(R.drawable.shape_room_level_bg4);
                } else if (levelInt > 25 && levelInt <= 29) {
                    roomLevelText.setBackgroundResource(R.drawable.shape_room_level_bg5);
                } else {
                    roomLevelText.setBackgroundResource(R.drawable.shape_room_level_bg6);
                }
            }
        } else {
            selfLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
