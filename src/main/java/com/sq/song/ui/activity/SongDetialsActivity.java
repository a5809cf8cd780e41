/*
 * Shows the details of one song recording and plays it. The presenter is built from the SongInfo
 * passed under "param_info". Its songLiveData is the shared state that onCreate, the click
 * handlers, the menu and the player callbacks all read. onCreate needs that value, with main set,
 * before it does anything else. The first observed value that is a different object builds the
 * comment tab and, for model 0 or 1, a sing or chorus tab; later values only refresh the header
 * and tab titles. Player callbacks switch the play icon and the wave animation, and pass the start
 * and complete events to the song tab when it exists.
 */
package com.sq.song.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.km.base.ui.BaseMVPActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sq.song.contract.SongDetialsPresenter;
import com.sq.song.entity.SongInfo;
import com.sq.song.ui.fragment.CommentFragment;
import com.sq.song.ui.fragment.SongFragment;
import com.sq.view.guideview.Component;
import com.sq.view.guideview.Guide;
import com.sq.view.guideview.GuideBuilder;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.BasicFragment;
import com.quavovo.hsing.fragment.BasicReportLazyLoadFragment;
import com.quavovo.hsing.model.ShareSongItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.RTLSupportedFragmentStatePagerAdapter;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SongShareHandler;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.quavovo.hsing.views.SlidingTabScaleLayout;
import com.quavovo.hsing.views.popwindow.ShareSongPopupWindow;
import com.yinlang.app.R;

import java.util.ArrayList;

/**
 * Implements EventBus.EventSubscriber for the follow result events and View.OnClickListener so one
 * onClick switch serves every header view.
 */
