package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.adapter.RankInUserAdapter;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.RoomUserRankInfo;
import com.quavovo.hsing.model.RoomUserRankRes;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.NickLayout;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.RoundImageView1;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Contributor ranking for the type passed to newInstance, paged by offset. The offset also serves
 * as the request id.
 */
public class RankInUserFragment extends BasicReportLazyLoadFragment implements OnLoadMoreListener, IAdapterViewSubViewOnClickListener, View.OnClickListener {
    private int paramType;
    private boolean firstLoad = true;

    RecyclerView recyclerView;
    RankInUserAdapter adapter;

    View selfLayout;
    TextView noDataText;
    TextView rankText;
    RoundImageView1 avatarImage;
    NickLayout nickLayout;
    TextView scoreText;
    int offset = 0;

    public static RankInUserFragment newInstance(int type) {
        Bundle args = new Bundle();
        RankInUserFragment fragment = new RankInUserFragment();
        args.putInt("param_type", type);
        fragment.setArguments(args);
        return fragment;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments must be set, as newInstance does. getInt returns 0 if the key is absent.
        paramType = getArguments().getInt("param_type");
        return inflater.inflate(R.layout.rank_fragment_rank_in_user, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noDataText = (TextView) view.findViewById(R.id.tv_no_data);
        noDataText.setText(HSingApplication.getResString(R.string.no_contribution));
        rankText = view.findViewById(R.id.tvRanking);
        avatarImage = view.findViewById(R.id.ivAvater);
        avatarImage.setOnClickListener(this);
        avatarImage.setType(0);
        nickLayout = view.findViewById(R.id.tvUserName);
        nickLayout.setNickColor(Color.WHITE);
        nickLayout.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        view.findViewById(R.id.iv_rank).setVisibility(View.GONE);
        scoreText = view.findViewById(R.id.tvHot);
        adapter = new RankInUserAdapter();
        adapter.setOnLoadMoreListener(this);
        adapter.setListener(this);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        selfLayout = view.findViewById(R.id.layoutSelf);
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        // firstLoad limits the automatic first-page load to once per view. onDestroyView sets it
        // back, so a recreated view loads again.
        if (firstLoad && visible) {
            firstLoad = false;
            adapter.reset();
            setUserVisible(false);
        }
    }

    @Override
    public void startLazyLoad() {

    }

    @Override
    public void onLoadMore() {
        setUserVisible(true);

    }

    @Override
    public void onSubViewClick(int position, int viewId) {

    }

    public void showRankData(List<RoomUserRankInfo> userModelList, RoomUserRankInfo myself) {
        adapter.setLoadingMore(!userModelList.isEmpty());
        adapter.addItems(userModelList);
        // offset has already been advanced by this page, so it stays 0 only when the first page
        // came back empty. Only then is the no-data text shown.
        if (offset == 0 && userModelList.size() == 0) {
            noDataText.setVisibility(View.VISIBLE);
        } else {
            noDataText.setVisibility(View.GONE);
        }
        if (myself != null) {
            selfLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(myself.getAvatar(), avatarImage);
            nickLayout.setNick(myself.getNick());
            scoreText.setText(Utils.formatNumber(myself.getScore()));
            rankText.setText(Utils.formatRank(myself.getRank()));
            avatarImage.setTag(R.id.my, myself);

            // The level must be a decimal integer string, since Integer.parseInt throws on
            // anything else.
            nickLayout.setMedals(Integer.parseInt(myself.getLevel()), myself.getMedal());
        } else {
            selfLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the avatar has this listener. Its tag is set in showRankData, so a click before
        // data arrives does nothing.
        RoomUserRankInfo me = (RoomUserRankInfo) v.getTag(R.id.my);
        if (me != null) {
            Intent intent = new Intent(getActivity(), UserSpaceActivity.class);
            intent.putExtra("key_uid", me.getUid());
            startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        firstLoad = true;
        super.onDestroyView();
    }

    // Loads the next page of the ranking, or the first one when not loading more
    public void setUserVisible(boolean isLoadMore) {
        if (!isLoadMore){
            offset = 0;
        }
        // The progress dialog is shown only for the first page; later pages load without it.
        if (offset == 0) {
            RcProgressDialog.show(getActivity());
        }

        // The current offset is passed as the request id and checked again in the callback.
        HttpsUtils.postAction(Constants.indexUrl, ApiUtils.Room.getUserContributeRank(paramType, offset), offset, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int statusCode, String content, int id, Object userData) {
                // Ignore responses that belong to an outdated request
                if (offset != id) {
                    return;
                }
                RcProgressDialog.dismissProgress();
                if (statusCode == 200) {
                    BaseRes<RoomUserRankRes> response = (BaseRes<RoomUserRankRes>) JsonParser.fromJson(content, new TypeToken<BaseRes<RoomUserRankRes>>() {
                    }.getType());
                    if (response.isSuccess()) {
                        // Example: a first page of 20 rows moves offset from 0 to 20, and the next
                        // request is sent with offset and id 20.
                        offset += response.response_data.ranklist.size();
                        List<RoomUserRankInfo> modelList = new ArrayList<>(response.response_data.ranklist);
                        showRankData(modelList, response.response_data.myself);
                    } else {
                        RCToast.show(getActivity(), response.getErrorMessage());
                    }
                }
            }
        });
    }
}
