/*
 * Runs the recording screen for one song. It shows two lyric lines, offers segment or
 * whole-passage mode on a two-tab bar, records through RecordControl, then plays the take back and
 * hands it on to RecordEditActivity. Taps on the record circle drive RecordControl according to
 * its state, and RecordControl reports back through the ControlListener callbacks. Those callbacks
 * post their view changes onto the UI thread. The screen switches between a recording view
 * (recordProgress) and a review view (playProgress with re-record and complete buttons). The edit
 * screen is started for result 1001, and its result code is passed up before this screen finishes.
 */
package com.sq.record.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.sq.record.RecordControl;
import com.sq.record.entity.RecordMusicInfo;
import com.sq.record.ui.SweepCricleView;
import com.sq.view.CenterAlignImageSpan;
import com.sq.view.guideview.ChorusPublicComponent;
import com.sq.view.guideview.Guide;
import com.sq.view.guideview.GuideBuilder;
import com.sq.view.guideview.SingPublicComponent;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.yinlang.app.R;

public class RecordActivity extends BasicActivity implements RecordControl.ControlListener, View.OnClickListener {
    ActionMenuView action;

    Toolbar realToolBar;

    LinearLayout toolBar;
    TextView tvLyrics1;

    TextView tvRecordDesc;

    SegmentTabLayout tabLayout;

    SweepCricleView recordProgress;

    SweepCricleView playProgress;

    ImageView ivProgressStatus;

    FrameLayout flProgress;

    ImageView ivReRecord;

    ImageView ivComplete;

    /**
     * One recorder for the whole screen. Its state (0 or 1, as checked in onClick) decides what a
     * tap on recordProgress does, and reset() is called on cancel, re-record, stop and destroy.
     */
    RecordControl recordControl = new RecordControl();

    /**
     * Read from the "music_info" extra, and onCreate finishes at once when it is absent. The tab
     * listener is registered before this field is set, which showLyrics handles by returning early
     * on null.
     */
    RecordMusicInfo musicInfo;

    /**
     * Recording limit of 60 * 1000 = 60000. It is used as the max of recordProgress and is passed
     * to RecordControl.start together with minRecordTime.
     */
    int maxRecordTime = 60 * 1000;

    //Tab号   0 选段， 1 选整段
    public static int defaultTab = 0;

    /**
     * Shortest take, in the same units as maxRecordTime. It is also the only gap mark on
     * recordProgress, which sits at 4000 / 60000, one fifteenth of the circle.
     */
    int minRecordTime = 4000;

    /**
     * Set from the "record_all" extra. When true, the screen is locked to tab 1, the tab bar is
     * hidden, and cancel and re-record never re-enable the tabs.
     */
    boolean recordAll = false;

    @Override
    protected boolean useLightStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Keeps the display on while this window is shown.
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        setContentView(R.layout.record_activity_record);

        // Fills the view fields through RecordActivity_ViewBinding, so it must run after
        // setContentView and before any field below is used.
        ButterKnife.bind(this);

        recordProgress.setOnClickListener(this);
        ivReRecord.setOnClickListener(this);
        ivComplete.setOnClickListener(this);
        playProgress.setOnClickListener(this);
        ToolBarUtil.setupTitleWithBackIcon(getToolbar(), this, "", getResources().getDrawable(R.drawable.selector_ab_back_btn), navigationClickListener, 0);
        ToolBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
        ToolBarUtil.applyDarkToolbarStyle(getToolbar());

        tabLayout.setTabData(new String[]{HSingApplication.getResString(R.string.sing_segment), HSingApplication.getResString(R.string.sing_passage)});
        // Tab 1 shows both lyric lines plainly and may show the chorus guide, while tab 0 returns
        // to the segment layout with icons.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

