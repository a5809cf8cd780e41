/*
 * Drives the square screen: a three-column grid of rooms whose single header view carries
 * quick-start game buttons, an ad banner, a vertical headline ticker, a charm-rank scroller, six
 * category tabs and a two-column grid of featured rooms. Room data comes back through the
 * SquareManger callback that onCreate registers and onDestroy removes. loadHotRooms asks for a
 * page, onRecommendRooms splits the first page into allRooms, displayRooms and partyItems, and
 * filterHotRooms rebuilds displayRooms whenever the tab changes. The header views, both adapters
 * and the lists are created in onActivityCreated, and the callbacks and the visibility handler use
 * them afterwards. Quick-start taps go through requestQuickMatch, which either opens a room by
 * posting event 6601 or offers a retry dialog.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.km.base.ui.adapter.BaseRecyAdapter;
import com.km.rank.ui.activity.RankActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.HeadlineNewsWallActivity;
import com.quavovo.hsing.activity.MedalActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.adapter.HotPartyAdapter;
import com.quavovo.hsing.adapter.SquareBannerAdatper;
import com.quavovo.hsing.adapter.headlineAdapter;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.BannerInfo;
import com.quavovo.hsing.model.DataBean;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KTVCharmItem;
import com.quavovo.hsing.model.QuickMatchInfo;
import com.quavovo.hsing.model.QuickStartInfo;
import com.quavovo.hsing.model.RoomCofig;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.LimitArrayList;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SquareManger;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.AverageGapItemDecoration;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.ScrollLinearLayout;
import com.quavovo.hsing.views.banner.BannerView;
import com.yinlang.app.R;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnPageChangeListener;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广场页面
 */
public class SquareFragment extends BasicReportLazyLoadFragment implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, SquareManger.ISquareCallback, View.OnClickListener, OnLoadMoreListener {

    private RecyclerView recyclerView;
    NoDataView2 noDataView;
    BannerView bannerView;
    SquareBannerAdatper bannerAdapter;

    /**
     * mainAdapter binds partyItems to the outer three-column grid and also owns the header view;
     * headAdapter binds displayRooms to the two-column grid inside that header.
     */
    private HotPartyAdapter mainAdapter, headAdapter;
    /**
     * allRooms keeps the whole first page of recommended rooms, displayRooms is the tab-filtered
     * slice shown in the header grid, and partyItems holds the rooms from position 20 on, shown in
     * the outer grid. Each list is created once and afterwards only cleared and refilled in this
     * class.
     */
    private ArrayList partyItems, allRooms, displayRooms;
    /**
     * roomIndex is the offset passed to the next recommended-rooms request, where 0 means a
     * first-page reload that also refreshes the ad banner. tabIndex is the selected tab position,
     * 0 to 5, and is applied again whenever new room data arrives.
     */
    private int roomIndex, tabIndex = 0;
    /**
     * Last visibility reported to onVisibilityChanged.
     */
    private boolean visible;

    // 广场快速开始游戏列表
    private LinearLayout gameTypesLayout, fastJoinLayout;

    /**
     * Created lazily on the first failed match and reused by later ones.
     */
    private RcConfirmDialog matchFailDialog;
    private HSingSwipeRefreshLayout swipeLayout;
    private ScrollLinearLayout scrollLayout;

    //头条部分
    private LinearLayout headlineLayout;
    Banner headlineBanner;
    headlineAdapter headlineAdapter;
    /**
     * Latest headline array from requestHeadlines. The banner click, page-change and avatar
     * handlers index it by banner position, so its order has to match the data given to
     * headlineBanner.
     */
    private JSONArray messages;