public class SongDetialsActivity extends BaseMVPActivity<SongDetialsPresenter> implements EventBus.EventSubscriber, View.OnClickListener {
    @BindView(R.id.action)
    ActionMenuView action;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.flSingUser)
    FrameLayout flSingUser;
    @BindView(R.id.ivAvatar)
    BorderRoundImageView ivAvatar;

    @BindView(R.id.ivAvatarTa)
    BorderRoundImageView ivAvatarTa;

    @BindView(R.id.ivAvatarMe)
    BorderRoundImageView ivAvatarMe;

    @BindView(R.id.ivLike)
    LottieAnimationView ivLike;
    @BindView(R.id.ivMore)
    ImageView ivMore;

    @BindView(R.id.ivPlayStatus)
    ImageView ivPlayStatus;
    @BindView(R.id.lavPlayStatus)
    LottieAnimationView lavPlayStatus;
    @BindView(R.id.llSongStatus)
    LinearLayout llSongStatus;

    @BindView(R.id.realToolBar)
    Toolbar realToolBar;

    @BindView(R.id.tabLayout)
    SlidingTabScaleLayout tabLayout;

    @BindView(R.id.toolBar)
    LinearLayout toolBar;

    @BindView(R.id.tvDesc)
    TextView tvDesc;

    @BindView(R.id.tvExpansion)
    TextView tvExpansion;

    @BindView(R.id.tvFollow)
    TextView tvFollow;

    @BindView(R.id.tvSongTitle)
    TextView tvSongTitle;

    @BindView(R.id.tvTime)
    TextView tvTime;

    @BindView(R.id.tvUserNick)
    TextView tvUserNick;

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    /**
     * Holds the popup from the latest showMore call so the report and share handlers can dismiss
     * it; null until showMore first runs.
     */
    Guide guide;

    /**
     * Set only when the observer adds a second page for model 0 or 1; otherwise it stays null,
     * which is why every player callback checks it before forwarding.
     */
    BasicReportLazyLoadFragment songFragment;

    /**
     * Passes the whole SongInfo under "param_info", the key createPresenter reads back.
     */
    public static final void startWithInfo(Context context, SongInfo songInfo) {
        Intent intent = new Intent(context, SongDetialsActivity.class);
        intent.putExtra("param_info", songInfo);
        ActivityUtil.startIntent(context, intent);
    }

    /**
     * Note the argument order, usid before uid. Only main's two ids are set; other fields are left
     * as the SongInfo constructor makes them.
     */
    public static final void startWithIds(Context context, int usid, int uid) {
        SongInfo songInfo = new SongInfo();
        songInfo.main = new SongInfo.UserSongInfo();
        songInfo.main.uid = uid;
        songInfo.main.usid = usid;
        Intent intent = new Intent(context, SongDetialsActivity.class);
        intent.putExtra("param_info", songInfo);
        ActivityUtil.startIntent(context, intent);
    }

    /**
     * Same as startWithIds, plus "landing_index", which the observer reads once the tabs are
     * built. Example: index 1 with two pages opens the second tab; with one page the count is 1,
     * so the index is ignored.
     */
    public static final void startWithIdsAndIndex(Context context, int usid, int uid, int landingIndex) {
        SongInfo songInfo = new SongInfo();
        songInfo.main = new SongInfo.UserSongInfo();
        songInfo.main.uid = uid;
        songInfo.main.usid = usid;
        Intent intent = new Intent(context, SongDetialsActivity.class);
        intent.putExtra("param_info", songInfo);
        intent.putExtra("landing_index", landingIndex);
        ActivityUtil.startIntent(context, intent);
    }

    @Override
    public SongDetialsPresenter createPresenter() {
        // Reads back the same "param_info" key that every start method writes.
        return new SongDetialsPresenter((SongInfo) getIntent().getParcelableExtra("param_info"));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before ButterKnife.bind, because binding looks up each @BindView
        // id in the inflated view tree.
        setContentView(R.layout.song_activity_song_details);
        ButterKnife.bind(this);
        ToolBarUtil.setupTitleWithBackIcon(getToolbar(), this, HSingApplication.getResString(R.string.song_song_details), getResources().getDrawable(R.drawable.selector_ab_back_btn), this.navigationClickListener, 0);
        // Captured as final because the observer compares new values to this exact object by
        // reference, so the first value does not build the tabs.
        final SongInfo songInfo = this.presenter.songLiveData.getValue();
        // Without main there are no ids or path to work with, so the screen closes before any view
        // is set up.
        if (songInfo == null || songInfo.main == null) {
            finish();
            return;
        }
        this.ivPlayStatus.setImageResource(R.drawable.record_edit_play);
        if (!TextUtils.isEmpty(songInfo.main.us_path)) {
            // prepareOnly is true, so the player gets ready without starting; a saved playTime
            // above 0 then moves it to that position.
            playSongAt((int) songInfo.main.uid, (int) songInfo.main.usid, songInfo.main.us_path, false, true);
            if (songInfo.playTime > 0) {
                seekPlayer(songInfo.playTime);
            }
        }
        this.tvFollow.setText(HSingApplication.getResString(R.string.focus));
        this.ivLike.setVisibility(View.VISIBLE);
        this.tabLayout.applyTextScale(15.0f, 12.0f);
        // Runs showSongInfo for every value. It builds pages only once: the value must be
        // non-null, a different object from the one read in onCreate, and no adapter can be set
        // yet.
        this.presenter.songLiveData.observe(this, new Observer<SongInfo>() {
            @Override
            public void onChanged(SongInfo info) {
                SongDetialsActivity.this.showSongInfo(info);
                if (info != null && songInfo != info && SongDetialsActivity.this.viewPager.getAdapter() == null) {
                    // A value with us_deleted 1 closes the screen and shows a toast instead of
                    // building pages.
                    if (info.us_deleted == 1) {
                        SongDetialsActivity.this.finish();
                        SongDetialsActivity.this.showToast(R.string.song_deleted);
                    } else if (info.main == null) {
                        SongDetialsActivity.this.finish();
                    } else {
                        // Uses the path and ids from the value captured in onCreate, not from
                        // info, and starts only when the player is idle.
                        if (!TextUtils.isEmpty(songInfo.main.us_path) && !SongDetialsActivity.this.isPlayerBusy()) {
                            SongDetialsActivity.this.playSong((int) songInfo.main.uid, (int) songInfo.main.usid, songInfo.main.us_path, false);
                        }
                        // The comment page always comes first. A second page is added only for
                        // model 0 or 1, so the fragment list and the title list stay the same
                        // length.
                        ArrayList<BasicReportLazyLoadFragment> fragments = new ArrayList<>();
                        fragments.add(CommentFragment.newInstance(info));
                        ArrayList<String> titles = new ArrayList<>();
                        // The title is the comment label plus the count in parentheses;
                        // formatWithCap receives the count with a cap of 999.
                        titles.add(Utils.formatNonNull("%s(%s)", HSingApplication.getResString(R.string.comment), Utils.formatWithCap(info.comments, 999)));
                        int model = info.model;
                        if (model == 0) {
                            fragments.add(SongDetialsActivity.this.songFragment = SongFragment.newInstance(info));
                            titles.add(Utils.formatNonNull("%s(%s)", HSingApplication.getResString(R.string.song_model_sing), Utils.formatWithCap(info.sing_counts, 999)));
                        } else if (model == 1) {
                            fragments.add(SongDetialsActivity.this.songFragment = SongFragment.newInstance(info));
                            titles.add(Utils.formatNonNull("%s(%s)", HSingApplication.getResString(R.string.song_model_chorus), Utils.formatWithCap(info.sing_counts, 999)));
                        }
                        RTLSupportedFragmentStatePagerAdapter pagerAdapter = new RTLSupportedFragmentStatePagerAdapter(SongDetialsActivity.this.getSupportFragmentManager(), fragments);
                        SongDetialsActivity.this.viewPager.setAdapter(pagerAdapter);
                        SongDetialsActivity.this.tabLayout.setViewPager(SongDetialsActivity.this.viewPager, titles.toArray(new String[titles.size()]));
                        // Defaults to 0, the comment tab, when the caller gave no index.
                        int landingIndex = SongDetialsActivity.this.getIntent().getIntExtra("landing_index", 0);
                        // Guards against an index past the last page. For example, index 1 is
                        // skipped when only the comment page exists.
                        if (pagerAdapter.getCount() > landingIndex) {
                            SongDetialsActivity.this.viewPager.setCurrentItem(landingIndex);
                        }
                    }
                } else if (SongDetialsActivity.this.viewPager.getAdapter() != null) {
                    SongDetialsActivity.this.tabLayout.getTitleView(0).setText(Utils.formatNonNull("%s(%s)", HSingApplication.getResString(R.string.comment), Utils.formatWithCap(info.comments, 999)));
                    int model = info.model;
                    if (model == 0) {
                        SongDetialsActivity.this.tabLayout.getTitleView(1).setText(Utils.formatNonNull("%s(%s)", HSingApplication.getResString(R.string.song_model_sing), Utils.formatWithCap(info.sing_counts, 999)));
                    } else if (model == 1) {
                        SongDetialsActivity.this.tabLayout.getTitleView(1).setText(Utils.formatNonNull("%s(%s)", HSingApplication.getResString(R.string.song_model_chorus), Utils.formatWithCap(info.sing_counts, 999)));
                    }
                }
            }
        });
        // updatedSong carries the like state; showSongInfo sets the like view without animation,
        // and this observer animates it.
        this.presenter.updatedSong.observe(this, new Observer<SongInfo>() {
            @Override
            public void onChanged(SongInfo info) {
                // A liked song is marked selected and ivLike plays. Otherwise ivLike stops
                // is called and the progress goes back to 0.
                SongDetialsActivity.this.ivLike.setSelected(info.is_like == 1);
                if (info.is_like == 1) {
                    SongDetialsActivity.this.ivLike.playAnimation();
                    return;
                }
                SongDetialsActivity.this.ivLike.cancelAnimation();
                SongDetialsActivity.this.ivLike.setProgress(0.0f);
            }
        });
        // Loading starts only after playback preparation and both observers are set up.
        this.presenter.loadSong();
        // Subscribes to the two event types onEvent handles; onDestroy removes the subscription.
        EventBus.getInstance().subscribe(this, 3103, 3203);
        // Each of these views goes to the onClick switch below, which dispatches on the view id.
        this.tvExpansion.setOnClickListener(this);
        this.ivAvatarTa.setOnClickListener(this);
        this.tvFollow.setOnClickListener(this);
        this.ivLike.setOnClickListener(this);
        this.ivPlayStatus.setOnClickListener(this);
        this.tvDesc.setOnClickListener(this);
        this.ivAvatar.setOnClickListener(this);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only selecting the second tab is reported.
                if (position == 1) {
                    ReportUtil.reportClick(373);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes before the base teardown so no event reaches this activity after it is
        // destroyed.
        EventBus.getInstance().unsubscribe(this);
        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // onPrepareOptionsMenu can run many times, so the menu is cleared before inflating;
        // without that, items would pile up on each call.
        this.action.getMenu().clear();
        getMenuInflater().inflate(R.menu.menu_action, this.action.getMenu());
        this.action.getMenu().findItem(R.id.action_desc).setIcon(R.drawable.song_details_more);
        this.action.setOnMenuItemClickListener(new ActionMenuView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Only the more item is handled here; false lets other items fall through to the
                // default handling.
                if (menuItem.getItemId() != R.id.action_desc) {
                    return false;
                }
                ReportUtil.reportClick(354);
                SongDetialsActivity.this.showMore(SongDetialsActivity.this.action);
                return true;
            }
        });
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Builds a popup anchored to the given view with a transparent overlay that closes on an
     * outside touch. It has one component holding the report and share entries, and its anchor,
     * fit position and offsets are passed as the plain values below.
     */
    public void showMore(View view) {
        GuideBuilder guideBuilder = new GuideBuilder();
        guideBuilder.setOutsideTouchable(true).setAlpha(0).setTargetView(view);
        guideBuilder.addComponent(new Component() {
            @Override
            public int getAnchor() {
                return 1;
            }

            @Override
            public View getView(LayoutInflater layoutInflater) {
                View moreView = layoutInflater.inflate(R.layout.song_layout_song_details_more, null);
                // Reporting is only offered for songs of other users
                if (HSingApplication.getCurrentUser().getUid() != SongDetialsActivity.this.presenter.songLiveData.getValue().main.uid) {
                    TextView tvReport = (TextView) moreView.findViewById(R.id.tvReport);
                    tvReport.setText(HSingApplication.getResString(R.string.report));
                    tvReport.setVisibility(View.VISIBLE);
                    tvReport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The popup closes first so it does not stay over the report page when
                            // the user comes back.
                            if (SongDetialsActivity.this.guide != null) {
                                SongDetialsActivity.this.guide.dismiss();
                            }
                            Intent intent = new Intent(SongDetialsActivity.this.getActivity(), BaseWebViewActivity.class);
                            intent.putExtra("actionbar_title", R.string.report_complain);
                            // Example: uid 12 and usid 34 give reportUrl followed by
                            // "12&source=1&usid=34".
                            intent.putExtra("base_webview_url", Constants.reportUrl + SongDetialsActivity.this.presenter.songLiveData.getValue().main.uid + "&source=1&usid=" + SongDetialsActivity.this.presenter.songLiveData.getValue().main.usid);
                            ActivityUtil.startIntent(SongDetialsActivity.this, intent);
                            ReportUtil.reportClick(355);
                        }
                    });
                }
                TextView tvShare = (TextView) moreView.findViewById(R.id.tvShare);
                tvShare.setText(HSingApplication.getResString(R.string.share));
                tvShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The popup closes before the share window opens, so only one overlay is
                        // shown at a time.
                        if (SongDetialsActivity.this.guide != null) {
                            SongDetialsActivity.this.guide.dismiss();
                        }
                        // Copies the current song's fields into a share item. The partner avatar
                        // is set only when follow is present, as in a chorus.
                        SongInfo info = SongDetialsActivity.this.presenter.songLiveData.getValue();
                        ShareSongItem shareSongItem = new ShareSongItem();
                        shareSongItem.setNick(info.main.nick);
                        shareSongItem.setUsid((int) info.main.usid);
                        shareSongItem.setUs_path(info.main.us_path);
                        shareSongItem.setAvatarMe(info.main.avatar);
                        if (info.follow != null) {
                            shareSongItem.setAvatarTa(info.follow.avatar);
                        }
                        shareSongItem.setArtist(info.artist);
                        shareSongItem.setSongName(info.name);
                        shareSongItem.setUid((int) info.main.uid);
                        ShareSongPopupWindow shareSongPopupWindow = new ShareSongPopupWindow(SongDetialsActivity.this.getActivity(), null);
                        // The handler ties the share item to the popup, so the popup's targets act
                        // on this song.
                        SongShareHandler.create(SongDetialsActivity.this.getActivity(), shareSongPopupWindow).setSongItem(shareSongItem);
                        // The share window rises from the bottom of the screen.
                        shareSongPopupWindow.showAtLocation(SongDetialsActivity.this.getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                        ReportUtil.reportClick(356);
                    }
                });
                return moreView;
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
        // Stored in the field so the inner click handlers can dismiss this exact popup.
        this.guide = guideBuilder.createGuide();
        this.guide.setShouldCheckLocInWindow(true);
        this.guide.show(this);
    }

    /**
     * Both event types must pass the same checks: a non-zero uid, no error reported by
     * handleError, a sticky event, and a uid equal to the song owner's. Type 3103 hides the follow
     * button, sets is_subcribe to 1 and shows a toast; type 3203 shows the button again and sets
     * is_subcribe to 0. Any exception, such as a failed cast of extra, is dropped.
     */
    @Override
    public void onEvent(EventBus.Event event) {
        try {
            SongInfo songInfo = this.presenter.songLiveData.getValue();
            int eventType = event.type;
            if (eventType != 3103) {
                if (eventType == 3203) {
                    int uid = ((Integer) event.extra).intValue();
                    if (uid != 0 && !event.handleError() && event.sticky && this.presenter.songLiveData.getValue().main.uid == uid) {
                        this.tvFollow.setVisibility(View.VISIBLE);
                        songInfo.is_subcribe = 0;
                        this.tvFollow.setVisibility(View.VISIBLE);
                        return;
                    }
                    return;
                }
                return;
            }
            // extra must hold an Integer uid; any other type throws, and the catch below drops it.
            int uid = ((Integer) event.extra).intValue();
            if (uid != 0 && !event.handleError() && event.sticky && this.presenter.songLiveData.getValue().main.uid == uid) {
                this.tvFollow.setVisibility(View.GONE);
                songInfo.is_subcribe = 1;
                showToast(R.string.focus_success);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ivAvatar:
                // Opens the profile of the song's main user.
                UserSpaceActivity.start(this, (int) this.presenter.songLiveData.getValue().main.uid);
                ReportUtil.reportClick(357);
                return;
            case R.id.ivLike:
                // Only asks the presenter to flip the like; the animation follows from the
                // updatedSong observer.
                this.presenter.toggleLike();
                ReportUtil.reportClick(360);
                return;
            case R.id.ivPlayStatus:
                SongInfo songInfo = this.presenter.songLiveData.getValue();
                if (songInfo.main == null) {
                    return;
                }
                // The player is compared by usid. If this song is already playing, the tap stops
                // it; if another song is playing, that one stops and this one starts.
                if (isPlayerBusy() && getPlayerPosition() == songInfo.main.usid) {
                    stopPlayer();
                    ReportUtil.reportClick(359);
                    return;
                }
                if (isPlayerBusy()) {
                    stopPlayer();
                }
                if (songInfo != null && songInfo.main != null && !TextUtils.isEmpty(songInfo.main.us_path)) {
                    playSong((int) songInfo.main.uid, (int) songInfo.main.usid, songInfo.main.us_path, false);
                    // Switches to the pause icon right away instead of waiting for onStart.
                    this.ivPlayStatus.setImageResource(R.drawable.record_edit_pause);
                    ReportUtil.reportClick(358);
                    return;
                }
                return;
            case R.id.tvDesc:
            case R.id.tvExpansion:
                // Acts only when tvExpansion is shown, meaning the description passed 10 lines.
                // maxLines 10 means collapsed, so the tap expands it; otherwise it collapses and
                // opens the app bar without animation so the header stays in view.
                if (this.tvExpansion.getVisibility() == View.VISIBLE) {
                    if (this.tvDesc.getMaxLines() == 10) {
                        this.tvExpansion.setText(HSingApplication.getResString(R.string.pack_up));
                        this.tvDesc.setMaxLines(Integer.MAX_VALUE);
                        return;
                    }
                    this.tvExpansion.setText(HSingApplication.getResString(R.string.expansion));
                    this.tvDesc.setMaxLines(10);
                    this.appBarLayout.setExpanded(true, false);
                }
                return;
            case R.id.tvFollow:
                // Passes type 3103, the same type onEvent handles, so the follow result comes back
                // through the event bus.
                NewFocusFansUtil.getInstance().subscribe((int) this.presenter.songLiveData.getValue().main.uid, 3103);
                return;
            default:
                return;
        }
    }

    /**
     * Besides stopping, this resets the play icon and the static wave image, and tells the song
     * tab that playback ended.
     */
    @Override
    public void stopPlayer() {
        super.stopPlayer();
        this.ivPlayStatus.setImageResource(R.drawable.record_edit_play);
        this.lavPlayStatus.cancelAnimation();
        this.lavPlayStatus.setImageResource(R.drawable.fluctuation);
        BasicFragment basicFragment = this.songFragment;
        if (basicFragment != null) {
            basicFragment.onComplete();
        }
    }

    /**
     * The view changes go through runOnUiThread so they happen on the main thread whichever thread
     * calls this. They apply only when the started usid is this song's; the song tab is told in
     * every case.
     */
    @Override
    public void onStart(int usid, String name) {
        super.onStart(usid, name);
        if (this.presenter.songLiveData.getValue().main.usid == usid) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SongDetialsActivity.this.ivPlayStatus.setImageResource(R.drawable.record_edit_pause);
                    // Clears the static wave drawable before loading the looped animation asset in
                    // its place.
                    SongDetialsActivity.this.lavPlayStatus.setImageResource(0);
                    SongDetialsActivity.this.lavPlayStatus.loop(true);
                    SongDetialsActivity.this.lavPlayStatus.setAnimation("ypbf.json");
                    SongDetialsActivity.this.lavPlayStatus.playAnimation();
                }
            });
        }
        BasicFragment basicFragment = this.songFragment;
        if (basicFragment != null) {
            basicFragment.onStart(usid, name);
        }
    }

    /**
     * Same reset as stopPlayer, run when playback ends by itself.
     */
    @Override
    public void onComplete() {
        super.onComplete();
        this.ivPlayStatus.setImageResource(R.drawable.record_edit_play);
        this.lavPlayStatus.cancelAnimation();
        this.lavPlayStatus.setImageResource(R.drawable.fluctuation);
        BasicFragment basicFragment = this.songFragment;
        if (basicFragment != null) {
            basicFragment.onComplete();
        }
    }

    /**
     * A null value changes nothing. Otherwise this fills the header: time, description, follow
     * button, title, like state, nick and avatars.
     */
    public void showSongInfo(SongInfo songInfo) {
        int followVisibility;
        if (songInfo != null) {
            SongInfo.UserSongInfo userSongInfo = songInfo.main;
            // us_addtime is in seconds; the long cast before multiplying by 1000 keeps large
            // values from overflowing int. For example, 1,700,000,000 seconds becomes
            // 1,700,000,000,000 ms, far above the int limit of about 2.1 billion.
            this.tvTime.setText(DateUtil.formatTime(((long) songInfo.us_addtime) * 1000));
            this.tvDesc.setText(songInfo.desc);
            if (TextUtils.isEmpty(songInfo.desc)) {
                this.tvExpansion.setVisibility(View.GONE);
                this.tvDesc.setVisibility(View.GONE);
            } else {
                this.tvDesc.setVisibility(View.VISIBLE);
                // Collapse long descriptions to 10 lines once the text is laid out
                this.tvDesc.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (SongDetialsActivity.this.tvDesc.getLayout().getLineCount() > 10) {
                            SongDetialsActivity.this.tvExpansion.setVisibility(View.VISIBLE);
                            SongDetialsActivity.this.tvExpansion.setText(HSingApplication.getResString(R.string.expansion));
                            SongDetialsActivity.this.tvDesc.setMaxLines(10);
                        } else {
                            SongDetialsActivity.this.tvExpansion.setVisibility(View.GONE);
                        }
                        SongDetialsActivity.this.tvDesc.getViewTreeObserver().removeOnPreDrawListener(this);
                        return false;
                    }
                });
            }
            // The follow button is hidden when the user already follows the owner or the current
            // user owns the song.
            if (songInfo.is_subcribe == 1 || HSingApplication.getCurrentUser().getUid() == userSongInfo.uid) {
                followVisibility = View.GONE;
            } else {
                followVisibility = View.VISIBLE;
            }
            this.tvFollow.setVisibility(followVisibility);
            this.tvSongTitle.setText(songInfo.name);
            // Jumps straight to the last or first frame with no animation; animation is left to
            // the updatedSong observer.
            if (songInfo.is_like == 1) {
                this.ivLike.getMaxFrame();
                this.ivLike.setSelected(true);
                this.ivLike.setProgress(1.0f);
            } else {
                this.ivLike.setSelected(false);
                this.ivLike.setProgress(0.0f);
            }
            this.tvUserNick.setText(userSongInfo.nick);
            ImageLoader.getInstance().displayImage(userSongInfo.avatar, this.ivAvatar);
            int model = songInfo.model;
            // Models 2 and 3 fill the two duet avatars. The partner avatar is loaded only when
            // follow is present.
            if (model == 2 || model == 3) {
                ImageLoader.getInstance().displayImage(userSongInfo.avatar, this.ivAvatarMe);
                SongInfo.UserSongInfo follow = songInfo.follow;
                if (follow != null) {
                    ImageLoader.getInstance().displayImage(follow.avatar, this.ivAvatarTa);
                }
            }
        }
    }

    /**
     * checkRoomAndHandle decides whether playback starts now or later. A true result plays at
     * once; otherwise only the listener can start it.
     */
    @Override
    public void playSongAt(final int uid, final int usid, final String path, final boolean isLocal, final boolean prepareOnly) {
        // The listener plays the song later if the check defers it
        if (checkRoomAndHandle(new BasicActivity.PlayHandleListener() {
            @Override
            public void onHandled() {
                // The qualified super call reaches the base implementation, not this override, so
                // the check does not run again.
                SongDetialsActivity.super.playSongAt(uid, usid, path, isLocal, prepareOnly);
            }
        })) {
            super.playSongAt(uid, usid, path, isLocal, prepareOnly);
        }
    }
}