                if (position == 1) {
                    tvRecordDesc.setText(HSingApplication.getResString(R.string.sing_passage_desc));
                    showLyrics(musicInfo, false);

                    showChorusGuide();
                } else {
                    tvRecordDesc.setText(HSingApplication.getResString(R.string.sing_segment_desc));
                    showLyrics(musicInfo, true);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        recordProgress.setMax(maxRecordTime);
        recordProgress.setProgress(0);
        ivProgressStatus.setImageResource(R.drawable.record_default);

        tvRecordDesc.setText(HSingApplication.getResString(R.string.sing_segment_desc));

        recordControl.setListener(this);

        musicInfo = getIntent().getParcelableExtra("music_info");

        if (musicInfo == null) {
            finish();
            return;
        }

        recordAll = getIntent().getBooleanExtra("record_all", false);

        //初始圆圈上的实心位置
        recordProgress.setGapTimes(new int[]{minRecordTime});

        // The playback circle gets no gap marks.
        playProgress.setGapTimes(null);

        // Segment layout is used only when recordAll is false and defaultTab is 0. For example,
        // recordAll true gives the plain layout whatever defaultTab holds.
        showLyrics(musicInfo, !recordAll && (defaultTab == 0));

        // Selects tab 1 for recordAll, and otherwise the static defaultTab shared by all
        // instances.
        tabLayout.setCurrentTab(recordAll ? 1 : defaultTab);

        if (recordAll) {
            setTabsEnabled(false);

            tabLayout.setVisibility(View.GONE);
        }

        // The tab 0 guide is tried on every create but appears only while its first-time flag is
        // still set.
        showSingGuide();

    }

