/*
 * Drives the recommended-bottle card page: a stretchable pager of RecomItem cards fed page by page
 * from DriftingBottleUtil. A new page is requested when the last card is reached, when the pager
 * is stretched past its end, or when the empty view is tapped. The fragment registers itself once
 * as bottle, sound and song-action listener and unregisters in onDestroy. Those callbacks update
 * the shared items list and the adapter's like, comment and progress displays for the current
 * card. The match-game config fetched on resume and on becoming visible does three things: it sets
 * the match button animation, may insert a match card, and sets the match service host and port. A
 * chain of one-time guides runs over the current card while guideShowing blocks automatic
 * advancing, and a background thread has a handler cross-fade card backgrounds every five seconds.
 */
package com.quavovo.hsing.fragment;

import JNI.pack.HeartMatchJNI;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.sq.match.ui.activity.HeartBeatMatchReadyActivity;
import com.sq.record.entity.RecordMusicInfo;
import com.sq.record.ui.activity.RecorChorusActivity;
import com.sq.record.ui.activity.RecordJoinActivity;
import com.sq.song.SongActionCore;
import com.sq.song.entity.CommentAddRes;
import com.sq.song.entity.SongInfo;
import com.sq.song.ui.activity.SongDetialsActivity;
import com.sq.view.guideview.ChorusComponent;
import com.sq.view.guideview.Component;
import com.sq.view.guideview.Guide;
import com.sq.view.guideview.GuideBuilder;
import com.sq.view.guideview.SingComponent;
import com.sq.view.guideview.SingerComponent;
import com.uis.stretch.OnStretchListener;
import com.uis.stretch.StretchPager;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.activity.SearchRecomActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.adapter.RecommendCardAdapter;
import com.quavovo.hsing.model.DriftingBottleItem;
import com.quavovo.hsing.model.MatchGameInfo;
import com.quavovo.hsing.model.RecomItem;
import com.quavovo.hsing.model.ShareSongItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.DriftingBottleUtil;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.HeartmatchUtil;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SongShareHandler;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.SongProgressView;
import com.quavovo.hsing.views.popwindow.SalvageTipsPopWindow;
import com.quavovo.hsing.views.popwindow.ShareSongPopupWindow;
import com.yinlang.app.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click, page-change, adapter-control, bottle, sound and song-action listener, so
 * the card list, pager position and adapter are read and changed from all these entry points.
 * items is handed to the adapter in initCardPager and afterwards only changed in place (clear,
 * addAll, add), each change followed by notifyDataSetChanged.
 */
public class RecommendFragment extends BasicReportLazyLoadFragment implements View.OnClickListener, DriftingBottleUtil.OnDriftingBottleCallback, RecommendCardAdapter.OnControlLisent, ViewPager.OnPageChangeListener, MainActivity.SoundCallback, SongActionCore.SongActionListener {
    /**
     * 推荐瓶子的卡片
     */
    private StretchPager cardPager;
    /**
     * 邂逅标题
     */
    private TextView encounterText;
    /**
     * Shown dimmed only for first-page requests, and dismissed on every recommendation result and
     * before the view is destroyed.
     */
    private LoadingDialog pageLoadingDialog;

    /**
     * Cards in pager order; it may include one match card (card type 1) that addRandomCard inserts
     * at index 4.
     */
    private List<RecomItem> items;
    /**
     * Offset passed to requestRecommendBottles. 0 means a first page that replaces the list.
     * Otherwise it is set to items.size(), so the next page starts after every card held, match
     * card included. Example: with 10 cards a load-more asks from offset 10.
     */
    private int pageIndex = 0;
    private RecommendCardAdapter cardAdapter;

    private NoDataView2 emptyView;

    /**
     * Set by onVisibilityChanged. onResume reads it to choose between stopping the current song
     * with a config refresh and just pausing playback.
     */
    public boolean visible;
    private SalvageTipsPopWindow salvageTips;
    /**
     * True from the start of the guide chain until the step that ends it clears it; while true,
     * onSongChanged does not hand the pager a next card.
     */
    public boolean guideShowing = false;

