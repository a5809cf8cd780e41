/*
 * Shows recommended bottle cards in a stretchable pager, loads them page by page through
 * DriftingBottleUtil, and plays the audio of the card on screen. A load starts when the fragment
 * becomes visible with no cards, when the last page is selected, when the pager is stretched at
 * its end, or when the empty view is tapped. Results come back through onRecomBottlesLoaded, which
 * drops cards whose usid is already held and appends the rest to the list the adapter also reads.
 * Bottle audio and card animation take turns through playBottleAudio and stopBottleAudio, and
 * finished audio moves the pager to the next card. onResume fetches the heartbeat match config,
 * which switches the match button's look, sets HeartMatchJNI's host and port, and can insert a
 * match card.
 */
package com.quavovo.hsing.fragment;

import JNI.pack.HeartMatchJNI;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.uis.stretch.OnStretchListener;
import com.uis.stretch.StretchPager;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.activity.SearchRecomActivity;
import com.quavovo.hsing.adapter.RecomPagerAdapter;
import com.quavovo.hsing.model.DriftingBottleItem;
import com.quavovo.hsing.model.MatchGameInfo;
import com.quavovo.hsing.model.RecomItem;
import com.quavovo.hsing.utils.DriftingBottleUtil;
import com.quavovo.hsing.utils.HeartmatchUtil;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.popwindow.SalvageTipsPopWindow;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RecommendFragment2 extends BasicReportLazyLoadFragment implements View.OnClickListener, DriftingBottleUtil.OnDriftingBottleCallback, ViewPager.OnPageChangeListener {

    /**
     * Offset passed to requestRecommendBottles. Zero means the first page: it shows the loading
     * dialog and makes the next successful result clear the list. Each load-more path sets it to
     * the current card count.
     */
    private int loadOffset = 0;
    /**
     * The same list instance is handed to RecomPagerAdapter in initViewPager, so every add, insert
     * or clear here must be followed by notifyDataSetChanged.
     */
    private List<RecomItem> bottles;
    private StretchPager bottlePager;
    /**
     * Kept from onVisibilityChanged so onResume knows whether to fetch the config and play audio,
     * or stop audio.
     */
    public boolean isVisibleToUser;
    private RecomPagerAdapter pagerAdapter;
    private SalvageTipsPopWindow tipsPopWindow;
    private LottieAnimationView soundBottleView;
    private NoDataView2 emptyView;
    private LoadingDialog loadingDialog;

    private TextView encounterText;
    private TextView matchText;
    private LottieAnimationView matchAnimView;
    private LinearLayout matchLayout;
    private MatchGameInfo matchGameInfo;
    /**
     * True only when the last config response had status 1. It gates both the match button
     * animation and addAvatarCard.
     */
    private boolean matchReady;

    // Inserts a match card at position 4 when matching is open and the card is still due
    private void addAvatarCard() {
        // Called from both the bottle result and the config callback. The card can only go in once
        // the flag and a loaded list are both present.
        if (matchReady && LoginedSPUtil.getInstance().isShowMatchCardToday()
                && pagerAdapter != null && bottles != null) {
            // Index 4 needs at least 5 cards. With exactly 5, the card becomes the fifth page and
            // the old fifth card moves to index 5.
            if (bottles.size() >= 5) {
                LoginedSPUtil.getInstance().setShowMatchCardShown(false);

                RecomItem recomItem = new RecomItem();
                recomItem.setCardType(1);

                // Math.random() is below 1, so i runs from 0 to 19. For example, 0.37 gives 7, so
                // the name is "boy_7" when getSex() is 1 and "girl_7" otherwise.
                int i = (int) (Math.random() * 20);
                String name = (HSingApplication.getInstance().getSex() == 1 ? "boy_" : "girl_") + i;
                // getIdentifier returns 0 when no drawable has that name, so the card then carries
                // a resource id of 0.
                int avatarRid = getResources().getIdentifier(name, "drawable", getContext().getPackageName());
                recomItem.setAvatarRid(avatarRid);

                // Same scheme with 10 choices, giving "cartoon_avatar_0" through
                // "cartoon_avatar_9".
                i = (int) (Math.random() * 10);
                int cartoonAvatar = getResources().getIdentifier("cartoon_avatar_" + i, "drawable", getContext().getPackageName());
                recomItem.setCartoonAvatar(cartoonAvatar);

                bottles.add(4, recomItem);
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void reportPage() {

    }

    @Override
    protected void onVisibilityChanged(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            // Reads bottles directly, so this relies on initViewPager having created the list. A
            // reload is only requested when nothing has been loaded yet.
            if (bottles.size() == 0) {
                loadBottles(false);
            }
            // Becoming visible restarts audio for the current card, and hiding stops it and
            // resumes the card animation.
            playBottleAudio();
        } else {
            stopBottleAudio();
        }
    }

    private void initEmptyView() {
        // Builds the view when none exists or when the old one belongs to an earlier view
        // hierarchy, so each root gets exactly one. The cast below requires the layout's root to
        // be a RelativeLayout.
        if (getView() != null && (emptyView == null || emptyView.getParent() != getView())) {
            emptyView = new NoDataView2(getActivity());
            emptyView.setImageViewLp(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            emptyView.setTextColor(Color.parseColor("#bbbbbb"));
            emptyView.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The 100dp top and bottom margins keep the centred placeholder clear of the header
            // and the match button area.
            lp.setMargins(0, ViewUtil.dpToPxApp(100.0F), 0, ViewUtil.dpToPxApp(100.0F));
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);

            ((RelativeLayout) getView()).addView(emptyView, lp);
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retries with whatever loadOffset currently holds; it is not reset to 0 here.
                    loadBottles(false);
                }
            });
        }
    }

    private void initViews() {
        // Order matters: initViewPager creates bottles and pagerAdapter, which later callbacks and
        // playBottleAudio depend on.
        loadingDialog = new LoadingDialog(getActivity());
        encounterText = getView().findViewById(R.id.tv_encounter);
        encounterText.setText(HSingApplication.getResString(com.mob.guard.R.string.app_name));

        soundBottleView = getView().findViewById(R.id.tv_sound_bottle);
        soundBottleView.loop(true);
        soundBottleView.setOnClickListener(this);

        initViewPager();

        tipsPopWindow = new SalvageTipsPopWindow(getActivity());

        matchLayout = getView().findViewById(R.id.ll_match);
        matchLayout.setOnClickListener(this);
        matchAnimView = getView().findViewById(R.id.lav_match);
        matchAnimView.loop(true);
        matchText = getView().findViewById(R.id.tv_match);
        matchText.setSelected(true);
        matchText.setText(HSingApplication.getResString(R.string.heartbeat_match));
    }

    public void loadBottles(boolean isVisible) {
        // Only a first-page load shows the dialog. Later pages load silently, and
        // onRecomBottlesLoaded dismisses it either way.
        if (loadOffset == 0 && loadingDialog != null) {
            loadingDialog.show();
        }
        DriftingBottleUtil.getInstance().requestRecommendBottles(loadOffset, isVisible);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered before the views exist and removed only in onDestroy, so a result may arrive
        // while the list is being built.
        DriftingBottleUtil.getInstance().addCallback(this);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_match:
                // If handlePlayRequest returns true, the match screen opens at once. The listener
                // holds the same action so handlePlayRequest can run it through onHandled.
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
                // The click is reported before the play check, so it counts even when the search
                // screen does not open.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recommend, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addCallback in onActivityCreated, so results keep arriving across view
        // recreation until the fragment itself is destroyed.
        DriftingBottleUtil.getInstance().removeCallback(this);
    }

    @Override
    public void onDestroyView() {
        // Playback is stopped before the base class tears the view down.
        stopPlayer();
        super.onDestroyView();
    }

    /**
     * Only recommendation results are used here; plain bottle loads are ignored.
     */
    @Override
    public void onBottlesLoaded(boolean result, int key, List<DriftingBottleItem> items) {

    }

    @Override
    public void onRecomBottlesLoaded(boolean result, int key, List<RecomItem> items) {
        // Dismissed on every result, success or failure, so the first-page dialog never stays up.
        loadingDialog.dismiss();
        if (result) {
            // A first-page result replaces the list rather than appending to it.
            if (loadOffset == 0) {
                bottles.clear();
                if (bottles.size() == 1) {
                    loadOffset = bottles.size();
                    loadBottles(false);
                }
            }
            // Dedupe runs after any clear, so on the first page every returned card passes.
            List<RecomItem> filterdItems = filterNewItems(items);
            bottles.addAll(filterdItems);
            pagerAdapter.notifyDataSetChanged();
            // Only when new cards arrived and the pager is still on the first card is the first
            // card marked through slideBottle and click 40 reported.
            if (filterdItems.size() > 0 && bottlePager.getCurrentItem() == 0) {
                RecomItem bottle = bottles.get(0);
                DriftingBottleUtil.getInstance().slideBottle(bottle.getUid(), bottle.getUsid(), false);
                ReportUtil.reportClick(40);
            }
            // Runs after the append so the list can already have the 5 cards the insert needs.
            addAvatarCard();

            playBottleAudio();
        } else {
            // A failure shows the tips popup only for keys 10001 to 10004, and only when it is not
            // already on screen and the view still exists.
            if (tipsPopWindow != null && !tipsPopWindow.isShowing() && getView() != null
                    && (key == 10001 || key == 10002 || key == 10003 || key == 10004)) {
                tipsPopWindow.setupTips(key, -1, null, null);
                tipsPopWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
            }
        }
        // Runs after success and failure alike, so an empty list always ends with the placeholder
        // shown.
        initEmptyView();
        if (bottles.size() == 0) {
            emptyView.showIconAndText(R.drawable.no_drifting_bottle, R.string.no_drifting_bottle);
        } else {
            emptyView.hide();
        }
    }

    /**
     * Returns the new items whose usid is not already in bottles, keeping their order. For
     * example, with held usids 3 and 5, the batch 5, 7, 8 yields 7 and 8.
     */
    private List<RecomItem> filterNewItems(List<RecomItem> newItems) {
        List<RecomItem> items = new ArrayList<>();
        List<Integer> oldUsids = new ArrayList<>();
        for (int i = 0; i < bottles.size(); i++) {
            oldUsids.add(bottles.get(i).getUsid());
        }
        // Only the held list is checked, so a usid repeated inside newItems is kept each time it
        // appears.
        for (int i = 0; i < newItems.size(); i++) {
            RecomItem driftingBottleItem = newItems.get(i);
            if (!oldUsids.contains(driftingBottleItem.getUsid())) {
                items.add(driftingBottleItem);
            }
        }
        return items;
    }

    @Override
    public void onSlideResult(boolean result, int key) {

    }

    @Override
    public void onProgress(long currentTime, long totalTime) {
        super.onProgress(currentTime, totalTime);
        if (pagerAdapter != null) {
            // Sends progress as a percentage for the playing song id. For example, 30000 of 120000
            // gives 25.0.
            pagerAdapter.dispatchPageScrolled(playerManager.getSongId(), currentTime / (float) totalTime * 100);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Audio restarts only once the pager settles, so it follows the page the user lands on
        // rather than each page passed.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            playBottleAudio();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting the last card prefetches the next batch. For example, with 10 cards, selecting
        // position 9 loads from offset 10.
        if (position == bottles.size() - 1) {
            loadOffset = bottles.size();
            loadBottles(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisibleToUser) {
            // The config request runs on each resume while the fragment is visible, so match state
            // and service address are refreshed each time.
            HeartmatchUtil.getInstance().requestConfig(new HttpsUtils.OnHttpsRequestListener() {
                @Override
                public void onResult(int resultCode, String resultStr, int requestCode, Object params) {
                    if (resultCode == 200) {
                        try {
                            JSONObject jsonObject = new JSONObject(resultStr);
                            String error = JSONUtil.getResponseError(jsonObject);
                            if (TextUtils.isEmpty(error)) {
                                JSONObject temp = JSONUtil.getResponseData(jsonObject);
                                matchGameInfo = MatchGameInfo.parseFromJson(temp);
                                // Status 1 switches the button to the looping Lottie animation,
                                // cleared of its static image and padding. Any other status
                                // restores the static drawable with 3dp padding.
                                matchReady = matchGameInfo.getStatus() == 1;
                                if (matchReady) {
                                    matchAnimView.setImageResource(0);
                                    matchAnimView.setPadding(0, 0, 0, 0);
                                    matchAnimView.setAnimation("rk_axtd.json");
                                    matchAnimView.setImageAssetsFolder("images");
                                    matchAnimView.loop(true);
                                    matchAnimView.playAnimation();
                                } else {
                                    matchAnimView.cancelAnimation();
                                    matchAnimView.setImageResource(R.drawable.recommend_match);
                                    matchAnimView.setPadding(ViewUtil.dpToPxApp(3.0F), ViewUtil.dpToPxApp(3.0F), ViewUtil.dpToPxApp(3.0F),
                                            ViewUtil.dpToPxApp(3.0F));
                                }

                                addAvatarCard();

                                // Host and port are overwritten only by a non-empty IP and a
                                // positive port, so earlier values remain otherwise.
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
            // Audio starts right away rather than waiting for the config response.
            playBottleAudio();
        } else {
            stopBottleAudio();
        }

    }

    @Override
    public void onComplete() {
        super.onComplete();
        // Card animation and bottle audio take turns: playBottleAudio pauses the card when audio
        // plays, stopBottleAudio resumes it when audio stops.
        pagerAdapter.resumeCurrentCard();
        // Advances only when a next card exists and the current card is not the match card, type
        // 1. For example, at index 2 of 5 it moves to 3, but at index 4 of 5 it stays.
        int next = bottlePager.getCurrentItem() + 1;
        if (bottles.size() > next && bottles.get(bottlePager.getCurrentItem()).getCardType() != 1) {
            bottlePager.a(next, true);
        }
    }

    public void playBottleAudio() {

        // Stopping first keeps only one bottle playing and resumes the card before it is paused
        // again below.
        stopBottleAudio();

        // Reads the card at the pager's current index. The null checks let this run before the
        // views exist.
        if (bottles != null && bottles.size() > 0 && bottlePager != null) {
            RecomItem recomItem = bottles.get(bottlePager.getCurrentItem());
            if (recomItem != null) {
                playMedia(recomItem.getUid(), recomItem.getUsid(), recomItem.getBottle(), false);
            }
        }

        if (pagerAdapter != null) {
            pagerAdapter.pauseCurrentCard();
        }

    }

    public void stopBottleAudio() {
        // Also called from playBottleAudio before each new play.
        stopPlayer();
        if (pagerAdapter != null) {
            pagerAdapter.resumeCurrentCard();
        }
    }

    private void initViewPager() {
        // A fresh list on each view creation; the adapter holds this instance.
        bottles = new ArrayList<>();
        pagerAdapter = new RecomPagerAdapter(getChildFragmentManager(), bottles);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        bottlePager = getView().findViewById(R.id.vp_drifting_bottle);
        bottlePager.setAdapter(pagerAdapter);
        bottlePager.setOnPageChangeListener(this);
        // Keeps three pages on either side alive.
        bottlePager.setOffscreenPageLimit(3);

        View header = LayoutInflater.from(getActivity()).inflate(R.layout.view_load_more, bottlePager, false);
        TextView textView = header.findViewById(R.id.tv_load_more);
        textView.setText(HSingApplication.getResString(R.string.load_more));
        bottlePager.a(null, header);
        bottlePager.setOnStretchListener(new OnStretchListener() {

            @Override
            public void a(int state) {
            }

            @Override
            public void a(int index, int offset) {

            }

            @Override
            public void b(int index, int offset) {
                // index 16 means the pager was stretched at its end: load more
                if (index == 16) {
                    LogUtil.error("mCardViewPager", "onLoadMore");
                    // Load-more continues from the current card count, as in onPageSelected.
                    loadOffset = bottles.size();
                    loadBottles(false);
                } else {
                    LogUtil.error("mCardViewPager", "onRefresh");
                }
            }
        });

    }
}