    /**
     * Highlights tab 1 with a one-time chorus guide. The flag is cleared only in onDismiss, so a
     * guide that is never dismissed is offered again on the next tab 1 selection.
     */
    public void showChorusGuide() {
        final View tab = tabLayout.getTitleView(1);
        if (tab != null) {
            if (LoginedSPUtil.getInstance().isFirstChorusPublic()) {
                // Building is deferred to a later turn of the UI thread instead of running inside
                // the tab-select callback.
                tab.post(new Runnable() {
                    @Override
                    public void run() {

                        GuideBuilder builder = new GuideBuilder();
                        // Alpha 204 of 255 gives an 80% opaque mask, and the highlight corner is
                        // 30dp converted to pixels.
                        builder.setTargetView(tab)
                                .setAlpha(204).setHighlightCorner(ViewUtil.dpToPxApp(30.0f)).setHighlightStyle(1);

                        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                            @Override
                            public void onDismiss() {
                                LoginedSPUtil.getInstance().setFirstChorusPublic(false);
                            }

                            @Override
                            public void onShown() {

                            }
                        });

                        builder.addComponent(new ChorusPublicComponent());

                        Guide guide = builder.setAutoDismiss(true).createGuide();

                        guide.show(RecordActivity.this);
                    }
                });
            }
        }
    }

    /**
     * Same pattern as showChorusGuide, but for tab 0, with its own first-time flag and a 100 ms
     * delay instead of a plain post.
     */
    public void showSingGuide() {
        final View tab = tabLayout.getTitleView(0);
        if (tab != null) {
            if (LoginedSPUtil.getInstance().isFirstSingPublic()) {
                tab.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        GuideBuilder builder = new GuideBuilder();
                        builder.setTargetView(tab)
                                .setAlpha(204).setHighlightCorner(ViewUtil.dpToPxApp(30.0f)).setHighlightStyle(1);

                        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                            @Override
                            public void onDismiss() {
                                LoginedSPUtil.getInstance().setFirstSingPublic(false);
                            }

                            @Override
                            public void onShown() {

                            }
                        });
                        builder.addComponent(new SingPublicComponent());

                        Guide guide = builder.setAutoDismiss(true).createGuide();

                        guide.show(RecordActivity.this);
                    }
                }, 100);
            }
        }
    }

    /**
     * Sets the toolbar title to the song name and builds the two lyric lines into tvLyrics1. In
     * segment mode the first line gets an avatar image span and pure_white, and the second gets a
     * record_no_sing icon and pure_white_30. Otherwise both lines are pure_white with no icons.
     */
    public void showLyrics(RecordMusicInfo musicInfo, boolean isSegment) {

        if (musicInfo == null) {
            return;
        }

        setToolBarTitle(musicInfo.name);

        NewUserInfo userInfo = NewUserInfoUtil.getInstance().getUserInfo();

        SpannableStringBuilder builder = new SpannableStringBuilder();

        CenterAlignImageSpan userSpan = null;

        if (isSegment) {

            // Starts with the default drawable. When the user has a non-empty avatar, the span's
            // url and a 0.5dp white border are set for loadImageSpans to use.
            userSpan = new CenterAlignImageSpan(HSingApplication.getInstance(), R.drawable.record_def_imge);

            // Each image span covers one space character, and one more space follows as a gap
            // before the lyric.
            builder.append(Utils.createSpannable(userSpan, " ")).append(" ");

            if (userInfo != null && !TextUtils.isEmpty(userInfo.avatar)) {
                userSpan.url = userInfo.avatar;
                userSpan.borderWidth = ViewUtil.dpToPxApp(0.5f);
                userSpan.borderColor = Color.WHITE;
            }
        }

        // Trailing newlines are trimmed so the explicit "\n" gives exactly one break between the
        // two lines.
        builder.append(Utils.createSpannable(new ForegroundColorSpan(ContextCompat.getColor(HSingApplication.getInstance(), R.color.pure_white)), Utils.trimTrailingNewlines(musicInfo.lyricFirst))).append("\n");

        if (isSegment) {
            builder.append(Utils.createSpannable(new CenterAlignImageSpan(HSingApplication.getInstance(), R.drawable.record_no_sing), " ")).append(" ");
        }

        builder.append(Utils.createSpannable((isSegment ? new ForegroundColorSpan(ContextCompat.getColor(HSingApplication.getInstance(), R.color.pure_white_30)) : new ForegroundColorSpan(ContextCompat.getColor(HSingApplication.getInstance(), R.color.pure_white))), Utils.trimTrailingNewlines(musicInfo.lyricSecond)));

        // Text is set first, and then loadImageSpans gets the same builder with one padding value:
        // 20dp, 20dp and half of it, 10dp.
        tvLyrics1.setText(builder);

        int padding = ViewUtil.dpToPxApp(20.0f);

        Utils.loadImageSpans(tvLyrics1, builder, padding, padding, padding / 2);
    }

    @Override
    public void onRecordStart() {
        // Callbacks post through a view so the change runs on the UI thread whichever thread
        // reports it.
        ivProgressStatus.post(new Runnable() {
            @Override
            public void run() {
                ivProgressStatus.setImageResource(R.drawable.record_stop);
            }
        });
    }

    /**
     * Not marked as an override. It swaps in the pause icon only when RecordControl is not in
     * state 1.
     */
    public void onRecordPaused(final int elapsedTime, final String fileName) {
        if (recordControl.getState() != 1) {
            ivProgressStatus.post(new Runnable() {
                @Override
                public void run() {
                    ivProgressStatus.setImageResource(R.drawable.record_pause);
                }
            });
        }
    }

    /**
     * Switches to the review view and starts playback. The callOnClick on playProgress runs the
     * playProgress branch of onClick, which sets the max to the elapsed time and loads the PCM
     * temp file.
     */
    @Override
    public void onRecordComplete() {
        ReportUtil.reportClick(396);
        ivProgressStatus.post(new Runnable() {
            @Override
            public void run() {
                ivProgressStatus.setImageResource(R.drawable.record_paly);

                playProgress.setProgress(0);

                playProgress.setVisibility(View.VISIBLE);

                ivReRecord.setVisibility(View.VISIBLE);
                ivComplete.setVisibility(View.VISIBLE);

                recordProgress.setVisibility(View.GONE);

                playProgress.callOnClick();
            }
        });
    }

    /**
     * Returns to the empty recording view. Tabs come back unless recordAll is set, progress is
     * cleared, and the control is reset so the next tap starts anew.
     */
    @Override
    public void onRecordCancelled() {
        ReportUtil.reportClick(397);
        ivProgressStatus.post(new Runnable() {
            @Override
            public void run() {
                ivProgressStatus.setImageResource(R.drawable.record_default);

                if (!recordAll) {
                    setTabsEnabled(true);
                }

                recordProgress.setProgress(0);

                recordControl.reset();
            }
        });
    }

    /**
     * Recording progress goes straight to recordProgress, whose max is maxRecordTime.
     */
    @Override
    public void onProgress(final int progress) {
        recordProgress.post(new Runnable() {
            @Override
            public void run() {
                recordProgress.setProgress(progress);
            }
        });
    }

    /**
     * Playback finished: shows the play icon and fills playProgress to its max.
     */
    @Override
    public void onComplete() {

        ivProgressStatus.post(new Runnable() {
            @Override
            public void run() {
                ivProgressStatus.setImageResource(R.drawable.record_paly);
                playProgress.setProgress(playProgress.getMaxProgress());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recordControl.reset();
    }

    public void setToolBarTitle(String text) {
        ToolBarUtil.setTitleText(getToolbar(), text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the edit screen started from ivComplete. Its result code is passed up and this
        // screen closes whatever the result.
        if (requestCode == 1001) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recordProgress:

                //动态权限检查
                if (!requestRecordAudioPermission(100)) {
                    // Without the record-audio permission the tap does nothing. 100 is the request
                    // code for that permission check.
                    return;
                }

                // State 0 starts a new take and state 1 asks the running one to stop. Any other
                // state makes the tap a no-op.
                switch (recordControl.getState()) {
                    case 0:
                        recordProgress.setProgress(0);
                        recordProgress.setMax(maxRecordTime);

                        recordControl.start(maxRecordTime, minRecordTime, Constants.recordMp3TempPath);

                        // Tabs are locked while recording so the mode cannot change mid-take.
                        if (!recordAll) {
                            setTabsEnabled(false);
                        }

                        ivProgressStatus.setImageResource(R.drawable.record_stop);
                        break;

                    case 1:

                        // Only a stop request; this branch changes no views itself.
                        recordControl.requestStop();

                        break;
                }
                break;

            // Discards the take. It hides the review controls, resets the control, restores the
            // empty recording circle and stops any playback.
            case R.id.ivReRecord:
                ReportUtil.reportClick(399);
                ivReRecord.setVisibility(View.GONE);
                ivComplete.setVisibility(View.GONE);
                recordProgress.setVisibility(View.VISIBLE);

                recordControl.reset();

                playProgress.setVisibility(View.GONE);

                recordProgress.setProgress(0);
                recordProgress.setMax(maxRecordTime);
                ivProgressStatus.setImageResource(R.drawable.record_default);

                if (!recordAll) {
                    setTabsEnabled(true);
                }

                stopPlayer();
                break;

            case R.id.ivComplete:
                ReportUtil.reportClick(400);
                try {
                    // The clone, not musicInfo, is filled and sent. Its model is 0 for tab 0 and 1
                    // for tab 1.
                    RecordMusicInfo music = musicInfo.clone();

                    music.model = tabLayout.getCurrentTab() == 0 ? 0 : 1;

                    music.recordPath = Constants.recordPcmTempPath;

                    // Duration is the elapsed recording time, the same value used as the playback
                    // max.
                    music.duration = recordControl.getElapsedTime();

                    Intent intent = new Intent(this, RecordEditActivity.class);
                    intent.putExtra("param_record_info", music);
                    ActivityUtil.startActivityForResultWithFlags(this, intent, 1001);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.playProgress:
                // Toggles playback. A tap while playing stops it and shows the play icon.
                // Otherwise the max is set to the elapsed time so progress is measured against the
                // recorded length, and the PCM temp file is loaded.
                if (isPlaying()) {
                    stopPlayer();

                    ivProgressStatus.setImageResource(R.drawable.record_paly);

                } else {
                    playProgress.setMax(recordControl.getElapsedTime());

                    loadSource(Constants.recordPcmTempPath);
                }
                break;
        }
    }

    /**
     * Enables or disables each tab title and every ancestor view up to, but not including,
     * tabLayout, so the containers around the titles follow too. The walk also stops at a null or
     * non-View parent.
     */
    public void setTabsEnabled(boolean enable) {
        int count = tabLayout.getTabCount();

        for (int i = 0; i < count; i++) {
            TextView tab = tabLayout.getTitleView(i);

            tab.setEnabled(enable);

            ViewParent parent = tab.getParent();

            while (parent != null && parent instanceof View && parent != tabLayout) {
                ((View) parent).setEnabled(enable);

                parent = parent.getParent();
            }
        }
    }

    /**
     * Playback progress is narrowed to int for the view. max is not used here, since playProgress
     * keeps the max set before loading.
     */
    @Override
    public void onProgress(final long progress, final long max) {
        playProgress.post(new Runnable() {
            @Override
            public void run() {
                playProgress.setProgress((int) progress);
            }
        });
    }

    /**
     * The superclass handles back first, and report click 401 follows.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ReportUtil.reportClick(401);
    }

    /**
     * Leaving the screen resets the recorder, and onDestroy resets it once more.
     */
    @Override
    protected void onStop() {
        super.onStop();
        recordControl.reset();
    }
}