    /**
     * Last position seen by onPageSelected; compared with the new one to report forward versus
     * backward moves.
     */
    private int currentPage;
    /**
     * Position most recently taken by onPageSelected2, -1 before the first.
     * onPageScrollStateChanged acts on this card when scrolling settles. The inequality check
     * keeps the guide from restarting for the same position.
     */
    private int guidedIndex = -1;
    private LinearLayout matchLayout;
    private LottieAnimationView soundBottleView;
    private TextView matchText;
    private LottieAnimationView matchAnimView;
    /**
     * Latest parsed match config. matchActive is true only when its status is 1, and it gates
     * addRandomCard.
     */
    private MatchGameInfo matchGameInfo;
    private boolean matchActive;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recommend, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both calls read from getView(), so they must follow onCreateView. loadCardBackgrounds
        // runs before the thread below starts, so the handler never indexes an unloaded array.
        initViews();
        loadCardBackgrounds();
        // bgChangeThread doubles as a once-only marker. If the view is recreated for the same
        // instance, listeners are not registered twice and no second thread starts. The host
        // activity must be a MainActivity or the cast throws, and the removals happen in
        // onDestroy, not onDestroyView.
        if (bgChangeThread == null) {
            DriftingBottleUtil.getInstance().addCallback(this);
            ((MainActivity) getActivity()).addSoundCallback(this);
            SongActionCore.getInstance().addListener(this);
            bgChangeThread = new Thread(new mCardBgChangeRunnable());
            bgChangeThread.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MainActivity) getActivity()).removeSoundCallback(this);
        DriftingBottleUtil.getInstance().removeCallback(this);
        SongActionCore.getInstance().removeListener(this);
        // Clearing running lets the background loop exit after its current five-second sleep; the
        // thread is not interrupted.
        running = false;
    }

    @Override
    public void onDestroyView() {
        onPreDestroyView();
        super.onDestroyView();
    }

    /**
     * Closes the windows this page opens over its view (its loading dialog and the salvage tips)
     * before the view goes.
     */
    private void onPreDestroyView() {
        // Both popups are created in initViews, so they exist by the time the view is destroyed.
        pageLoadingDialog.dismiss();
        salvageTips.dismiss();
    }

    /**
     * Requests recommendations starting at pageIndex. The dimmed loading dialog appears only for
     * the first page, so paging loads do not block the cards. Results are handled in
     * onRecomBottlesLoaded, which this fragment receives as the DriftingBottleUtil callback
     * registered in onActivityCreated.
     */
    public void setUserVisible(boolean forceRefresh) {
        if (pageIndex == 0) {
            if (pageLoadingDialog != null) {
                pageLoadingDialog.showDimmed();
            }
        }

        DriftingBottleUtil.getInstance().requestRecommendBottles(pageIndex, forceRefresh);
    }

    /**
     * Plain bottle results are not used by this page; only the recommendation callback below
     * changes the cards.
     */
    @Override
    public void onBottlesLoaded(boolean success, int errorCode, List<DriftingBottleItem> result) {

    }

    /**
     * Returns the incoming cards whose usid is not already among the held cards, keeping their
     * incoming order. Example: with held usids 5 and 7, incoming 7, 9 and 11 gives 9 and 11. An
     * empty incoming list gives an empty result.
     */
    private List<RecomItem> filterNewItems(List<RecomItem> items) {
        List<RecomItem> newItems = new ArrayList<>();
        List<Integer> usids = new ArrayList<>();
        for (int i = 0; i < this.items.size(); i++) {
            usids.add(this.items.get(i).getUsid());
        }
        for (int i = 0; i < items.size(); i++) {
            RecomItem tempItem = items.get(i);
            if (!usids.contains(tempItem.getUsid())) {
                newItems.add(tempItem);
            }
        }

        return newItems;
    }

    @Override
    public void onRecomBottlesLoaded(boolean success, int errorCode, List<RecomItem> recomBottles) {
        // Dismissed whatever the outcome, since setUserVisible may have shown it for a first page.
        pageLoadingDialog.dismiss();
        if (success) {
            // 如果是第一次刷新，就清掉旧的数据
            if (pageIndex == 0) {
                items.clear();
                if (items.size() == 1) {
                    pageIndex = items.size();
                    setUserVisible(false);
                }
            }
            // Filtering against held usids keeps a card that reappears in a later page from being
            // shown twice.
            List<RecomItem> newItems = filterNewItems(recomBottles);
            items.addAll(newItems);
            cardAdapter.notifyDataSetChanged();

            // 有新数据加载进来，手动执行第1个数据的操作
            if (newItems.size() > 0 && cardPager.getCurrentItem() == 0) {
                // onPageScrollStateChanged only slides a card after a scroll settles, so the first
                // card, shown without any scroll, is slid here, and with false where that path
                // passes true.
                RecomItem firstItem = items.get(0);
                DriftingBottleUtil.getInstance().slideBottle(firstItem.getUid(), firstItem.getUsid(), false);
                ReportUtil.reportClick(40);
            }
            // Also called after each match config result, so the match-card check runs both when
            // cards arrive and when matchActive is updated.
            addRandomCard();

        } else {
            // Tips appear only for the four listed error codes, and only if not already on screen.
            // Any other failure changes nothing except the empty-view check below.
            if (salvageTips != null && !salvageTips.isShowing() && (errorCode == 10001 || errorCode == 10002 || errorCode == 10003 || errorCode == 10004)) {
                salvageTips.setupTips(errorCode, -1, null, null);
                salvageTips.showAtLocation(getView(), Gravity.CENTER, 0, 0);
            }
        }

        // Runs after both outcomes: with no cards the empty view shows the no-bottle message;
        // otherwise it is hidden.
        ensureEmptyView();
        if (items.size() == 0) {
            emptyView.showIconAndText(R.drawable.no_drifting_bottle, R.string.no_drifting_bottle);
        } else {
            emptyView.hide();
        }

    }

    @Override
    public boolean isInRoom() {
        // Returns the flag kept by onPageScrollStateChanged, true while the pager is dragging or
        // settling.
        return scrolling;
    }


    /**
     * Creates the empty view once, on first use, and adds it to the fragment's root, which must be
     * a RelativeLayout for the cast. It fills the root with 100dp top and bottom margins, and
     * tapping it retries the load from the current pageIndex.
     */
    private void ensureEmptyView() {
        if (emptyView == null) {
            emptyView = new NoDataView2(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            emptyView.setImageViewLp(lp);
            emptyView.setTextColor(Color.parseColor("#bbbbbb"));
            emptyView.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, ViewUtil.dpToPxApp(100), 0, ViewUtil.dpToPxApp(100));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            ((RelativeLayout) getView()).addView(emptyView, params);
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setUserVisible(false);
                }
            });
        }

    }

    /**
     * Builds every view-backed member from getView(), including the share window, loading dialog
     * and salvage tips that other methods use later.
     */
    private void initViews() {
        shareWindow = new ShareSongPopupWindow(getActivity(), null);
        // The share handler is bound to this window; onShareClick sets the song on the handler and
        // then shows this same window.
        shareHandler = SongShareHandler.create(getActivity(), shareWindow);

        pageLoadingDialog = new LoadingDialog(getActivity());

        encounterText = (TextView) getView().findViewById(R.id.tv_encounter);
        encounterText.setText(HSingApplication.getResString(com.mob.guard.R.string.app_name));

        soundBottleView = (LottieAnimationView) getView().findViewById(R.id.tv_sound_bottle);
        soundBottleView.loop(true);
        // The sound bottle and the match layout both send taps to onClick, which switches on the
        // view id.
        soundBottleView.setOnClickListener(this);

        initCardPager();

        salvageTips = new SalvageTipsPopWindow(getActivity());

        matchLayout = (LinearLayout) getView().findViewById(R.id.ll_match);
        matchLayout.setOnClickListener(this);

        matchAnimView = (LottieAnimationView) getView().findViewById(R.id.lav_match);
        matchAnimView.loop(true);

        matchText = (TextView) getView().findViewById(R.id.tv_match);
        matchText.setHorizontallyScrolling(true);
        matchText.setSelected(true);
        matchText.setText(HSingApplication.getResString(R.string.heartbeat_match));
    }

    /**
     * 卡片风格的ViewPager，滑到末尾时加载更多。
     */
    private void initCardPager() {
        // items is created here and handed to the adapter, so this must run before any callback
        // reads the list.
        items = new ArrayList<RecomItem>();
        cardAdapter = new RecommendCardAdapter(getActivity(), items);
        cardAdapter.setControlListener(this);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        cardPager = (StretchPager) getView().findViewById(R.id.vp_drifting_bottle);
        cardPager.setAdapter(cardAdapter);
        cardPager.setOnPageChangeListener(this);
        // Keeps three pages on each side of the current card alive.
        cardPager.setOffscreenPageLimit(3);

        // 设置加载更多的视图
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_load_more, cardPager, false);
        TextView textView = (TextView) headerView.findViewById(R.id.tv_load_more);
        textView.setText(HSingApplication.getResString(R.string.load_more));
        cardPager.a(null, headerView);

        cardPager.setOnStretchListener(new OnStretchListener() {
            @Override
            public void a(int actionId) {

            }

            @Override
            public void b(int event, int step) {
                // 16：加载更多
                if (event == 16) {
                    LogUtil.error("mCardViewPager", "onLoadMore");
                    // Starts at the current card count, so the request continues after the last
                    // held card.
                    pageIndex = items.size();
                    setUserVisible(false);
                } else {
                    LogUtil.error("mCardViewPager", "onRefresh");

                }
            }

            @Override
            public void a(int event, int step) {

            }
        });

    }

    /**
     * Second step of the guide chain, reached from the play guide. Nothing happens when the
     * adapter has no singer-count view, and guideShowing is then left as it was.
     */
    final void showSingerGuide() {
        final View singCountView = cardAdapter.getSingerCountView();
        if (singCountView != null) {
            guideShowing = true;

            GuideBuilder builder = new GuideBuilder();
            builder.setTargetView(singCountView).setAlpha(204).setHighlightCorner(ViewUtil.dpToPxApp(7)).setHighlightStyle(0);
            builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                @Override
                public void onShown() {
                    // Clears the song-info flag as soon as the guide appears, so this step is not
                    // shown again even if it is left without finishing.
                    LoginedSPUtil.getInstance().setFirstSongInfo(false);
                }

                @Override
                public void onDismiss() {
                    // Moves on to the sing guide only if that step has not been seen yet;
                    // otherwise the chain ends and auto-advance resumes.
                    if (LoginedSPUtil.getInstance().isFirstSing()) {
                        showSingGuide();
                    } else {
                        guideShowing = false;
                    }
                }
            });
            builder.addComponent(new SingerComponent());
            Guide guide = builder.createGuide();
            guide.show(getActivity());
        }
    }

    /**
     * Third step. The work is posted to the progress view's queue, so it runs later on the UI
     * thread. The built guide stays cached in singGuide until dismissed, so a repeated call before
     * then shows the same guide instead of building a second one.
     */
    public void showSingGuide() {
        final View songProgressView = cardAdapter.getSongProgressView();
        if (songProgressView != null) {
            guideShowing = true;
            songProgressView.post(new Runnable() {
                @Override
                public void run() {
                    if (singGuide == null) {
                        GuideBuilder builder = new GuideBuilder();
                        builder.setTargetView(songProgressView).setAlpha(204).setHighlightPadding(ViewUtil.dpToPxApp(20)).setHighlightStyle(1);
                        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                            @Override
                            public void onShown() {
                                // While highlighted, the progress view takes the crad_jiechan
                                // background.
                                songProgressView.setBackgroundResource(R.drawable.crad_jiechan);
                                LoginedSPUtil.getInstance().setFirstSing(false);

                            }

                            @Override
                            public void onDismiss() {

                                // Restores the background from the current card's model: 0 and 2
                                // use crad_jiechan, 1 and 3 use crad_heshen. Any other model keeps
                                // the background set while shown. Example: model 3 gives
                                // crad_heshen.
                                switch (items.get(cardPager.getCurrentItem()).getModel()) {
                                    case 0:
                                        songProgressView.setBackgroundResource(R.drawable.crad_jiechan);
                                        break;
                                    case 1:
                                        songProgressView.setBackgroundResource(R.drawable.crad_heshen);
                                        break;
                                    case 2:
                                        songProgressView.setBackgroundResource(R.drawable.crad_jiechan);
                                        break;
                                    case 3:
                                        songProgressView.setBackgroundResource(R.drawable.crad_heshen);
                                        break;
                                }

                                // Clearing the cache lets the next call build a fresh guide.
                                singGuide = null;
                                if (LoginedSPUtil.getInstance().isFirstChorus()) {
                                    showChorusGuide();
                                } else {
                                    guideShowing = false;
                                }
                            }
                        });
                        builder.addComponent(new SingComponent());
                        singGuide = builder.createGuide();
                    }
                    singGuide.show(getActivity());
                }
            });

        }
    }

    /**
     * Last step of the chain, built and cached like the sing guide. Its dismissal stops the
     * current song and always ends the chain.
     */
    public void showChorusGuide() {
        final SongProgressView songProgressView = cardAdapter.getSongProgressView();
        if (songProgressView != null) {
            guideShowing = true;
            songProgressView.post(new Runnable() {
                @Override
                public void run() {
                    if (chorusGuide == null) {
                        GuideBuilder builder = new GuideBuilder();
                        builder.setTargetView(songProgressView).setAlpha(204).setHighlightPadding(ViewUtil.dpToPxApp(20)).setHighlightStyle(1);
                        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                            @Override
                            public void onShown() {
                                songProgressView.setBackgroundResource(R.drawable.crad_heshen);
                                LoginedSPUtil.getInstance().setFirstChorus(false);

                            }

                            @Override
                            public void onDismiss() {
                                int cardMode = items.get(cardPager.getCurrentItem()).getModel();
                                switch (cardMode) {
                                    case 0:
                                        songProgressView.setBackgroundResource(R.drawable.crad_jiechan);
                                        break;
                                    case 1:
                                        songProgressView.setBackgroundResource(R.drawable.crad_heshen);
                                        break;
                                    case 2:
                                        songProgressView.setBackgroundResource(R.drawable.crad_jiechan);
                                        break;
                                    case 3:
                                        songProgressView.setBackgroundResource(R.drawable.crad_heshen);
                                        break;
                                }
                                chorusGuide = null;

                                // The chain ends by stopping the song and clearing guideShowing,
                                // so onSongChanged can move between cards again.
                                cardAdapter.stopCurrentSong(true);
                                guideShowing = false;
                            }
                        });
                        builder.addComponent(new ChorusComponent());
                        chorusGuide = builder.createGuide();
                    }
                    chorusGuide.show(getActivity());
                }
            });

        }
    }

    /**
     * Runs on every resume. Only when the page is visible does it stop the card's song and refresh
     * the match config; otherwise it pauses the card's playback.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (visible) {
            cardAdapter.stopCurrentSong(true);

            //更新匹配游戏活动的配置信息
            HeartmatchUtil.getInstance().requestConfig(new HttpsUtils.OnHttpsRequestListener() {
                @Override
                public void onResult(int code, String data, int taskId, Object response) {
                    // Only a 200 response with an empty error field updates the config. Anything
                    // else keeps the previous matchGameInfo and animation, and parse exceptions
                    // are printed and swallowed.
                    if (code == 200) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String error = JSONUtil.getResponseError(jsonObject);
                            if (TextUtils.isEmpty(error)) {
                                JSONObject result = JSONUtil.getResponseData(jsonObject);
                                matchGameInfo = MatchGameInfo.parseFromJson(result);
                                // Status 1 switches the button to the looping Lottie asset
                                // animation with no padding and no static image. Any other status
                                // cancels it and shows the static drawable with 3dp padding.
                                matchActive = matchGameInfo.getStatus() == 1;
                                if (matchActive) {
                                    matchAnimView.setImageResource(0);
                                    matchAnimView.setPadding(0, 0, 0, 0);
                                    matchAnimView.setAnimation("rk_axtd.json");
                                    matchAnimView.setImageAssetsFolder("images");
                                    matchAnimView.loop(true);
                                    matchAnimView.playAnimation();
                                } else {
                                    matchAnimView.cancelAnimation();
                                    matchAnimView.setImageResource(R.drawable.recommend_match);
                                    int padding = ViewUtil.dpToPxApp(3);
                                    matchAnimView.setPadding(padding, padding, padding, padding);
                                }
                                addRandomCard();
                                // Host and port are overwritten only with a non-empty address and
                                // a positive port, so missing values leave what HeartMatchJNI
                                // already held.
                                if (!TextUtils.isEmpty(matchGameInfo.getHeartServiceIp())) {
                                    HeartMatchJNI.serviceHost = matchGameInfo.getHeartServiceIp();
                                }
                                if (matchGameInfo.getHeartServicePort() > 0) {
                                    HeartMatchJNI.servicePort = matchGameInfo.getHeartServicePort();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            cardAdapter.pausePlayback();
        }
    }

    /**
     * Kept so the report item's click can dismiss the popup it sits in.
     */
    Guide moreGuide;
    private Guide singGuide;
    private Guide chorusGuide;

    // 添加随机数据卡片
    private void addRandomCard() {
        // Inserts a match card only when the match is active, the daily flag allows it and at
        // least five cards exist. It goes in at index 4 and becomes the fifth card. Example: with
        // eight cards, the old cards 4 to 7 move to 5 to 8.
        if (matchActive && LoginedSPUtil.getInstance().isShowMatchCardToday()) {
            if (cardAdapter != null && items != null && items.size() >= 5) {
                LoginedSPUtil.getInstance().setShowMatchCardShown(false);
                RecomItem recomItem = new RecomItem();
                recomItem.setCardType(1);
                // Math.random()*20 truncated gives 0 to 19, and *10 gives 0 to 9. The avatar name
                // starts with boy_ when sex is 1 and girl_ otherwise, and getIdentifier returns 0
                // when no drawable has that name.
                int headerId = (int) (Math.random() * 20);
                recomItem.setAvatarRid(
                        getResources().getIdentifier((HSingApplication.getInstance().getSex() == 1 ? "boy_" : "girl_") + headerId, "drawable", getContext().getPackageName()));
                int cartoonId = (int) (Math.random() * 10);
                recomItem.setCartoonAvatar(getResources().getIdentifier("cartoon_avatar_" + cartoonId, "drawable", getContext().getPackageName()));
                items.add(4, recomItem);
                cardAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * True from drag start until the pager is idle again. While true, the background handler skips
     * transitions and isInRoom reports true.
     */
    private boolean scrolling;

    // 滚动状态改变
    @Override
    public void onPageScrollStateChanged(int state) {
        // When the pager settles, the card at guidedIndex is acted on. A normal card is slid with
        // true and the match scroll stops; a match card (type 1) starts the match scroll instead.
        // The bounds check covers the -1 start and a list shorter than the stored index.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (guidedIndex >= 0 && items.size() > guidedIndex) {
                RecomItem recomItem = items.get(guidedIndex);
                if (recomItem != null && recomItem.getCardType() != 1) {
                    DriftingBottleUtil.getInstance().slideBottle(recomItem.getUid(), recomItem.getUsid(), true);
                    cardAdapter.stopMatchScroll();
                } else {
                    cardAdapter.startMatchScroll();
                }
            }
            scrolling = false;
        } else {
            scrolling = true;
        }
    }

    // 选中某个卡片
    @Override
    public void onPageSelected(int position) {
        // Selecting the last card starts loading the next page from the current card count.
        if (position == items.size() - 1) {
            pageIndex = items.size();
            setUserVisible(false);
        }

        // Moving to a higher position reports 318; the same or a lower position reports 319.
        if (position > currentPage) {
            ReportUtil.reportClick(318);
        } else {
            ReportUtil.reportClick(319);
        }
        currentPage = position;
    }

    @Override
    public void onPageSelected2(int position) {
        LogUtil.debug("onFirstGuide", "" + cardPager.getCurrentItem());

        // Acts only for an in-range position that differs from guidedIndex, so repeated calls for
        // the same card do nothing. The stored index is what onPageScrollStateChanged later uses.
        if (items.size() > position && guidedIndex != position) {
            guidedIndex = position;
            if (LoginedSPUtil.getInstance().isFirstPlay()) {
                // First step of the guide chain, posted so the card is laid out first.
                ShowPlayGuideRunnable showPlayGuide = new ShowPlayGuideRunnable();
                // The runnable reads view and fragment without checks, so both are set before it
                // is posted.
                showPlayGuide.view = cardAdapter.getSongInfoView();
                showPlayGuide.fragment = this;
                // Set before posting, so onSongChanged stops auto-advancing even before the guide
                // appears.
                guideShowing = true;
                showPlayGuide.view.post(showPlayGuide);
            }
        }
    }

    @Override
    public void onPausePlayback() {
        // 停止歌曲播放
        ((MainActivity) getActivity()).pausePlayer();
    }

    @Override
    public void onSlideResult(boolean success, int code) {

    }


    @Override
    public void onClick(View view) {
        // Each branch writes its action twice: once in the listener passed to handlePlayRequest
        // and once for a true return. A false return runs nothing here, and the override below
        // pauses the card's audio.
        switch (view.getId()) {
            case R.id.ll_match:
                if (handlePlayRequest(new BasicActivity.PlayHandleListener() {
                    @Override
                    public void onHandled() {
                        startActivity(new Intent(getContext(), HeartBeatMatchReadyActivity.class));
                        ReportUtil.reportClick(255);
                    }
                })) {
                    startActivity(new Intent(getContext(), HeartBeatMatchReadyActivity.class));
                    ReportUtil.reportClick(255);
                }
                break;
            case R.id.tv_sound_bottle:
                ReportUtil.reportClick(379);
                if (handlePlayRequest(new BasicActivity.PlayHandleListener() {
                    @Override
                    public void onHandled() {
                        Intent intent = new Intent(getActivity(), SearchRecomActivity.class);
                        startActivity(intent);
                    }
                })) {
                    Intent intent = new Intent(getActivity(), SearchRecomActivity.class);
                    startActivity(intent);
                }
                break;

        }
    }

    @Override
    public void onSongChanged(int playingSongId) {
        // Pauses the card's audio. Then, unless a guide is on screen, it hands the pager the next
        // index when a next card exists and the current one is not a match card. Example: at
        // position 2 of 5 cards it passes 3; at the last position nothing is passed.
        cardAdapter.pausePlayback();

        if (!guideShowing) {
            int position = cardPager.getCurrentItem();
            int nextItem = position + 1;
            if (items.size() > nextItem && items.get(position).getCardType() != 1) {
                cardPager.a(nextItem, true);
            }
        }
    }

    @Override
    public void onStopSong(final int uid, final int usid, final String path) {
        // A false return from handlePlayRequest exits without playing here. Otherwise the song
        // plays through the main activity, but only while the fragment is resumed and
        // user-visible.
        if (!handlePlayRequest(new BasicActivity.PlayHandleListener() {
            @Override
            public void onHandled() {
                if (isResumed() && getUserVisibleHint()) {
                    ((MainActivity) getActivity()).playSong(uid, usid, path, false);
                    ReportUtil.reportClick(32);
                }
            }
        })) {
            return;
        }

        if (isResumed() && getUserVisibleHint()) {
            ((MainActivity) getActivity()).playSong(uid, usid, path, false);
            ReportUtil.reportClick(32);
        }
    }

    @Override
    public void onLikeClick(RecomItem item) {
        // A like flag of 1 means already liked, so the tap unlikes; any other value likes.
        if (item.getLike_flag() == 1) {
            unlikeBottle(item);
            ReportUtil.reportClick(347);
        } else {
            likeBottle(item);
            ReportUtil.reportClick(346);
        }
    }

    /**
     * Sends a GET with the token, the card's usid and uid, and the action name. On a 200 whose
     * body JSONUtil.isResponseMissingCode accepts, the flag becomes 0, the like count drops by one
     * and the adapter's counts are refreshed. Other status codes show the no-network toast, and
     * parse errors are printed and dropped.
     */
    private void unlikeBottle(final RecomItem item) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", HSingApplication.getInstance().getToken());
        paramsMap.put("usid", item.getUsid());
        paramsMap.put("us_uid", item.getUid());
        paramsMap.put("action", "bottle.unlikeBottle");
        HttpsUtils.send(Constants.indexUrl, "bottle.unlikeBottle", HttpsUtils.HttpMethod.GET, paramsMap, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int code, String data, int taskId, Object response) {
                if (code == 200) {
                    try {
                        JSONObject json = new JSONObject(data);
                        if (JSONUtil.isResponseMissingCode(json)) {
                            item.setLike_flag(0);
                            item.setLikes(item.getLikes()-1);
                            cardAdapter.updateLikeCount(item.getLike_flag(),item.getLikes());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    RCToast.show(RecommendFragment.this.getContext(), HSingApplication.getResString(R.string.no_network));
                }
            }
        }, 0, null);
    }

    /**
     * Same request shape as unlikeBottle with the like action; an accepted response sets the flag
     * to 1 and adds one like.
     */
    private void likeBottle(final RecomItem item) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", HSingApplication.getInstance().getToken());
        paramsMap.put("usid", item.getUsid());
        paramsMap.put("us_uid", item.getUid());
        paramsMap.put("action", "bottle.likeBottle");
        HttpsUtils.send(Constants.indexUrl, "bottle.likeBottle", HttpsUtils.HttpMethod.GET, paramsMap, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int code, String data, int taskId, Object response) {
                if (code == 200) {
                    try {
                        JSONObject json = new JSONObject(data);

                        if (JSONUtil.isResponseMissingCode(json)) {
                            item.setLike_flag(1);
                            item.setLikes(item.getLikes()+1);
                            cardAdapter.updateLikeCount(item.getLike_flag(),item.getLikes());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    RCToast.show(RecommendFragment.this.getContext(), HSingApplication.getResString(R.string.no_network));
                }
            }
        }, 0, null);
    }


    @Override
    public void onUserAvatarClick(RecomItem item) {
        // Opens the user space of the card's owner; onFromAvatarClick below does the same for the
        // card's from uid.
        Intent intent = new Intent(getActivity(), UserSpaceActivity.class);
        intent.putExtra("key_uid", item.getUid());
        startActivity(intent);

    }

    @Override
    public void onFromAvatarClick(RecomItem item) {
        Intent intent = new Intent(getActivity(), UserSpaceActivity.class);
        intent.putExtra("key_uid", item.getFromUid());
        startActivity(intent);
    }

    @Override
    public void onSongClick(RecomItem item) {
        if (item == null) {
            return;
        }
        ReportUtil.reportClick(320);
        RecordMusicInfo musicInfo = new RecordMusicInfo();
        musicInfo.artist = item.getArtist();
        musicInfo.lyricFirst = item.getLyric_first();
        musicInfo.lyricSecond = item.getLyric_second();
        musicInfo.name = item.getName();
        musicInfo.songId = item.getMusicId();
        // 如果from_usid是0，那么torrentId使用当前歌曲的usid
        if (item.getFrom_usid() == 0) {
            musicInfo.torrentId = item.getUsid();
        } else {
            musicInfo.torrentId = item.getFrom_usid();
        }

        if (item.getFromUid() == 0) {
            musicInfo.uid = item.getUid();
        } else {
            musicInfo.uid = item.getFromUid();
        }

        if (TextUtils.isEmpty(item.getFromAvatar())) {
            musicInfo.userAvatar = item.getAvatar();
        } else {
            musicInfo.userAvatar = item.getFromAvatar();
        }
        if (TextUtils.isEmpty(item.getFromUrl())) {
            musicInfo.path = item.getBottle();
        } else {
            musicInfo.path = item.getFromUrl();
        }

        final Intent intent = new Intent(getActivity(), RecordJoinActivity.class);
        intent.putExtra("music_info", musicInfo);
        // The join screen is started on a true return, or from the listener otherwise; a null card
        // has already returned above without reporting.
        if (handlePlayRequest(new BasicActivity.PlayHandleListener() {
            @Override
            public void onHandled() {
                ActivityUtil.startIntent(getActivity(), intent);
            }
        })) {
            ActivityUtil.startIntent(getActivity(), intent);
        }
    }

    @Override
    public void onCommentClick(RecomItem song) {
        if (song != null) {
            ReportUtil.reportClick(348);
            SongInfo songInfo = new SongInfo();
            songInfo.music_id = song.getUsid();
            songInfo.main = new SongInfo.UserSongInfo();
            songInfo.main.uid = song.getUid();
            songInfo.main.usid = song.getUsid();
            songInfo.main.us_path = song.getBottle();

            songInfo.isPlayIng = ((MainActivity) getActivity()).isPlayerBusy();
            songInfo.playTime = ((MainActivity) getActivity()).getPlayerDuration();
            SongDetialsActivity.startWithInfo(getActivity(), songInfo);
        }

    }

    @Override
    public void onSingSongClick(RecomItem song) {
        if (song == null) {
            return;
        }
        ReportUtil.reportClick(331);
        RecordMusicInfo musicInfo = new RecordMusicInfo();
        musicInfo.artist = song.getArtist();
        musicInfo.lyricFirst = song.getLyric_first();
        musicInfo.lyricSecond = song.getLyric_second();
        musicInfo.name = song.getName();
        musicInfo.songId = song.getMusicId();
        // 如果from_usid是0，那么torrentId使用当前歌曲的usid
        if (song.getFrom_usid() == 0) {
            musicInfo.torrentId = song.getUsid();
        } else {
            musicInfo.torrentId = song.getFrom_usid();
        }

        if (song.getFromUid() == 0) {
            musicInfo.uid = song.getUid();
        } else {
            musicInfo.uid = song.getFromUid();
        }

        if (TextUtils.isEmpty(song.getFromAvatar())) {
            musicInfo.userAvatar = song.getAvatar();
        } else {
            musicInfo.userAvatar = song.getFromAvatar();
        }

        if (TextUtils.isEmpty(song.getFromUrl())) {
            musicInfo.path = song.getBottle();
        } else {
            musicInfo.path = song.getFromUrl();
        }

        final Intent recordChorusIntent = new Intent(getActivity(), RecorChorusActivity.class);
        recordChorusIntent.putExtra("music_info", musicInfo);
        if (handlePlayRequest(new BasicActivity.PlayHandleListener() {
            @Override
            public void onHandled() {
                ActivityUtil.startIntent(getActivity(), recordChorusIntent);
            }
        })) {
            ActivityUtil.startIntent(getActivity(), recordChorusIntent);
        }
    }


    @Override
    public void onReportClick(int uid, int usid, View view) {
        showMoreGuide(view, uid, usid);
    }

    /**
     * Shows a transparent, outside-touchable popup anchored on the tapped view with a single
     * report item. The anchor, fit position and offsets are passed to the guide as given.
     */
    public void showMoreGuide(View contentView, final int uid, final int usid) {
        GuideBuilder builder = new GuideBuilder();
        builder.setOutsideTouchable(true).setAlpha(0).setTargetView(contentView);

        builder.addComponent(new Component() {
            @Override
            public View getView(LayoutInflater layoutInflater) {
                View view = layoutInflater.inflate(R.layout.song_layout_more, null);
                TextView tvReport = (TextView) view.findViewById(R.id.tvReport);
                tvReport.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_report_white_19, 0, 0, 0);
                tvReport.setText(HSingApplication.getResString(R.string.report));
                tvReport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (moreGuide != null) {
                            moreGuide.dismiss();
                        }
                        openReport(uid, usid);
                    }
                });
                return view;
            }

            @Override
            public int getAnchor() {
                return 1;
            }

            @Override
            public int getFitPosition() {
                return 10;
            }

            @Override
            public int getXOffset() {
                return 25;
            }

            @Override
            public int getYOffset() {
                return 16;
            }
        });

        // Assigned before show, so by the time the report item can be tapped its click handler
        // finds this guide.
        moreGuide = builder.createGuide();
        moreGuide.setShouldCheckLocInWindow(true);
        moreGuide.show(getActivity());
    }

    /**
     * The uid is appended directly to Constants.reportUrl, so that constant must end where the uid
     * value goes. Example: uid 7 and usid 9 give reportUrl followed by 7&source=1&usid=9. The
     * title extra is passed as a string resource id.
     */
    private void openReport(int uid, int usid) {
        Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
        intent.putExtra("actionbar_title", R.string.report_complain);
        intent.putExtra("base_webview_url", Constants.reportUrl + uid + "&source=1&usid=" + usid);
        startActivity(intent);
    }

    @Override
    public void startLazyLoad() {

    }

    @Override
    public void onSongProgress(final int usid, final long progress, final long total) {
        // Moved onto the UI thread because it changes the adapter's progress display. Only
        // progress for the current card's usid is shown, as a float percentage. Example: 30000 of
        // 120000 gives 25.0. A total of 0 gives NaN or Infinity from float division instead of an
        // exception.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (usid == items.get(cardPager.getCurrentItem()).getUsid()) {
                    cardAdapter.setSongProgress((float) progress / total * 100.0F);
                }
            }
        });
    }

    @Override
    public void onSongLiked(boolean success, int usid, int songId, String msg) {
        // Only the current card is changed, and only when its usid matches.
        if (items.size() > 0) {
            RecomItem item = items.get(cardPager.getCurrentItem());
            if (item.getUsid() == usid) {
                item.setLike_flag(1);
                item.setLikes(item.getLikes()+1);
                cardAdapter.updateLikeCount(item.getLike_flag(),item.getLikes());
            }
        }
    }

    @Override
    public void onSongUnliked(boolean success, int usid, int songId, String msg) {
        // Runs only on success, for the current card with a matching usid; the like count drops by
        // one.
        if (success && items.size() > 0) {
            RecomItem item = items.get(cardPager.getCurrentItem());
            if (item.getUsid() == usid) {
                item.setLike_flag(0);
                item.setLikes(item.getLikes() - 1);
                cardAdapter.updateLikeCount(item.getLike_flag(), item.getLikes());
            }
        }
    }

    @Override
    public void onCommentAdded(boolean success, int usid, CommentAddRes resp, String msg) {
        // A successful add raises the current card's comment count by one when its usid matches;
        // the delete handler below lowers it by one the same way.
        if (success && items.size() > 0) {
            RecomItem item = items.get(cardPager.getCurrentItem());
            if (item.getUsid() == usid) {
                item.setComments(item.getComments() + 1);
                cardAdapter.updateCommentCount(item.getComments());
            }
        }
    }

    @Override
    public void onCommentDeleted(boolean success, int usid, int commentId, String msg) {
        if (success && items.size() > 0) {
            RecomItem item = items.get(cardPager.getCurrentItem());
            if (item.getUsid() == usid) {
                item.setComments(item.getComments() - 1);
                cardAdapter.updateCommentCount(item.getComments());
            }
        }
    }

    @Override
    public void onCommentPraised(boolean success, int usid, int commentId, String msg) {

    }

    @Override
    public void onCommentUnpraised(boolean success, int usid, int commentId, String msg) {

    }

    private SongShareHandler shareHandler;
    private ShareSongPopupWindow shareWindow;

    @Override
    public void onShareClick(RecomItem song) {
        if (song == null) {
            return;
        }
        ReportUtil.reportClick(349);
        ShareSongItem shareSongItem = new ShareSongItem();
        shareSongItem.setNick(song.getNick());
        shareSongItem.setUsid(song.getUsid());
        shareSongItem.setUs_path(song.getBottle());
        shareSongItem.setAvatarTa(song.getFromAvatar());
        shareSongItem.setAvatarMe(song.getAvatar());
        shareSongItem.setArtist(song.getArtist());
        shareSongItem.setSongName(song.getName());
        shareSongItem.setUid(song.getUid());
        shareHandler.setSongItem(shareSongItem);
        if (shareWindow != null) {
            shareWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Background loop that posts an empty message to bgHandler every five seconds while running is
     * true, leaving all view work to the handler's thread. An interrupt is printed and the loop
     * carries on.
     */
    private class mCardBgChangeRunnable implements Runnable {
        @Override
        public void run() {
            while (running) {
                Message msg = bgHandler.obtainMessage();
                bgHandler.sendMessage(msg);
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Five backgrounds cycled by bgHandler; cardBackgrounds holds the loaded drawables at the same
     * indexes.
     */
    private int[] cardBackgroundIds = {
            R.drawable.shape_bg_recommend_card_0,
            R.drawable.shape_bg_recommend_card_1,
            R.drawable.shape_bg_recommend_card_2,
            R.drawable.shape_bg_recommend_card_3,
            R.drawable.shape_bg_recommend_card_4
    };

    private Drawable[] cardBackgrounds;
    private Thread bgChangeThread;
    /**
     * Starts true and is set false only in onDestroy, which ends the background loop.
     */
    private boolean running = true;

    /**
     * Built without an explicit Looper, so it handles messages on the looper of the thread that
     * constructs the fragment. While not scrolling, it cross-fades card index position+1 from
     * background (position+1) mod 5 to (position+2) mod 5. Example: position 6 gives index 7 and
     * backgrounds 2 then 3. Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler bgHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!scrolling) {
                int current = cardAdapter.getCurrentPosition() + 1;
                TransitionDrawable drawable = new TransitionDrawable(new Drawable[]{
                        cardBackgrounds[current % cardBackgroundIds.length],
                        cardBackgrounds[(current + 1) % cardBackgroundIds.length]
                });
                cardAdapter.transitionBackground(current, drawable);
            }
            return false;
        }
    });

    /**
     * Loads each background once, in id order, so the handler builds transitions from already
     * loaded drawables every five seconds.
     */
    private void loadCardBackgrounds() {
        cardBackgrounds = new Drawable[cardBackgroundIds.length];
        for (int i = 0; i < cardBackgroundIds.length; i++) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cardBackgrounds[i] = getResources().getDrawable(cardBackgroundIds[i]);
            } else {
                cardBackgrounds[i] = getResources().getDrawable(cardBackgroundIds[i]);
            }
        }
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        this.visible = visible;

        if (this.visible) {
            cardAdapter.stopCurrentSong(true);
            //没有数据时加载
            if (items.size() == 0) {
                setUserVisible(false);
            }

            //更新匹配游戏活动的配置信息
            HeartmatchUtil.getInstance().requestConfig(new HttpsUtils.OnHttpsRequestListener() {
                @Override
                public void onResult(int code, String data, int taskId, Object response) {
                    if (code == 200) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String error = JSONUtil.getResponseError(jsonObject);
                            if (TextUtils.isEmpty(error)) {
                                JSONObject result = JSONUtil.getResponseData(jsonObject);
                                matchGameInfo = MatchGameInfo.parseFromJson(result);
                                matchActive = matchGameInfo.getStatus() == 1;
                                if (matchActive) {
                                    matchAnimView.setImageResource(0);
                                    matchAnimView.setPadding(0, 0, 0, 0);
                                    matchAnimView.setAnimation("rk_axtd.json");
                                    matchAnimView.setImageAssetsFolder("images");
                                    matchAnimView.loop(true);
                                    matchAnimView.playAnimation();
                                } else {
                                    matchAnimView.cancelAnimation();
                                    matchAnimView.setImageResource(R.drawable.recommend_match);
                                    int padding = ViewUtil.dpToPxApp(3);
                                    matchAnimView.setPadding(padding, padding, padding, padding);
                                }
                                addRandomCard();
                                if (!TextUtils.isEmpty(matchGameInfo.getHeartServiceIp())) {
                                    HeartMatchJNI.serviceHost = matchGameInfo.getHeartServiceIp();
                                }
                                if (matchGameInfo.getHeartServicePort() > 0) {
                                    HeartMatchJNI.servicePort = matchGameInfo.getHeartServicePort();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        } else {
            cardAdapter.pausePlayback();
        }
    }

    @Override
    public boolean handlePlayRequest(BasicActivity.PlayHandleListener playHandleListener) {
        boolean handle = super.handlePlayRequest(playHandleListener);
        if (!handle) {
            cardAdapter.pausePlayback();
        }
        return handle;
    }

    /**
     * Copies the stream into MatchBgm.mp3 under FileUtil.getRootPath() and returns that File. If
     * the file already exists, it is returned at once and the stream is not read. The stream is
     * not closed here.
     */
    public File saveMatchBgm(InputStream is) {
        File file = null;
        BufferedOutputStream bos = null;
        try {
            file = new File(FileUtil.getRootPath() + "MatchBgm.mp3");
            if (file.exists()) {
                return file;
            }
            FileOutputStream os = new FileOutputStream(file);
            bos = new BufferedOutputStream(os);
            byte[] buffer = new byte[1024];
            int len = 0;
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((len = is.read(buffer)) > 0) {
                bos.write(buffer, 0, len);
            }
            // 写出缓冲中剩余的数据
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            // When the failure comes after the output was opened, the partial file is closed and
            // deleted, so the exists check cannot later return a truncated copy; the File is still
            // returned.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ignored) {
                }
                file.delete();
            }
        }
        return file;
    }

    /**
     * Shows the cards again and reloads from the current pageIndex. hideCards uses INVISIBLE,
     * which keeps the layout space, so showing does not shift the page.
     */
    public void showCards() {
        if (soundBottleView != null) {
            soundBottleView.setVisibility(View.VISIBLE);
        }
        if (cardPager != null) {
            cardPager.setVisibility(View.VISIBLE);
        }
        setUserVisible(false);
    }

    public void hideCards() {
        if (soundBottleView != null) {
            soundBottleView.setVisibility(View.INVISIBLE);
        }
        if (cardPager != null) {
            cardPager.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onJoinMatchClick() {
        if (handlePlayRequest(new BasicActivity.PlayHandleListener() {
            @Override
            public void onHandled() {
                ActivityUtil.startIntent(getActivity(), new Intent(getActivity(), HeartBeatMatchReadyActivity.class));
                ReportUtil.reportClick(256);
            }
        })) {
            ActivityUtil.startIntent(getActivity(), new Intent(getActivity(), HeartBeatMatchReadyActivity.class));
            ReportUtil.reportClick(256);
        }
    }
}
