/*
 * Shows a ranking of rooms as a podium for places 1 to 3, a paged list below it, and a footer row
 * for the viewer's own room. The presenter is built from the "param_type" argument. lazyLoad
 * requests the first page and onLoadMore requests later ones. The presenter answers through
 * showTopRank, showRankList and showError. Tapping a podium avatar or the footer avatar reads the
 * RoomRankInfo stored in that view's R.id.my tag and posts an EventBus event carrying the room id.
 * The podium stays transparent until the Lottie animation finishes, then fades in.
 */
package com.km.rank.ui.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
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

import com.airbnb.lottie.LottieAnimationView;
import com.km.base.ui.BaseLazyLoadMVPFragment;
import com.km.rank.contract.RoomRankContract;
import com.km.rank.contract.impl.RoomRankPresenter;
import com.km.rank.entity.RoomRankInfo;
import com.km.rank.ui.adapter.RoomRankAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RoundImageView1;
import com.yinlang.app.R;

import java.util.List;

/**
 * Acts as the MVP view, the adapter's load-more and sub-view listener, and the click listener for
 * the avatars.
 */
public class RoomRankFragment extends BaseLazyLoadMVPFragment<RoomRankContract.IPresenter>
        implements RoomRankContract.IView, OnLoadMoreListener, IAdapterViewSubViewOnClickListener, View.OnClickListener {

    LinearLayout topLayout;
    //RecyclerView
    RecyclerView recyclerView;
    RoomRankAdapter adapter;
    View selfLayout;

    NoDataView2 noDataView;
    //头布局视图
    //排名
    TextView rankingText;
    //房间名称
    TextView roomNameText;
    //房间等级
    TextView roomLevelText;
    //主播名称
    TextView userNameText;
    //热度
    TextView hotText;
    //头像
    ImageView avatarImage;

    //第一名布局
    LinearLayout firstLayout;
    //第二名布局
    LinearLayout secondLayout;
    //第三名布局
    LinearLayout thirdLayout;

    //前三名视图
    RoundImageView1 secondAvatar;
    TextView secondNameText;
    TextView secondLevelText;
    TextView secondDescText;
    TextView secondHotText;
    RoundImageView1 firstAvatar;
    TextView firstNameText;
    TextView firstLevelText;
    TextView firstDescText;
    TextView firstHotText;
    RoundImageView1 thirdAvatar;
    TextView thirdNameText;
    TextView thirdLevelText;
    TextView thirdDescText;
    TextView thirdHotText;
    LottieAnimationView lottieView;

    /**
     * The type is stored under "param_type" and read back in createPresenter, which uses 0 when no
     * arguments exist.
     */
    public static RoomRankFragment newInstance(int type) {
        Bundle args = new Bundle();
        RoomRankFragment fragment = new RoomRankFragment();
        args.putInt("param_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLoadMore() {
        // Passes true, where lazyLoad passes false, so the presenter can tell a next-page request
        // from a fresh first load.
        presenter.loadRank(true);
    }

    @Override
    protected void lazyLoad(boolean isVisible, boolean isDataInited) {
        // Runs on every visible call once data is initialised, and it has no item-count check. The
        // list is therefore cleared and reloaded from the first page each time, so pages are never
        // appended twice.
        if (isVisible && isDataInited) {
            adapter.clearItems();
            presenter.loadRank(false);
        }
    }

    @Override
    public void showTopRank(List<RoomRankInfo> data) {
        // An empty list returns before the Lottie animation plays, so topLayout keeps the alpha of
        // 0 set in onViewCreated and the podium stays invisible.
        if (data.size() < 1) return;
        for (RoomRankInfo datum : data) {
            // Slots are picked by each entry's rank field, not by its list position. Entries with
            // other ranks are ignored. If two entries share a rank, the later one overwrites the
            // earlier one.
            if (datum.rank == 1) {
                //头像
                ImageLoader.getInstance().displayImage(datum.pic_url, firstAvatar);
                //主播昵称
                firstDescText.setText(datum.nick);
                //房间名字
                firstNameText.setText(datum.rname);
                firstLayout.setVisibility(View.VISIBLE);
                //点击时取房间信息
                firstAvatar.setTag(R.id.my, datum);
                firstHotText.setText(Utils.formatNumber(datum.popular));
                // With no levelInfo, the level text and its background keep whatever they showed
                // before.
                if (datum.levelInfo != null) {
                    //房间等级
                    firstLevelText.setText(Utils.formatNonNull(getResString(R.string.lv_num), datum.levelInfo.level));
                    Utils.setRoomLevelBackground(datum.levelInfo.level, firstLevelText);
                }
            } else if (datum.rank == 2) {
                //头像
                ImageLoader.getInstance().displayImage(datum.pic_url, secondAvatar);
                //主播昵称
                secondDescText.setText(datum.nick);
                //房间名字
                secondNameText.setText(datum.rname);
                secondLayout.setVisibility(View.VISIBLE);
                //点击时取房间信息
                secondAvatar.setTag(R.id.my, datum);
                secondHotText.setText(Utils.formatNumber(datum.popular));
                if (datum.levelInfo != null) {
                    //房间等级
                    secondLevelText.setText(Utils.formatNonNull(getResString(R.string.lv_num), datum.levelInfo.level));
                    Utils.setRoomLevelBackground(datum.levelInfo.level, secondLevelText);
                }
            } else if (datum.rank == 3) {
                //头像
                ImageLoader.getInstance().displayImage(datum.pic_url, thirdAvatar);
                //主播昵称
                thirdDescText.setText(datum.nick);
                //房间名字
                thirdNameText.setText(datum.rname);
                thirdLayout.setVisibility(View.VISIBLE);
                //点击时取房间信息
                thirdAvatar.setTag(R.id.my, datum);
                thirdHotText.setText(Utils.formatNumber(datum.popular));
                if (datum.levelInfo != null) {
                    //房间等级
                    thirdLevelText.setText(Utils.formatNonNull(getResString(R.string.lv_num), datum.levelInfo.level));
                    Utils.setRoomLevelBackground(datum.levelInfo.level, thirdLevelText);
                }
            }
        }
        // Starting playback fires the listener from onViewCreated. Its start callback hides the
        // podium and its end callback fades it in.
        lottieView.setVisibility(View.VISIBLE);
        lottieView.playAnimation();
    }

    @Override
    public void onClick(View v) {
        // Views whose tag was never set return null, so a tap before data arrives does nothing.
        RoomRankInfo rank = (RoomRankInfo) v.getTag(R.id.my);
        if (rank != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_kroom_id", rank.rid);
            // Receivers of event 6601 get the room's rid in the extra bundle under
            // "extra_kroom_id".
            EventBus.Event event = new EventBus.Event(6601);
            event.extra = bundle;
            EventBus.getInstance().post(event);
        }
    }

    @Override
    public RoomRankContract.IPresenter createPresenter() {
        // Stays 0 when the fragment was created without arguments, for example without
        // newInstance.
        int type = 0;
        if (getArguments() != null) {
            type = getArguments().getInt("param_type", 0);
        }
        return new RoomRankPresenter(type);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rank_fragment_room_rank, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        topLayout = view.findViewById(R.id.ll_rank_top);
        //第二名
        secondAvatar = view.findViewById(R.id.ivSecond);
        // Each podium avatar gets a 2-unit border, with a different colour for each place.
        secondAvatar.setBorder(2, 0xFFC2D3FF);
        secondNameText = view.findViewById(R.id.tvSecondName);
        secondLevelText = view.findViewById(R.id.tvSecondLevel);
        secondDescText = view.findViewById(R.id.tvSecondDesc);
        secondAvatar.setOnClickListener(this);
        secondHotText = view.findViewById(R.id.tvSecondHot);
        //第一名
        firstAvatar = view.findViewById(R.id.ivFirst);
        firstAvatar.setBorder(2, 0xFFFFDB19);
        firstNameText = view.findViewById(R.id.tvFirstName);
        firstLevelText = view.findViewById(R.id.tvFirstLevel);
        firstDescText = view.findViewById(R.id.tvFirstDesc);
        firstHotText = view.findViewById(R.id.tvFirstHot);
        firstAvatar.setOnClickListener(this);
        //第三名
        thirdAvatar = view.findViewById(R.id.ivThird);
        thirdAvatar.setBorder(2, 0xFFFFB499);
        thirdNameText = view.findViewById(R.id.tvThirdName);
        thirdLevelText = view.findViewById(R.id.tvThirdLevel);
        thirdDescText = view.findViewById(R.id.tvThirdDesc);
        thirdAvatar.setOnClickListener(this);
        thirdHotText = view.findViewById(R.id.tvThirdHot);

        //第一名布局
        firstLayout = view.findViewById(R.id.llFirst);
        //第二名布局
        secondLayout = view.findViewById(R.id.llSecond);
        //第三名布局
        thirdLayout = view.findViewById(R.id.llThird);

        //排名
        rankingText = view.findViewById(R.id.tvRanking);
        avatarImage = view.findViewById(R.id.ivAvater);
        avatarImage.setOnClickListener(this);
        //房间名字
        roomNameText = view.findViewById(R.id.tvRoomName);
        //房间等级
        roomLevelText = view.findViewById(R.id.tvRoomLevel);
        //主播名字
        userNameText = view.findViewById(R.id.tvUserName);
        //热度
        hotText = view.findViewById(R.id.tvHot);
        lottieView = view.findViewById(R.id.lottieAnimationView);
        //缺省页面
        noDataView = view.findViewById(R.id.noData);
        // The empty-state view is hidden once here and never shown again in this fragment.
        noDataView.hide();
        //recyclerView
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RoomRankAdapter();
        recyclerView.setAdapter(adapter);
        // The adapter calls onLoadMore for further pages. setListener routes item sub-view taps to
        // onSubViewClick, which is empty.
        adapter.setOnLoadMoreListener(this);
        adapter.setListener(this);
        selfLayout = view.findViewById(R.id.layoutSelf);
        selfLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_f0f0f0));
        // Starts the podium fully transparent, so it appears only through the fade after the
        // Lottie animation ends.
        topLayout.setAlpha(0);
        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                topLayout.setAlpha(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Animates alpha from 0 to 1 over 500 ms. With the default accelerate-decelerate
                // interpolator, the podium is at about 0.5 alpha at 250 ms.
                ValueAnimator fadeIn = ValueAnimator.ofFloat(0, 1);
                fadeIn.setDuration(500);
                fadeIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float curValue = (float) animation.getAnimatedValue();
                        topLayout.setAlpha(curValue);
                    }
                });
                fadeIn.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled animation shows the podium at full alpha at once, so it is not left
                // transparent.
                topLayout.setAlpha(1);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void showRankList(List<RoomRankInfo> data, List<RoomRankInfo> ownerInfo) {
        // An empty page switches off further load-more. A non-empty page keeps it on and is
        // appended after the rows already shown.
        adapter.setLoadingMore(!data.isEmpty());
        adapter.addData(data);
        // Only the first ownerInfo entry is shown. An empty list hides the footer row.
        if (ownerInfo.size() > 0) {
            RoomRankInfo info = ownerInfo.get(0);
            selfLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(info.pic_url, avatarImage);
            roomNameText.setText(info.rname);
            userNameText.setText(info.nick);
            hotText.setText(Utils.formatNumber(info.popular));
            rankingText.setText(Utils.formatRank(info.rank));
            if (info.levelInfo != null) {
                roomLevelText.setText(Utils.formatNonNull(getResString(R.string.lv_num), info.levelInfo.level));
                Utils.setRoomLevelBackground(info.levelInfo.level, roomLevelText);
            }
            // Lets the footer avatar post the same room event as the podium avatars.
            avatarImage.setTag(R.id.my, info);
        } else {
            selfLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(String msg) {
        super.showError(msg);
        // Shows a toast only for a non-empty message. The adapter is still told the page failed
        // either way.
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
        adapter.loadMoreFail();
    }

    @Override
    public void onSubViewClick(int position, int clickLayoutId) {

    }
}
