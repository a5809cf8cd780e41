/*
 * Runs a join-singing screen: it plays another singer's take, records the user's own line on a
 * timed ring, plays the result back and hands it to RecordEditActivity. Once onSoundReady supplies
 * a sound file, a DealThread decodes it, while RecordControl callbacks drive the record ring's
 * icon and progress. When a take completes and decoding has also finished, DealThread writes the
 * accompaniment and the recorded voice into one mp3 at Constants.encTempPath on a pool thread. It
 * then reports through onEncodeFinished, which swaps the record ring for a playback ring.
 * musicInfo is the shared state: read from the intent, then refreshed by the server request in
 * onCreate and redrawn by updateLyricsView.
 */
package com.sq.record.ui.activity;

import JNI.pack.AudioJNI;

import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.ButterKnife;

import com.ElvoTra.AudioProcess.AudioDecodeEvent;
import com.ElvoTra.AudioProcess.Mp3SoftDecoding;
import com.sq.record.RecordControl;
import com.sq.record.entity.RecordMusicInfo;
import com.sq.record.ui.SweepCricleView;
import com.sq.song.entity.SongInfo;
import com.sq.view.CenterAlignImageSpan;
import com.sq.view.guideview.Guide;
import com.sq.view.guideview.GuideBuilder;
import com.sq.view.guideview.SingGuideComponent;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicUmengReportActivity;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.ButtonUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.yinlang.app.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class RecordJoinActivity extends BasicUmengReportActivity implements RecordControl.ControlListener, View.OnClickListener {
    ActionMenuView action;
    FrameLayout flProgress;
    FrameLayout flSong;
    ImageView ivComplete;
    ImageView ivProgressStatus;
    ImageView ivReRecord;
    ImageView ivSongPlay;
    RecordMusicInfo musicInfo;
    /**
     * Created once by onSoundReady and set back to null when cancelled in onStop or onDestroy; the
     * click and completion paths treat null as no accompaniment to mix with.
     */
    DealThread dealThread;
    SweepCricleView playProgress;

    private Guide guide;
    Toolbar realToolBar;
    SweepCricleView recordProgress;
    NestedScrollView scrollView;
    LinearLayout toolBar;
    TextView tvLyrics1;
    TextView tvRecordDesc;

    /**
     * Its listener is this activity, set in onCreate; reset on re-record, cancel, stop and destroy
     * so a new take starts from state 0.
     */
    RecordControl recordControl = new RecordControl();

    /**
     * Used both as the record ring's maximum and as the limit passed to RecordControl.start, so
     * progress reported by onProgress fills the ring on the same scale.
     */
    int maxRecordTime = 60000;

    /**
     * Passed to RecordControl.start; the record ring receives the same 4000 through setGapTimes in
     * onCreate.
     */
    int gapTime = 4000;

    /**
     * Resolved from the application instance at field initialisation, before onCreate runs, so no
     * activity context is needed.
     */
    int pureWhiteColor = ContextCompat.getColor(HSingApplication.getInstance(), R.color.pure_white);

    int pureWhite30Color = ContextCompat.getColor(HSingApplication.getInstance(), R.color.pure_white_30);

    @Override
    protected boolean useLightStatusBar() {
        return false;
    }

    @Override
    public void onRecordStart() {
        // Posted to a view so the icon change runs on the UI thread whatever thread RecordControl
        // calls back on.
        this.ivProgressStatus.post(new Runnable() {
            @Override
            public void run() {
                RecordJoinActivity.this.ivProgressStatus.setImageResource(R.drawable.record_stop);
            }
        });
    }

    @Override
    public void onRecordComplete() {
        ReportUtil.reportClick(325);
        this.ivProgressStatus.post(new Runnable() {
            @Override
            public void run() {
                // Without a DealThread there is nothing to combine the take with, so the take is
                // reported as failed and the song play button comes back.
                if (RecordJoinActivity.this.dealThread == null) {
                    RecordJoinActivity.this.ivSongPlay.setVisibility(View.VISIBLE);
                    RecordJoinActivity.this.showToast(R.string.record_fail);
                    return;
                }
                
                // startMixing only records the take as done; encoding starts here if decoding
                // already finished, otherwise onDecoded starts it later.
                RecordJoinActivity.this.startMixing();
                RecordJoinActivity.this.ivSongPlay.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onRecordCancelled() {
        ReportUtil.reportClick(326);
        this.ivProgressStatus.post(new Runnable() {
            @Override
            public void run() {
                RecordJoinActivity.this.ivSongPlay.setVisibility(View.VISIBLE);
                RecordJoinActivity.this.ivProgressStatus.setImageResource(R.drawable.record_default);
                RecordJoinActivity.this.recordProgress.setProgress(0);
                // Resetting the control and redrawing lyrics with state 0 returns the screen to
                // the same look as before the first take.
                RecordJoinActivity.this.recordControl.reset();
                RecordJoinActivity.this.updateLyricsView(RecordJoinActivity.this.musicInfo, 0);
            }
        });
    }

    @Override
    public void onProgress(final int progress) {
        this.recordProgress.post(new Runnable() {
            @Override
            public void run() {
                RecordJoinActivity.this.recordProgress.setProgress(progress);
            }
        });
    }

    public void setToolBarTitle(String title) {
        ToolBarUtil.setTitleText(getToolbar(), title);
    }

    @Override
    public void onComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the review phase shows playProgress, so completion of the original song
                // preview leaves the record icon alone.
                if (RecordJoinActivity.this.playProgress.getVisibility() == View.VISIBLE) {
                    RecordJoinActivity.this.ivProgressStatus.setImageResource(R.drawable.record_paly);
                    RecordJoinActivity.this.playProgress.setProgress(RecordJoinActivity.this.playProgress.getMaxProgress());
                }
            }
        });
    }

    @Override
    protected void stopReport() {
    }

    // Shows the blocking progress dialog and hands the song id to the mixer.
    public void startMixing() {
        showLoading();
        // The dialog cannot be dismissed until onEncodeFinished hides it, so the user cannot act
        // while the pool thread is writing the file.
        this.loadingDialog.setCanceledOnTouchOutside(false);
        this.loadingDialog.setCancelable(false);
        // Any value other than -1 satisfies DealThread's handshake, since -1 is its marker for a
        // take not yet finished.
        this.dealThread.setTorrentId((int) this.musicInfo.torrentId);
    }

    @Override
    public void onSoundReady(final String path) {
        super.onSoundReady(path);
        // The isActive and null checks mean only the first sound reported while the screen is
        // active creates a decoder; later calls are ignored.
        if (isActive() && this.dealThread == null) {
            this.dealThread = new DealThread(path);
            this.dealThread.startDecode();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code used by the complete button, so an edit result is passed back
        // to this screen's caller and the screen closes.
        if (requestCode == 1001) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ReportUtil.reportClick(330);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivComplete:
                ReportUtil.reportClick(329);
                try {
                    // The copy receives model 2, the mixed file path and its length, leaving this
                    // screen's musicInfo as it was for a possible re-record.
                    RecordMusicInfo info = this.musicInfo.clone();
                    info.model = 2;
                    info.recordPath = Constants.encTempPath;
                    // The play ring's maximum is the millisecond length set in onEncodeFinished,
                    // so this is the mixed file's length.
                    info.duration = this.playProgress.getMaxProgress();
                    Intent intent = new Intent(this, RecordEditActivity.class);
                    intent.putExtra("param_record_info", info);
                    ActivityUtil.startActivityForResultWithFlags(this, intent, 1001);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case R.id.ivReRecord:
                ReportUtil.reportClick(328);
                // Hides the review controls and restores the record ring at zero with its full
                // maximum, the same state onCreate sets up.
                this.ivReRecord.setVisibility(View.GONE);
                this.ivComplete.setVisibility(View.GONE);
                this.recordProgress.setVisibility(View.VISIBLE);
                this.recordControl.reset();
                this.playProgress.setVisibility(View.GONE);
                this.recordProgress.setProgress(0);
                this.recordProgress.setMax(this.maxRecordTime);
                this.ivSongPlay.setVisibility(View.VISIBLE);
                this.ivProgressStatus.setImageResource(R.drawable.record_default);
                updateLyricsView(this.musicInfo, 0);
                this.ivSongPlay.setVisibility(View.VISIBLE);
                stopPlayer();
                return;
            case R.id.ivSongPlay:
            case R.id.tvLyrics1:
                // The lyric text and song button control preview only while no finished take is
                // shown; once the complete button is visible the tap does nothing.
                if (this.ivComplete.getVisibility() != View.VISIBLE) {
                    // A visible play button means the original song is not playing, so the tap
                    // starts it from musicInfo.path; otherwise the tap stops it.
                    if (this.ivSongPlay.getVisibility() == View.VISIBLE) {
                        this.ivSongPlay.setVisibility(View.GONE);
                        updateLyricsView(this.musicInfo, 0);
                        playSong((int) this.musicInfo.uid, (int) this.musicInfo.torrentId, this.musicInfo.path, false);
                        ReportUtil.reportClick(323);
                        return;
                    }
                    stopPlayer();
                    ReportUtil.reportClick(322);
                    return;
                }
                return;
            case R.id.playProgress:
                // Toggles playback of the mixed file: a busy player is stopped, an idle one is
                // reset and pointed at Constants.encTempPath.
                if (isPlayerBusy()) {
                    stopPlayer();
                    this.ivProgressStatus.setImageResource(R.drawable.record_paly);
                    return;
                }
                resetPlayer();
                this.ivProgressStatus.setImageResource(R.drawable.record_pause);
                playSource(Constants.encTempPath);
                return;
            case R.id.recordProgress:
                stopPlayer();
                // Request code 100; when permission is not yet granted the method returns false
                // and this click goes no further.
                if (!requestRecordAudioPermission(100)) {
                    return;
                }
                // A null DealThread means the accompaniment is not ready yet, so a loading message
                // is shown instead of recording.
                if (this.dealThread == null) {
                    showToast(R.string.load_more);
                    return;
                } else if (ButtonUtils.isFastDoubleClick(R.id.recordProgress)) {
                    return;
                } else {
                    this.ivSongPlay.setVisibility(View.GONE);
                    // State 0 starts a take, state 1 asks the running take to stop, and any other
                    // value leaves the tap without effect.
                    int state = this.recordControl.getState();
                    if (state == 0) {
                        resetPlayer();
                        this.recordProgress.setProgress(0);
                        this.recordProgress.setMax(this.maxRecordTime);
                        this.ivProgressStatus.setImageResource(R.drawable.record_stop);
                        // The voice is recorded to Constants.recordMp3TempPath; the encoder later
                        // reads the voice from Constants.recordPcmTempPath.
                        this.recordControl.start(this.maxRecordTime, this.gapTime, Constants.recordMp3TempPath);
                        // State 1 dims the first line so the user's own line stands out while
                        // singing, and triggers the scroll to it.
                        updateLyricsView(this.musicInfo, 1);
                        ReportUtil.reportClick(324);
                        return;
                    } else if (state == 1) {
                        // Stopping is requested rather than immediate; the result arrives later
                        // through onRecordComplete or onRecordCancelled.
                        this.recordControl.requestStop();
                        return;
                    } else {
                        return;
                    }
                }
            default:
                return;
        }
    }

    public void onEncodeFinished(final boolean success, final long duration) {
        // Called from the encoder's pool thread, so every view change is moved onto the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecordJoinActivity.this.hideLoading();
                if (success) {
                    RecordJoinActivity.this.ivProgressStatus.setImageResource(R.drawable.record_paly);
                    RecordJoinActivity.this.playProgress.setProgress(0);
                    // duration is in milliseconds, from the length computed in encodeAudio; on
                    // failure it is 0 and this branch is skipped.
                    RecordJoinActivity.this.playProgress.setMax((int) duration);
                    RecordJoinActivity.this.playProgress.setVisibility(View.VISIBLE);
                    RecordJoinActivity.this.ivReRecord.setVisibility(View.VISIBLE);
                    RecordJoinActivity.this.ivComplete.setVisibility(View.VISIBLE);
                    RecordJoinActivity.this.recordProgress.setVisibility(View.GONE);
                    // Goes through onClick's playProgress case, so the mixed file starts playing
                    // at once unless the player is still busy.
                    RecordJoinActivity.this.playProgress.callOnClick();
                    RecordJoinActivity.this.updateLyricsView(RecordJoinActivity.this.musicInfo, 2);
                    return;
                }
                RecordJoinActivity.this.showToast(R.string.record_fail);
                // Failure reuses the re-record click to put the screen back into its
                // ready-to-record state.
                RecordJoinActivity.this.ivReRecord.callOnClick();
            }
        });
    }

    @Override
    protected void startReport() {
        ReportUtil.reportClick(321);
    }

    @Override
    public void pausePlayer() {
        super.pausePlayer();
        // A position above zero means something was played, so the song play button is offered
        // again.
        if (getPlayerPosition() > 0) {
            this.ivSongPlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stopPlayer() {
        super.stopPlayer();
        if (getPlayerPosition() > 0) {
            this.ivSongPlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProgress(final long position, final long duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Playback progress only moves the review ring; while it is hidden, progress from
                // the song preview is ignored.
                if (RecordJoinActivity.this.playProgress.getVisibility() == View.VISIBLE) {
                    RecordJoinActivity.this.playProgress.setProgress((int) position);
                }
            }
        });
    }

    @Override
    public void onStart(final int torrentId, String name) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RecordJoinActivity.this.ivSongPlay.setVisibility(View.GONE);
                // A start whose id differs from the song's torrentId shows the pause icon; a start
                // of the song itself leaves the icon unchanged.
                if (torrentId != RecordJoinActivity.this.musicInfo.torrentId) {
                    RecordJoinActivity.this.ivProgressStatus.setImageResource(R.drawable.record_pause);
                }
            }
        });
    }

    // state 0: the other singer's line is dimmed, 1: the first line is dimmed, 2: nothing is dimmed
    public void updateLyricsView(final RecordMusicInfo info, int state) {
        // No info means no title or lyrics to draw, so the views keep whatever they showed before.
        if (info == null) {
            return;
        }
        setToolBarTitle(info.name);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        CenterAlignImageSpan span = new CenterAlignImageSpan(HSingApplication.getInstance(), R.drawable.record_def_imge);
        // A single space carries the avatar image span, followed by a plain space that separates
        // the icon from the lyric.
        spannableStringBuilder.append(Utils.createSpannable(span, " ")).append(" ");
        // Without an avatar url the span keeps the placeholder drawable and gets no border width.
        if (!TextUtils.isEmpty(info.userAvatar)) {
            span.url = info.userAvatar;
            span.borderWidth = ViewUtil.dpToPxApp(0.5f);
        }
        ForegroundColorSpan firstColorSpan = null;
        // State 1 dims the first line; states 0 and 2 draw it at full white.
        if (state == 1) {
            firstColorSpan = new ForegroundColorSpan(this.pureWhite30Color);
            span.borderColor = this.pureWhite30Color;
        } else {
            firstColorSpan = new ForegroundColorSpan(this.pureWhiteColor);
            span.borderColor = this.pureWhiteColor;
        }
        spannableStringBuilder.append(Utils.createSpannable(firstColorSpan, Utils.trimTrailingNewlines(info.lyricFirst))).append("\n");

        // The second line belongs to the logged-in user, so its avatar comes from the stored user
        // info and may be absent.
        NewUserInfo myInfo = NewUserInfoUtil.getInstance().getUserInfo();
        CenterAlignImageSpan span2 = new CenterAlignImageSpan(HSingApplication.getInstance(), R.drawable.record_def_imge);
        spannableStringBuilder.append(Utils.createSpannable(span2, " ")).append(" ");
        if (myInfo != null && !TextUtils.isEmpty(myInfo.avatar)) {
            span2.url = myInfo.avatar;
            span2.borderWidth = ViewUtil.dpToPxApp(0.5f);
        }

        ForegroundColorSpan secondColorSpan = null;
        // State 0 dims the second line; states 1 and 2 draw it at full white, so state 2 dims
        // neither line.
        if (state == 0) {
            secondColorSpan = new ForegroundColorSpan(this.pureWhite30Color);
            span2.borderColor = this.pureWhite30Color;
        } else {
            secondColorSpan = new ForegroundColorSpan(this.pureWhiteColor);
            span2.borderColor = this.pureWhiteColor;
        }
        spannableStringBuilder.append(Utils.createSpannable(secondColorSpan, Utils.trimTrailingNewlines(info.lyricSecond)));
        this.tvLyrics1.setText(spannableStringBuilder);

        int iconSize = ViewUtil.dpToPxApp(20.0f);
        // Icons are drawn at 20 dp square, with half that size passed as the last argument.
        Utils.loadImageSpans(this.tvLyrics1, spannableStringBuilder, iconSize, iconSize, iconSize / 2);
        if (state == 1) {
            // getLayout is only usable after layout, so the scroll waits for the next pre-draw
            // pass.
            this.tvLyrics1.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removing the listener first makes the scroll happen once for this update and
                    // not on every later frame.
                    RecordJoinActivity.this.tvLyrics1.getViewTreeObserver().removeOnPreDrawListener(this);
                    Layout layout = RecordJoinActivity.this.tvLyrics1.getLayout();
                    // scroll so that the second singer's line starts at the top
                    int lineForOffset = layout.getLineForOffset(new StringBuffer(info.lyricFirst).append("\n ").length());
                    RecordJoinActivity.this.scrollView.scrollTo(0, layout.getLineBottom(lineForOffset));
                    // Returning false cancels the current drawing pass, so the next pass draws the
                    // view already at its scrolled position.
                    return false;
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while the user records or listens, without waiting for a wake lock.
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        setContentView(R.layout.record_activity_join);
        ButterKnife.bind(this);
        this.recordProgress.setOnClickListener(this);
        this.ivReRecord.setOnClickListener(this);
        this.ivComplete.setOnClickListener(this);
        this.playProgress.setOnClickListener(this);
        this.ivSongPlay.setOnClickListener(this);
        this.flSong.setOnClickListener(this);
        this.tvLyrics1.setOnClickListener(this);
        ToolBarUtil.setupTitleWithBackIcon(getToolbar(), this, "", getResources().getDrawable(R.drawable.selector_ab_back_btn), this.navigationClickListener, 0);
        ToolBarUtil.setStatusBarColor(this, 0);
        ToolBarUtil.applyDarkToolbarStyle(getToolbar());

        this.recordProgress.setMax(this.maxRecordTime);
        this.recordProgress.setProgress(0);
        this.playProgress.setProgress(0);
        this.ivProgressStatus.setImageResource(R.drawable.record_default);
        this.tvLyrics1.setTextColor(ContextCompat.getColor(getApplication(), R.color.color_cccccc));
        this.tvRecordDesc.setText(HSingApplication.getResString(R.string.sing_join_desc));

        this.recordControl.setListener(this);
        // The song to join comes from the "music_info" extra; its torrentId is used for both the
        // server request and the mix.
        this.musicInfo = (RecordMusicInfo) getIntent().getParcelableExtra("music_info");
        RecordMusicInfo info = this.musicInfo;
        if (info == null) {
            // Without the extra the screen cannot work, so it closes and shows a failure message.
            finish();
            showToast(R.string.record_fail);
            return;
        }
        updateLyricsView(info, 0);
        // Only the record ring shows a gap mark; the play ring gets none.
        this.recordProgress.setGapTimes(new int[]{4000});
        this.playProgress.setGapTimes(null);
        showLoading();
        // The loading dialog cannot be cancelled, so the user waits for the server reply, which
        // either fills in the song or closes the screen.
        this.loadingDialog.setCancelable(false);
        HttpsUtils.postDefault(ApiUtils.Comment.getBottleInfo(this.musicInfo.torrentId), new OnHttpsListener<BaseRes<SongInfo>>() {
            @Override
            public void onError(int requestCode, String message, int reqType, Object reqKey) {
                RecordJoinActivity.this.hideLoading();
                RecordJoinActivity.this.finish();
                RecordJoinActivity.this.showToast(R.string.record_fail);
            }

            @Override 
            public void onResult(int requestCode, BaseRes<SongInfo> baseRes, int reqType, Object reqKey) {
                RecordJoinActivity.this.hideLoading();
                SongInfo response_data = baseRes.response_data;
                // A song marked deleted closes the screen with its own message rather than the
                // generic failure.
                if (response_data != null && response_data.us_deleted == 1) {
                    RecordJoinActivity.this.finish();
                    RecordJoinActivity.this.showToast(R.string.song_deleted);
                    return;
                }
                if (response_data != null) {
                    SongInfo.UserSongInfo follow = response_data.follow;
                    // A reply without follow data is treated as a failure, even when main data is
                    // present.
                    if (follow != null) {
                        // Model 0 plays the main take, model 2 the follow take, and any other
                        // model leaves main null, which ends in the failure branch.
                        SongInfo.UserSongInfo main = response_data.model == 0 ? response_data.main : response_data.model == 2 ? response_data.follow : null;
                        if (main != null && !TextUtils.isEmpty(main.us_path)) {
                            if (main.us_deleted == 1) {
                                RecordJoinActivity.this.finish();
                                RecordJoinActivity.this.showToast(R.string.song_deleted);
                                return;
                            }
                            // The take is only played from here when the player is idle, but the
                            // metadata below is updated either way.
                            if (!RecordJoinActivity.this.isPlayerBusy()) {
                                RecordJoinActivity.this.musicInfo.path = main.us_path;
                                RecordMusicInfo current = RecordJoinActivity.this.musicInfo;
                                if (!TextUtils.isEmpty(current.path)) {
                                    RecordJoinActivity.this.playSongAt((int) RecordJoinActivity.this.musicInfo.uid, (int) RecordJoinActivity.this.musicInfo.torrentId, RecordJoinActivity.this.musicInfo.path, false, true);
                                    // If the caller was already playing this song, playback
                                    // resumes at its earlier position instead of from the start.
                                    if (RecordJoinActivity.this.musicInfo.isPlayIng && RecordJoinActivity.this.musicInfo.playTime > 0) {
                                        RecordJoinActivity.this.seekPlayer(RecordJoinActivity.this.musicInfo.playTime);
                                    }
                                }
                            }
                            RecordJoinActivity activity = RecordJoinActivity.this;
                            RecordMusicInfo recordInfo = activity.musicInfo;
                            // Title, lyrics and the other singer's identity come from the server,
                            // replacing what the intent carried, and the lyrics are redrawn.
                            recordInfo.artist = response_data.artist;
                            recordInfo.name = response_data.name;
                            recordInfo.songId = response_data.music_id;
                            recordInfo.lyricFirst = response_data.lyric_first;
                            recordInfo.lyricSecond = response_data.lyric_second;
                            recordInfo.uid = main.uid;
                            recordInfo.userAvatar = main.avatar;
                            recordInfo.userName = main.nick;
                            activity.updateLyricsView(recordInfo, 0);
                            return;
                        }
                        // A take with no path cannot be played or joined, so the screen closes.
                        RecordJoinActivity.this.finish();
                        RecordJoinActivity.this.showToast(R.string.record_fail);
                        return;
                    }
                }
                RecordJoinActivity.this.finish();
                RecordJoinActivity.this.showToast(R.string.record_fail);
            }
        });

        // Called after the request has been sent; it does not wait for the reply.
        showRecordGuide();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting here stops any recording still running when the screen is destroyed.
        this.recordControl.reset();
        if (this.dealThread != null) {
            this.dealThread.cancel();
            this.dealThread = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.recordControl.reset();
        // A stop while the screen is still active keeps the decoder so the accompaniment is not
        // decoded again; only an inactive screen cancels it.
        if (!isActive() && this.dealThread != null) {
            this.dealThread.cancel();
            this.dealThread = null;
        }
    }

    // Shows the first-time guide over the record button.
    public void showRecordGuide() {
        // The flag is only cleared when the guide is dismissed, so a guide that never reaches its
        // dismiss callback shows again next time.
        if ( this.recordProgress != null && LoginedSPUtil.getInstance().isFirstChorusRecord()) {
            final View target = this.recordProgress;
            target.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GuideBuilder builder = new GuideBuilder();
                    builder.setTargetView(target).setAlpha(0).setEnterAnimationId(R.anim.anim_enter_guide).setHighlightPadding(ViewUtil.dpToPxApp(30.0f)).setHighlightStyle(1);
                    builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                        @Override
                        public void onShown() {
                        }

                        @Override
                        public void onDismiss() {
                            LoginedSPUtil.getInstance().setFirstChorusRecord(false);
                        }
                    });
                    builder.addComponent(new SingGuideComponent());
                    // Auto dismiss lets a tap close the guide, which runs onDismiss and clears the
                    // first-time flag.
                    RecordJoinActivity.this.guide = builder.setAutoDismiss(true).createGuide();
                    RecordJoinActivity.this.guide.show(RecordJoinActivity.this);
                }
            }, 100L);
        }
    }

    // Decodes the accompaniment and, once recording is done, mixes it with the voice into an mp3.
    class DealThread implements AudioDecodeEvent {
        private String filePath;
        /**
         * -1 marks that no take has finished; setTorrentId replaces it with the song id.
         */
        private int torrentId = -1;
        /**
         * Set by cancel and read between blocks by the encoder loops and before starting an
         * encode.
         */
        private boolean cancelled = false;
        /**
         * Set by onDecoded; together with torrentId it decides when encodeAudio may run.
         */
        private boolean decoderReady = false;
        private Mp3SoftDecoding decoder;

        public DealThread(String path) {
            this.filePath = path;
            this.decoder = new Mp3SoftDecoding();
            try {
                // If opening fails, the screen shows a failure and closes, though the new
                // DealThread is still assigned by onSoundReady.
                this.decoder.open(path, true, this, false);
            } catch (Exception e) {
                e.printStackTrace();
                RecordJoinActivity.this.showToast(R.string.record_fail);
                RecordJoinActivity.this.finish();
            }
        }

        /**
         * Runs on the long-task pool and reads the decrypted accompaniment and the recorded PCM,
         * writing to Constants.encTempPath, which playback and the complete button then use. It
         * reports through onEncodeFinished both on success and on any exception, passing 0 as the
         * length on an exception. A cancelled encode is reported as failed.
         */
        private void encodeAudio() {
            // Encoding runs on the long-task pool so reading, level checks and mp3 encoding stay
            // off the UI thread.
            ThreadPool.getInstance().getLongPool().execute(new Runnable() {
                @Override
                public void run() {
                    FileChannel accompanyChannel = null;
                    FileChannel voiceChannel = null;
                    FileOutputStream fileOutputStream = null;
                    // 0 marks that no reverb was created, so the catch block only destroys one
                    // that exists.
                    long reverb = 0L;
                    boolean lameStarted = false;
                    try {
                        LogUtil.debug("hsing_jni", "lame init from DealThread" + Thread.currentThread().getId());
                        AudioJNI.startLameEncoder(44100, 2, 64);
                        // Recorded so the catch block shuts the encoder down only when it was
                        // started.
                        lameStarted = true;
                        byte[] mp3Buffer = new byte[4096];
                        // 2048 bytes hold 1024 little-endian 16-bit samples, the unit fed to the
                        // encoder per step.
                        ByteBuffer pcmBuffer = ByteBuffer.allocate(2048);
                        pcmBuffer.order(ByteOrder.LITTLE_ENDIAN);
                        accompanyChannel = new RandomAccessFile(Constants.decryptedAccompanyPath, "rw").getChannel();
                        voiceChannel = new FileInputStream(Constants.recordPcmTempPath).getChannel();
                        fileOutputStream = new FileOutputStream(Constants.encTempPath);

                        // total duration in milliseconds
                        long length = ((accompanyChannel.size() / 2) + voiceChannel.size()) * 1000 / 88200;
                        // Both scans read their channel to the end, which is why each channel is
                        // rewound to position 0 before its encode loop.
                        float accompanyLevel = DealThread.this.calculateAverageAmplitude(accompanyChannel);
                        float voiceLevel = DealThread.this.calculateAverageAmplitude(voiceChannel);
                        // the quieter part is amplified to the level of the louder one: 1 = accompaniment, 2 = voice
                        float gain = 1.0f;
                        int boostedPart = 0;
                        // When both levels are zero or less, gain stays 1 and boostedPart stays 0,
                        // so both parts are written unchanged.
                        if (accompanyLevel > 0.0f || voiceLevel > 0.0f) {
                            boostedPart = accompanyLevel < voiceLevel ? 1 : 2;
                            // Gain is the ratio of the louder level to the quieter one; e.g.
                            // accompaniment 4000 and voice 12000 give boostedPart 1 and gain 3.0.
                            gain = accompanyLevel < voiceLevel ? (voiceLevel * 1.0f) / accompanyLevel : (accompanyLevel * 1.0f) / voiceLevel;
                        }
                        byte[] pcmBytes = new byte[2048];
                        accompanyChannel.position(0L);
                        // Only full 2048-byte blocks are encoded; a shorter final block ends the
                        // loop, as does cancellation.
                        while (accompanyChannel.read(pcmBuffer) == 2048 && !DealThread.this.cancelled) {
                            pcmBuffer.rewind();
                            if (boostedPart == 1) {
                                int peak = 0;

                                while (pcmBuffer.position() < 2048) {
                                    // A first pass finds the block's largest amplified sample so
                                    // the whole block can be scaled by one factor.
                                    int amplified = (int) Math.abs(pcmBuffer.getShort() * gain);
                                    if (amplified > peak) {
                                        peak = amplified;
                                    }
                                }
                                pcmBuffer.rewind();

                                // scale down to avoid clipping
                                if (peak > 32767) {
                                    // E.g. a peak of 45,000 after gain gives a scale of about
                                    // 0.728, bringing that sample to 32,767 and scaling the rest
                                    // of the block by the same factor.
                                    float scale = 32767.0f / peak;
                                    while (pcmBuffer.position() < 2048) {
                                        short sample = (short) ((pcmBuffer.getShort() * gain) * scale);
                                        // getShort has already moved past the sample, so position
                                        // - 2 is its byte offset; the low byte is written first to
                                        // stay little-endian.
                                        pcmBytes[pcmBuffer.position() - 2] = (byte) (sample & 255);
                                        pcmBytes[(pcmBuffer.position() - 2) + 1] = (byte) ((sample >> 8) & 255);
                                    }
                                } else {
                                    while (pcmBuffer.position() < 2048) {
                                        short sample = (short) (pcmBuffer.getShort() * gain);
                                        pcmBytes[pcmBuffer.position() - 2] = (byte) (sample & 255);
                                        pcmBytes[(pcmBuffer.position() - 2) + 1] = (byte) ((sample >> 8) & 255);
                                    }
                                }
                            } else {
                                // A part that is not boosted is copied as read.
                                pcmBuffer.get(pcmBytes);
                            }
                            // Clearing resets position and limit so the next read fills the whole
                            // block.
                            pcmBuffer.clear();
                            // encodeLame returns how many mp3 bytes it placed in mp3Buffer, and
                            // only those are written.
                            fileOutputStream.write(mp3Buffer, 0, AudioJNI.encodeLame(pcmBytes, mp3Buffer));
                        }
                        // The voice is encoded after all accompaniment blocks, so the output holds
                        // the accompaniment followed by the voice, matching the summed length
                        // above.
                        voiceChannel.position(0L);
                        pcmBuffer.clear();
                        // Twice the mono block size, because each mono sample becomes a left and
                        // right pair before encoding.
                        byte[] stereoBytes = new byte[pcmBytes.length * 2];
                        reverb = AudioJNI.createReverb(4, 44100, 2);
                        // Same block, boost and clipping rules as the accompaniment loop, applied
                        // to the voice when boostedPart is 2.
                        while (voiceChannel.read(pcmBuffer) == 2048 && !DealThread.this.cancelled) {
                            pcmBuffer.rewind();
                            if (boostedPart == 2) {
                                int peak = 0;
                                while (pcmBuffer.position() < 2048) {
                                    int amplified = (int) Math.abs(pcmBuffer.getShort() * gain);
                                    if (amplified > peak) {
                                        peak = amplified;
                                    }
                                }
                                pcmBuffer.rewind();
                                if (peak > 32767) {
                                    float scale = 32767.0f / peak;
                                    while (pcmBuffer.position() < 2048) {
                                        short sample = (short) ((pcmBuffer.getShort() * gain) * scale);
                                        pcmBytes[pcmBuffer.position() - 2] = (byte) (sample & 255);
                                        pcmBytes[(pcmBuffer.position() - 2) + 1] = (byte) ((sample >> 8) & 255);
                                    }
                                } else {
                                    while (pcmBuffer.position() < 2048) {
                                        short sample = (short) (pcmBuffer.getShort() * gain);
                                        pcmBytes[pcmBuffer.position() - 2] = (byte) (sample & 255);
                                        pcmBytes[(pcmBuffer.position() - 2) + 1] = (byte) ((sample >> 8) & 255);
                                    }
                                }
                            } else {
                                pcmBuffer.get(pcmBytes);
                            }
                            pcmBuffer.clear();

                            // The voice is mono while the encoder was started for two channels, so
                            // it is widened to stereo and then given reverb in place.
                            AudioJNI.convertToStereo(pcmBytes, stereoBytes);
                            AudioJNI.applyReverb(reverb, stereoBytes, stereoBytes.length);
                            fileOutputStream.write(mp3Buffer, 0, AudioJNI.encodeLame(stereoBytes, mp3Buffer));
                        }
                        AudioJNI.destroyReverb(reverb);
                        // Clearing the handle and flag after release keeps the catch block from
                        // releasing them a second time if a later close throws.
                        reverb = 0L;
                        AudioJNI.shutdownLame();
                        lameStarted = false;
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        accompanyChannel.close();
                        voiceChannel.close();
                        // A cancelled encode still closes its files but reports failure, so the
                        // screen does not offer a partial file for review.
                        onEncodeFinished(!DealThread.this.cancelled, length);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (reverb != 0L) {
                            AudioJNI.destroyReverb(reverb);
                        }
                        if (lameStarted) {
                            AudioJNI.shutdownLame();
                        }
                        DealThread.this.closeQuietly(fileOutputStream);
                        DealThread.this.closeQuietly(accompanyChannel);
                        DealThread.this.closeQuietly(voiceChannel);
                        // Reports a failure with 0 length after releasing whatever native and file
                        // resources were opened before the error.
                        onEncodeFinished(false, 0L);
                    }
                }
            });
        }

        /**
         * Used only on the error path, where a close failure is printed and ignored so the
         * remaining closes still run.
         */
        private void closeQuietly(Closeable closeable) {
            if (closeable == null) {
                return;
            }
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void cancel() {
            // Frees the native decoder before raising the flag; the flag also blocks an encode
            // that would start later.
            this.decoder.free();
            this.cancelled = true;
        }

        @Override
        public void onDecoded() {
            // Decoding is complete, so the decoder is freed before the handshake below.
            this.decoder.free();
            // decoderReady and torrentId are set and checked under the same lock as in
            // setTorrentId. Whichever comes second, decoding finishing or a take finishing,
            // starts the encode, and one pair of them starts it only once.
            synchronized (this.decoder) {
                this.decoderReady = true;
                if (this.torrentId != -1 && !this.cancelled) {
                    encodeAudio();
                }
            }
        }

        // Average of the per-block peaks that are not below the mean peak; -1 on error.
        private float calculateAverageAmplitude(FileChannel fileChannel) {
            try {
                // 22050 bytes hold 11025 samples, so each read yields one peak per block of that
                // size.
                ByteBuffer buffer = ByteBuffer.allocate(22050);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                ArrayList<Short> peaks = new ArrayList<>();
                int peakSum = 0;
                int blockCount = 0;
                while (true) {
                    int read = fileChannel.read(buffer);
                    if (read > 0) {
                        buffer.rewind();
                        short peak = 0;

                        // read / 2 samples are scanned, so a block shorter than the buffer at the
                        // end of the file is measured correctly.
                        for (int remaining = read / 2; remaining > 0; remaining--) {
                            short sample = buffer.getShort();
                            if (Math.abs(sample) > peak) {
                                peak = (short) Math.abs(sample);
                            }
                        }
                        peaks.add(peak);
                        peakSum += peak;
                        blockCount++;
                        buffer.clear();
                    } else {
                        // A read of zero or less ends the scan; the mean of all block peaks
                        // becomes the threshold for the quiet blocks.
                        float meanPeak = (peakSum * 1.0f) / blockCount;
                        int index = 0;

                        int loudSum = 0;
                        while (index < peaks.size()) {
                            if (peaks.get(index) < meanPeak) {
                                peaks.remove(index);
                                // Stepping back after a removal keeps the index on the element
                                // that shifted into the removed slot.
                                index--;
                            } else {
                                loudSum += peaks.get(index);
                            }
                            index++;
                        }
                        // E.g. peaks 100, 300 and 500 have a mean of 300; 100 is dropped, leaving
                        // (300 + 500) / 2 = 400.
                        return (loudSum * 1.0f) / peaks.size();
                    }
                }
            } catch (Exception e) {
                return -1.0f;
            }
        }

        public void setTorrentId(int torrentId) {
            // Same lock and check as onDecoded, so whichever of the two arrives second starts the
            // encode.
            synchronized (this.decoder) {
                this.torrentId = torrentId;
                if (this.decoderReady && !this.cancelled) {
                    encodeAudio();
                }
            }
        }

        public void startDecode() {
            // If the file is missing, decoding is not started, so onDecoded never runs and
            // setTorrentId alone cannot start an encode.
            if (new File(this.filePath).exists()) {
                this.decoder.startDecoding();
            }
        }
    }
}