    /**
     * 加载快速开始游戏列表
     */
    private void loadFastJoinGames() {
        // Fetches the quick-start game config and rebuilds gameTypesLayout with one tappable item
        // per entry. The UI is touched only when the response is HTTP 200 and the fragment is
        // still active.
        HttpsUtils.getAction(Constants.indexUrl, ApiUtils.Room.getQuickStartConf(), new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int status, String json, int tag, Object obj) {
                if (status == HttpURLConnection.HTTP_OK && isActive()) {
                    BaseRes<QuickStartInfo> res = (BaseRes<QuickStartInfo>) JsonParser.fromJson(json, new TypeToken<BaseRes<QuickStartInfo>>() {
                    }.getType());
                    if (res != null && res.isSuccess() && res.getResponseData() != null) {
                        List<QuickStartInfo.ConfBean> conf = res.response_data.getConf();
                        if (conf != null && conf.size() > 0) {
                            // Clearing first keeps a repeated load from stacking duplicate
                            // buttons. An empty or missing conf list leaves the old buttons and
                            // the section visibility untouched.
                            gameTypesLayout.removeAllViews();
                            for (int index = 0; index < conf.size(); index++) {
                                QuickStartInfo.ConfBean confBean = conf.get(index);
                                FragmentActivity activity = getActivity();
                                // The activity is rechecked for each entry. If it is gone, the
                                // loop stops and the visibility update below is skipped.
                                if (activity == null) {
                                    return;
                                }
                                final View itemView = LayoutInflater.from(activity).inflate(R.layout.view_fast_join_game, gameTypesLayout, false);
                                gameTypesLayout.addView(itemView);

                                TextView tv_game_type = (TextView) itemView.findViewById(R.id.tv_game_type);
                                tv_game_type.setText(confBean.getName());
                                ImageView iv_game_type = (ImageView) itemView.findViewById(R.id.iv_game_type);
                                // The same placeholder is used for loading, an empty URL and
                                // failure. Images are cached in memory and on disk and decoded as
                                // ARGB_4444.
                                ImageLoader.getInstance().displayImage(confBean.getUrl(), iv_game_type, new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.jiaz).showImageForEmptyUri(R.drawable.jiaz).
                                        showImageOnFail(R.drawable.jiaz).imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_4444).build());

                                itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ReportUtil.reportClick(confBean.getEventId());
                                        // exType 0 marks a first attempt. The retry button in the
                                        // fail dialog passes 1.
                                        requestQuickMatch(confBean.getType(), 0);
                                    }
                                });
                            }
                            // Hides the whole quick-start section when no button was added.
                            fastJoinLayout.setVisibility(gameTypesLayout.getChildCount() <= 0 ? View.GONE : View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches headline messages and stores them in messages. On the UI thread it then feeds the
     * vertical banner and picks the banner background from the first message's type.
     */
    private void requestHeadlines() {
        HashMap headers = new HashMap<>();
        headers.put("token", HSingApplication.getInstance().getToken());
        // This POST carries the user token. Its "msgs" list feeds the vertical
        // headline banner.
        HttpsUtils.send(Constants.larUrl + Constants.surfBroadcastPath, "", HttpsUtils.HttpMethod.POST, headers, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int state, String json, int requestCode, Object obj) {
                // The progress dialog is dismissed for every outcome, before the status is
                // checked.
                RcProgressDialog.dismissProgress();
                if (state == HttpURLConnection.HTTP_OK) { // 成功
                    try {
                        JSONObject responseObject = new JSONObject(json);
                        // messages is replaced before the error field is checked, so any response
                        // carrying a msgs array updates what the banner handlers read.
                        messages = JSONUtil.getResponseData(responseObject).getJSONArray("msgs");
                        // Only a response with an empty error text reaches the banner.
                        if (TextUtils.isEmpty(JSONUtil.getResponseError(responseObject))) {
                            FragmentActivity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            // View changes must happen on the main thread, so the banner update is
                            // posted through runOnUiThread.
                            activity.runOnUiThread(new Runnable() {
                                // This array is read again from responseObject when the Runnable is built, not
                                // when it runs.
                                JSONArray messageArray = JSONUtil.getResponseData(responseObject).getJSONArray("msgs");

                                @Override
                                public void run() {
                                    List<DataBean> dataLists = DataBean.getList(messageArray);//设置banner的数据
                                    headlineBanner.setDatas(dataLists);

                                    try {

                                        // Type 0, type 1 and anything else, including an empty
                                        // list, each pick one of three backgrounds, and
                                        // onPageSelected uses the same mapping for later pages.
                                        // For example, a first message with type "1" selects
                                        // toutiao_songli.
                                        if (messages.length() > 0 && Integer.parseInt(messages.getJSONObject(0).getString("type")) == 0) {
                                            headlineBanner.setBackground(getResources().getDrawable(R.drawable.toutiao_louyan));
                                        } else if (messages.length() > 0 && Integer.parseInt(messages.getJSONObject(0).getString("type")) == 1) {
                                            headlineBanner.setBackground(getResources().getDrawable(R.drawable.toutiao_songli));

                                        } else {
                                            headlineBanner.setBackground(getResources().getDrawable(R.drawable.toutiao_haowai));

                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0, null);
    }


    /**
     * Requests a page of recommended rooms starting at roomIndex. A first-page request also
     * reloads the ad banner, and headlines are reloaded on every call.
     */
    private void loadHotRooms() {
        long currentTime = System.currentTimeMillis() / 1000;
        LogUtil.debug("loadHotRoomData", "time:" + currentTime + "--ExpireTime:" + SquareManger.getInstance().getExpireTime(0));
        // A stale list restarts from the top. With roomIndex 35 and the current second past
        // getExpireTime(0), roomIndex becomes 0 and the load-more footer is hidden until
        // onRecommendRooms shows it again.
        if (roomIndex != 0 && currentTime > SquareManger.getInstance().getExpireTime(0)) { // 列表更新
            LogUtil.debug("loadHotRoomData", "mIndex:" + roomIndex);
            mainAdapter.setLoadMoreVisible(false);
            roomIndex = 0;
        }

        // Results come back through the onRecommendRooms callback.
        SquareManger.getInstance().requestRecommendRooms(0, roomIndex);

        if (roomIndex == 0) {
            //请求广告条
            HttpsUtils.getAction(Constants.indexUrl, ApiUtils.Activity.getBannerList(8), new HttpsUtils.OnHttpsRequestListener() {
                @Override
                public void onResult(int status, String json, int tag, Object obj) {
                    if (status == HttpURLConnection.HTTP_OK) { // 成功
                        BaseRes<List<BannerInfo>> res = (BaseRes<List<BannerInfo>>) JsonParser.fromJson(json, new TypeToken<BaseRes<List<BannerInfo>>>() {
                        }.getType());
                        if (res != null && res.isSuccess() && res.getResponseData() != null) {
                            bannerView.setVisibility(res.getResponseData().size() > 0 ? View.VISIBLE : View.GONE);
                            bannerAdapter.setData((Collection<? extends BannerInfo>) res.getResponseData());
                        }
                    }
                }
            });
        }
        requestHeadlines();
    }

    /**
     * Offers a retry after a quick match found no room.
     */
    private void showMatchFailDialog(final int matchType) {
        if (!isActive()) { // 对话框中使用Activity上下文，需要判断Activity的状态
            return;
        }

        // Built once. The message and cancel button never change, so later calls reuse them.
        if (matchFailDialog == null) {
            matchFailDialog = new RcConfirmDialog(getActivity());
            matchFailDialog.setMessageGravity(Gravity.CENTER);
            matchFailDialog.setMessage(HSingApplication.getResString(R.string.match_room_fail));
            matchFailDialog.setNegativeButton(HSingApplication.getResString(R.string.cancel), new GTDialogInterface.OnClickListener() {
                @Override
                public void onClick(RcDialog dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        // The positive button is reset on each call because its listener captures this call's
        // matchType. Keeping the first listener would retry whichever game type failed first.
        matchFailDialog.setPositiveButton(HSingApplication.getResString(R.string.stroll),
                new GTDialogInterface.OnClickListener() {
                    @Override
                    public void onClick(RcDialog dialog, int which) {
                        ReportUtil.reportClick(459);
                        // Retries with exType 1 instead of the 0 used by a first attempt.
                        requestQuickMatch(matchType, 1);
                    }
                });

        matchFailDialog.show();
        // Event 458 is reported each time the dialog is shown, and 459 when the retry is tapped.
        ReportUtil.reportClick(458);
    }

    /**
     * 把数据过滤到显示 list
     */
    private void filterHotRooms(int tab) {
        // Rebuilds displayRooms from allRooms for tab positions 0 to 5. Tab 0 takes the first 20
        // rooms, tab 5 takes every room, tab 3 keeps rooms with little_game_type above 0, and tab
        // 4 keeps rooms with is_new above 0. Tabs 1 and 2 keep rooms whose game_type equals the
        // tab and whose little_game_type is below 1.
        if (tab >= 0 || tab < 6) {
            displayRooms.clear();
            if (tab == 0) {
                if (allRooms.size() >= 20) {
                    displayRooms.addAll(allRooms.subList(0, 20));
                } else {
                    displayRooms.addAll(allRooms);
                }
            } else if (tab == 5) {
                displayRooms.addAll(allRooms);
            } else {

                // For example, with tab 2 a room with game_type 2 and little_game_type 0 is kept,
                // while one with game_type 2 and little_game_type 1 is left for tab 3.
                for (HotRoomItem item : (ArrayList<HotRoomItem>) allRooms) {
                    if (tab == 3) { //游戏
                        if (item.getLittle_game_type() > 0) {
                            displayRooms.add(item);
                        }
                    } else if (tab == 4) { //新秀
                        if (item.getIs_new() > 0) {
                            displayRooms.add(item);
                        }
                    } else { //唱歌、电台
                        if (item.getGame_type() == tab && item.getLittle_game_type() < 1) {
                            displayRooms.add(item);
                        }
                    }
                }
            }
        }

        // Only tab 0 and tab 5 show the per-room type icon.
        boolean isShowFlag = (tab == 0 || tab == 5);

        mainAdapter.setShowTypeIcon(isShowFlag);
        headAdapter.setShowTypeIcon(isShowFlag);

        // mainAdapter is refreshed too because its type-icon flag may have changed, even though
        // partyItems did not.
        mainAdapter.notifyDataSetChanged();
        headAdapter.notifyDataSetChanged();

        // A shown count of zero switches to the empty view.
        int shownCount = displayRooms.size();

        if (shownCount == 0) {
            // noDataView is still null during the first tab selection inside onActivityCreated,
            // hence these checks.
            if (noDataView != null) {
                noDataView.showIconAndText(R.drawable.square_no_data, R.string.nodata_hot_room);
            }
        } else {
            if (noDataView != null) {
                noDataView.hide();
            }
        }
    }

    @Override
    public void onLoadMore() {
        // The next offset is the number of rooms held. With 15 in partyItems and 20 in
        // displayRooms, the request starts at 35. displayRooms follows the tab filter, so the sum
        // depends on the selected tab.
        roomIndex = partyItems.size() + displayRooms.size();
        loadHotRooms();
    }

    @Override
    public void reportPage() {
        // Page report hook that sends event 81.
        ReportUtil.reportClick(81);
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        this.visible = visible;
        // getView() is checked so the calls below are skipped before onCreateView has produced a
        // view.
        if (this.visible && getView() != null) {
            // Quick-start buttons are fetched only while none exist, but rooms are reloaded on
            // every reveal.
            if (gameTypesLayout.getChildCount() == 0) {
                loadFastJoinGames();
            }
            loadHotRooms();
            bannerView.startAutoPlay();
        } else {
            // Banner auto-play stops whenever the page is hidden.
            bannerView.stopAutoPlay();
        }
    }

    /**
     * Builds the whole screen once the view exists. The order matters because adding the first tab
     * to an empty TabLayout selects it and fires onTabSelected at once. That call runs
     * filterHotRooms, which needs mainAdapter, headAdapter and displayRooms to exist already.
     */
    @Override
    public void onActivityCreated(Bundle paramBundle) {
        super.onActivityCreated(paramBundle);
        allRooms = new ArrayList();
        partyItems = new ArrayList();
        mainAdapter = new HotPartyAdapter(getActivity(), partyItems);
        // Three columns for the outer grid of partyItems.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView = (RecyclerView) getView().findViewById(R.id.fragment_square_recycler_view);

        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(mainAdapter);
        recyclerView.setLayoutManager(mGridLayoutManager);
        recyclerView.addItemDecoration(new AverageGapItemDecoration(10.0F, 5.0F, 10.0F));
        swipeLayout = (HSingSwipeRefreshLayout) getView().findViewById(R.id.swipe_layout);
        swipeLayout.setOnRefreshListener(this);

        // The header is inflated without a parent. It becomes mainAdapter's header at the end of
        // this method.
        View headView = getLayoutInflater().inflate(R.layout.item_square_top, null);

        TextView tvFastGame = (TextView) headView.findViewById(R.id.tv_fast_join_game);
        tvFastGame.setText(HSingApplication.getResString(R.string.fast_game));
        gameTypesLayout = (LinearLayout) headView.findViewById(R.id.ll_game_types);
        fastJoinLayout = (LinearLayout) headView.findViewById(R.id.ll_fast_join_game);

        TextView tv = (TextView) headView.findViewById(R.id.tvRoomRecommend);
        tv.setText(getResString(R.string.room_recommendation));

        bannerView = (BannerView) headView.findViewById(R.id.bannerView);
        bannerView.setHeightRatio((float) 1.0 / 3);
        bannerAdapter = new SquareBannerAdatper();
        bannerView.setAdapter(bannerAdapter);
        bannerAdapter.setOnItemClickListener(new BaseRecyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyAdapter adapter, View view, int position) {
                BannerInfo info = bannerAdapter.getItem(position);
                ActivityUtil.handleBanner(getActivity(), info);
            }
        });

        // Creates displayRooms and headAdapter. This has to run before the tabs are added below.
        initHeadRecycler(headView);

        // 头条
        headlineLayout = (LinearLayout) headView.findViewById(R.id.headline_taobao);
        RelativeLayout headlineLeft=(RelativeLayout) headlineLayout.findViewById(R.id.tt_leftdw);
        headlineLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getContext(),HeadlineNewsWallActivity.class);
                ActivityUtil.startIntent(getContext(),intent);

            }
        });
        headlineBanner = (Banner) headlineLayout.findViewById(R.id.banner2);
        // The headline ticker advances every 3000 ms, scrolls vertically and ignores swipes.
        headlineBanner.setLoopTime(3000);
        headlineAdapter = new headlineAdapter(getContext(), new LimitArrayList<DataBean>());
        headlineBanner.setAdapter(headlineAdapter)
                .setUserInputEnabled(false)//禁止手动滑动
                .setOrientation(Banner.VERTICAL)//设置 banner 滚动方向
                .setOnBannerListener((data, position) -> { //点击进入房间
                    // Tapping a headline opens the room whose rid sits at the same index in
                    // messages. It uses the event 6601 and extra_kroom_id pair that
                    // requestQuickMatch also posts.
                    Bundle bundle = new Bundle();
                    try {
                        bundle.putInt("extra_kroom_id", Integer.parseInt(messages.getJSONObject(position).getString("rid")));
                        EventBus.Event event = new EventBus.Event(6601);
                        event.extra = bundle;
                        EventBus.getInstance().post(event);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
        headlineBanner.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Keeps the background in step with the shown message, using the same type mapping as
            // requestHeadlines.
            @Override
            public void onPageSelected(int position) {
                //设置头条背景样式
                try {
                    //设置不同类型的
                    if (Integer.parseInt(messages.getJSONObject(position).getString("type")) == 0) {
                        headlineBanner.setBackground(getResources().getDrawable(R.drawable.toutiao_louyan));
                    } else if (Integer.parseInt(messages.getJSONObject(position).getString("type")) == 1) {
                        headlineBanner.setBackground(getResources().getDrawable(R.drawable.toutiao_songli));
                    } else {
                        headlineBanner.setBackground(getResources().getDrawable(R.drawable.toutiao_haowai));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        headlineAdapter.setOnItemClickListener(new headlineAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int viewId, int position, String msg) throws JSONException {
                switch (viewId) {
                    // The right image opens the headline wall, as the left block does. The avatar
                    // opens the space of the user whose uid sits at that index in messages.
                    case R.id.image_right:
                        Intent intent = new Intent(getContext(), HeadlineNewsWallActivity.class);
                        ActivityUtil.startIntent(getContext(), intent);
                        break;
                    case R.id.avatar_img:
                        //在点击头像之后跳转到个人页面
                        Intent userSpaceIntent = new Intent(getActivity(), UserSpaceActivity.class);
                        userSpaceIntent.putExtra("key_uid", Integer.parseInt(messages.getJSONObject(position).getString("uid")));
                        startActivity(userSpaceIntent);
                        break;
                    default:
                        break;
                }
            }
        });

        TabLayout tabLayout = (TabLayout) headView.findViewById(R.id.yztablayout);
        // A selected tab stores its position in tabIndex and re-filters. filterHotRooms reads that
        // value as 0 to 5.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabIndex = tab.getPosition();
                filterHotRooms(tabIndex);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // An unselected tab loses its custom view.
                tab.setCustomView((View) null);
            }
        });
        // Tab order defines the positions filterHotRooms expects: 0 recommend, 1 song, 2 radio, 3
        // game, 4 rookie, 5 dating. Adding the first tab selects it, which runs filterHotRooms(0)
        // on the still-empty lists.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.recommend));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.Song1));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.radio));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.game));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.rookie));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.dating));

        scrollLayout = (ScrollLinearLayout) headView.findViewById(R.id.scroll_rl);
        scrollLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ReportUtil.reportClick(492);

                // The rank screen opens only when the scroller's tag holds an Integer. That value
                // is passed on as extra_index.
                if (scrollLayout.getTag() != null && scrollLayout.getTag() instanceof Integer) {
                    int index = (Integer) scrollLayout.getTag();
                    Intent intent = new Intent(getContext(), RankActivity.class);
                    intent.putExtra("extra_index", index);
                    startActivity(intent);

                }

            }
        });
        scrollLayout.startAnimations();


        // The header views scroll as the first item of the outer grid.
        mainAdapter.addHeaderView(headView);

        noDataView = new NoDataView2(getActivity());
        noDataView.setPadding(0, ViewUtil.dpToPxApp(30.0F), 0, 0);
        noDataView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        noDataView.setGravity(Gravity.CENTER);
        // filterHotRooms shows or hides this empty view by the size of displayRooms.
        mainAdapter.setEmptyView(noDataView);

        // The load-more footer starts visible, and reaching it calls onLoadMore.
        mainAdapter.setLoadMoreVisible(true);
        mainAdapter.setOnLoadMoreListener(this);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        // Handles three image buttons by id. iv_achievement opens the rank screen, iv_rankinglist
        // opens the medal screen for the current user, and iv_task opens the task page in a web
        // view; each reports its own event first, and other ids do nothing.
        switch (v.getId()) {
            case R.id.iv_achievement:
                ReportUtil.reportClick(82);
                Intent rankIntent = new Intent(getActivity(), RankActivity.class);
                ActivityUtil.startIntent(getActivity(), rankIntent);
                break;
            case R.id.iv_rankinglist:
                ReportUtil.reportClick(84);
                Intent medalIntent = new Intent(getActivity(), MedalActivity.class);
                medalIntent.putExtra("extra_uid", HSingApplication.getInstance().getUid());
                ActivityUtil.startIntent(getActivity(), medalIntent);
                break;
            case R.id.iv_task:
                ReportUtil.reportClick(83);
                Intent webIntent = new Intent(getActivity(), BaseWebViewActivity.class);
                webIntent.putExtra("base_webview_url", Constants.taskUrl);
                ActivityUtil.startIntent(getActivity(), webIntent);
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The callback lives from onCreate to onDestroy, so SquareManger results can arrive before
        // the view is built. That is why onCharmRanks checks scrollLayout for null.
        SquareManger.getInstance().addCallback(this);
        SquareManger.getInstance().requestTop3Rank();
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        return paramLayoutInflater.inflate(R.layout.fragment_square, paramViewGroup, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SquareManger.getInstance().removeCallback(this); // 注销回调
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from offset 0, which also refreshes the banner and headlines. It
        // then requests the top-3 ranks again.
        roomIndex = 0;
        loadHotRooms();
        SquareManger.getInstance().requestTop3Rank();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onVisibilityChanged and onStop also start and stop auto-play. bannerView already exists
        // here because onActivityCreated runs before onResume.
        bannerView.startAutoPlay();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        bannerView.stopAutoPlay();
    }

    @Override
    public void onCharmRanks(boolean success, ArrayList<KTVCharmItem> items) {
        // Ignored on failure or while the header does not exist yet.
        if (scrollLayout != null && success) {
            scrollLayout.setData(items);
            scrollLayout.updateAll();
        }
    }

    @Override
    public void onRoomTypes(boolean success, ArrayList<RoomTypeItem> items) {
        // Only ends the refresh spinner; the room types themselves are not used here.
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void onRecommendRooms(boolean success, ArrayList<HotRoomItem> items, int firstIndex) {
        // A failed request returns without ending the refresh spinner.
        if (!success) {
            return;
        }

        swipeLayout.setRefreshing(false);
        // A first page replaces everything: allRooms gets all items, displayRooms the first 20 and
        // partyItems the rest. With 35 items, displayRooms gets 20 and partyItems 15. With 12
        // items, displayRooms gets 12 and partyItems none.
        if (firstIndex == 0) {
            mainAdapter.setLoadMoreVisible(true);
            displayRooms.clear();
            partyItems.clear();
            allRooms.clear();

            if (items.size() > 0) {
                allRooms.addAll(items);
                if (items.size() >= 20) {
                    displayRooms.addAll(items.subList(0, 20));
                } else {
                    displayRooms.addAll(items);
                }
                headAdapter.notifyDataSetChanged();
                ArrayList<HotRoomItem> roomItems = new ArrayList<HotRoomItem>();
                if (items.size() >= 20) {
                    roomItems.addAll(items.subList(20, items.size()));
                }
                // items is the caller's list and is rewritten to hold only the overflow beyond 20.
                // The load-more check below therefore sees 15 for 35 rooms and 0 for 12. For a
                // later page the lists are left as they are.
                items.clear();
                items.addAll(roomItems);
                partyItems.addAll(roomItems);
            } else {
                items.clear();
            }
        }

        // Re-applies the current tab, which rebuilds displayRooms from allRooms.
        filterHotRooms(tabIndex);

        // setLoadingMore gets false when no rooms remain and true otherwise.
        if (items.size() == 0) {
            mainAdapter.setLoadingMore(false);
        } else {
            mainAdapter.setLoadingMore(true);
        }
    }

    /**
     * This screen does not act on the remaining SquareManger callbacks.
     */
    @Override
    public void onCreateRoomResult(boolean success, int first, int second) {
    }

    @Override
    public void onRoomConfig(boolean success, ArrayList<RoomTypeItem> items, ArrayList<RoomCofig> configs) {
    }

    @Override
    public void onMyRooms(boolean success, ArrayList<KRoom> first, ArrayList<KRoom> second, ArrayList<KRoom> third) {
    }

    @Override
    public void onRecommendUsers(boolean success, ArrayList<HotRoomItem> items) {
    }

    /**
     * Asks the server to match a room of the given type. A match posts event 6601 with the room id
     * under extra_kroom_id, and rid 0 opens the retry dialog. Any other outcome, such as a non-200
     * status, an unparsable body, an unsuccessful flag or missing data, shows the no-network
     * toast.
     */
    private void requestQuickMatch(final int type, final int exType) {
        showLoading();
        HttpsUtils.getAction(Constants.indexUrl, ApiUtils.Room.quickStartEx(type, exType), new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int status, String json, int tag, Object obj) {
                // The loading indicator is hidden before any branch is taken.
                hideLoading();
                if (status == HttpURLConnection.HTTP_OK) {
                    BaseRes<QuickMatchInfo> res = (BaseRes<QuickMatchInfo>) JsonParser.fromJson(json,
                            new TypeToken<BaseRes<QuickMatchInfo>>() {
                            }.getType());
                    if (res != null && res.isSuccess() && res.getResponseData() != null) {
                        // The event id to report comes from the response itself.
                        ReportUtil.reportClick(res.response_data.getEventId());
                        if (res.response_data.getRid() == 0) {  // 无房间匹配
                            showMatchFailDialog(type);
                            return;
                        }

                        Bundle bundle = new Bundle();
                        bundle.putInt("extra_kroom_id", res.response_data.getRid());
                        EventBus.Event event = new EventBus.Event(6601);
                        event.extra = bundle;
                        EventBus.getInstance().post(event);
                        return;
                    }
                }
                showToast((CharSequence) HSingApplication.getResString(R.string.no_net));
            }
        });
    }

    /**
     * 初始化头部Recycler
     */
    private void initHeadRecycler(View headView) {
        // displayRooms is created here rather than with the other lists, so it exists before
        // headAdapter wraps it and before the tabs run filterHotRooms.
        displayRooms = new ArrayList<>();
        headAdapter = new HotPartyAdapter(getActivity(), displayRooms);
        headAdapter.setLoadingMore(false);
        RecyclerView head = (RecyclerView) headView.findViewById(R.id.rv_head);
        head.setAdapter(headAdapter);
        //设置一行两列
        head.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        head.addItemDecoration(new AverageGapItemDecoration(10.0F, 5.0F, 10.0F));
    }
}
