/*
 * Runs a chorus recording screen: it fetches the chosen song part from the server, plays it as the
 * accompaniment and decodes it in the background with Mp3SoftDecoding, then records the user's
 * voice through AudioProcess and sets up an Mp3CompressionForCorrect for the take. The record ring
 * only starts a take once songDuration is non-zero, which onSoundReady sets after decoding begins,
 * and a Timer advances recordTime in 100 ms steps during the take. When a take stops, onFinished
 * and onDecoded together decide when the compressor may finish. The compressor's onComplete then
 * either resets the screen for takes under 4000 ms or switches to playback of the take on the play
 * ring. The complete button passes a copy of the song info that points at the take to
 * RecordEditActivity, and that screen's result is handed back before this one closes.
 */
package com.sq.record.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.ElvoTra.AudioProcess.AudioDecodeEvent;
import com.ElvoTra.AudioProcess.AudioProcess;
import com.ElvoTra.AudioProcess.ICompressionCallBack;
import com.ElvoTra.AudioProcess.Mp3CompressionForCorrect;
import com.ElvoTra.AudioProcess.Mp3SoftDecoding;
import com.ElvoTra.Package.XPlayerCallback;
import com.ElvoTra.Package.XRecorder;
import com.sq.record.entity.RecordMusicInfo;
import com.sq.record.ui.SweepCricleView;
import com.sq.song.entity.SongInfo;
import com.sq.view.guideview.Guide;
import com.sq.view.guideview.GuideBuilder;
import com.sq.view.guideview.SingGuideComponent;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicUmengReportActivity;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.ButtonUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.RCToast;
import com.yinlang.app.R;

import java.util.Timer;
import java.util.TimerTask;

public class RecorChorusActivity extends BasicUmengReportActivity implements XPlayerCallback, XRecorder.MicExceptionCB, AudioDecodeEvent, View.OnClickListener {
    /**
     * Static, so one value is seen by every instance; onCreate closes the screen when it is set,
     * and onStop and onDestroy clear it.
     */
    static boolean running;
    ActionMenuView action;
    FrameLayout flProgress;
    FrameLayout flSong;
    ImageView ivComplete;
    ImageView ivProgressStatus;
    ImageView ivReRecord;
    ImageView ivSongPlay;
    RecordMusicInfo musicInfo;
    AudioProcess audioProcess;
    Mp3CompressionForCorrect mp3Compressor;
    /**
     * Created in onCreate and opened in onSoundReady; its isFinished state decides whether a new
     * take starts paused and which callback tells the compressor to finish.
     */
    Mp3SoftDecoding softDecoder;
    SweepCricleView playProgress;
    /**
     * Kept apart from the inherited loadingDialog; it is shown non-cancelable while a stopped take
     * is being finished and is dismissed by the compressor's onComplete.
     */
    LoadingDialog encodingDialog;
    Toolbar realToolBar;
    SweepCricleView recordProgress;
    LinearLayout toolBar;
    TextView tvLyrics1;
    TextView tvRecordDesc;
    Timer recordTimer;
    private Guide guide;
    /**
     * Upper bound of the record ring in milliseconds, the same unit as recordTime, so the ring is
     * full at 60000 ms of recording.
     */
    int maxRecordMillis = 60000;
    /**
     * Duration reported by softDecoder. It stays 0 until onSoundReady has opened the
     * accompaniment, and 0 both blocks the record ring and makes a player error close the screen.
     */
    long songDuration = 0L;
    /**
     * Read by onFinished: false after a user stop means the take goes on to encoding, while true,
     * set in onStop and onDestroy, means the compressor is freed instead.
     */
    boolean cancelled = false;
    /**
     * Milliseconds of the current take, advanced by the timer thread; it becomes the play ring's
     * maximum and the duration handed to the edit screen.
     */
    long recordTime = 0L;
    int lyricsColor = ContextCompat.getColor(HSingApplication.getInstance(), R.color.pure_white);

    /**
     * After pausing, the accompaniment play icon comes back only if playback had moved past
     * position 0.
     */
    @Override
    public void pausePlayer() {
        super.pausePlayer();
        if (this.getPlayerPosition() > 0) {
            this.ivSongPlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * As in pausePlayer, the play icon returns after a stop only when something had already been
     * played.
     */
    @Override
    public void stopPlayer() {
        super.stopPlayer();
        if (this.getPlayerPosition() > 0) {
            this.ivSongPlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void startReport() {
        ReportUtil.reportClick(332);
    }

    @Override
    protected boolean useLightStatusBar() {
        return false;
    }

    @Override
    protected void stopReport() {

    }

    /**
     * Shows the sing guide around the record ring only while the first-sing flag is set. It is
     * posted 100 ms later on the ring view's queue, and dismissing it clears the flag so later
     * visits skip it.
     */
    public void showSingGuide() {
        final View view = this.recordProgress;
        if (view != null && LoginedSPUtil.getInstance().isFirstSing()) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GuideBuilder builder = new GuideBuilder();
                    builder.setTargetView(view).setAlpha(0)
                            .setEnterAnimationId(R.anim.anim_enter_guide).setHighlightPadding(ViewUtil.dpToPxApp(30.0F)).setHighlightStyle(1);
                    builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                        @Override
                        public void onShown() {
                        }

                        @Override
                        public void onDismiss() {
                            LoginedSPUtil.getInstance().setFirstSing(false);
                        }
                    });
                    builder.addComponent(new SingGuideComponent());
                    guide = builder.createGuide();
                    guide.show(RecorChorusActivity.this);
                }
            }, 100L);
        }
    }

    /**
     * Called once the player has the accompaniment as a local file. On a pool thread it opens and
     * starts softDecoder on that file, then on the UI thread stores the duration, resets the ring
     * and hides the loading dialog. The songDuration == 0 check lets only the first ready file be
     * decoded, and isActive stops a closing screen from starting work. If opening fails,
     * record_fail is shown and the screen closes.
     */
    @Override
    public void onSoundReady(String localPath) {
        super.onSoundReady(localPath);
        final String fileString = localPath;
        ThreadPool.getInstance().executeLong(new Runnable() {
            @Override
            public void run() {
                if (softDecoder != null && songDuration == 0L && isActive()) {
                    try {
                        RecorChorusActivity.this.softDecoder.open(fileString, true, RecorChorusActivity.this, false);
                        softDecoder.startDecoding();
                        RecorChorusActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                songDuration = softDecoder.getDuration();
                                recordProgress.setProgress(0);
                                hideLoading();
                            }
                        });
                    } catch (Exception e) {
                        RecorChorusActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                showToast(R.string.record_fail);
                            }
                        });
                        RecorChorusActivity.this.finish();
                    }
                }
            }
        });
    }

    /**
     * Called when voice recording stops, with the work moved to the UI thread where every other
     * change to audioProcess and mp3Compressor also happens. After a user stop it shows the
     * blocking encoding dialog, stops and drops audioProcess and asks the compressor to stop.
     * After a teardown the compressor is only freed.
     */
    @Override
    public boolean onFinished(boolean success) {
        RecorChorusActivity.this.runOnUiThread(() -> {
            if (!isFinishing()) {
                if (!cancelled) {
                    encodingDialog.setCancelable(false);
                    encodingDialog.show();
                    audioProcess.stop(true);
                    audioProcess = null;
                    mp3Compressor.requestStop();
                    // If decoding has already ended, no more input will come and the compressor
                    // can finish now; otherwise onDecoded finishes it when decoding ends.
                    if (softDecoder.isFinished()) {
                        mp3Compressor.requestFinish();
                        mp3Compressor = null;
                    }
                } else {
                    // Teardown path: mp3Compressor may already be null here, because onStop and
                    // onDestroy free it before they stop audioProcess.
                    audioProcess = null;
                    if (mp3Compressor != null) {
                        mp3Compressor.free();
                    }
                    mp3Compressor = null;
                }
            }
        });
        return false;
    }

    @Override
    public void onMicException() {

    }

    /**
     * When the player reaches the end, the play ring is filled and the status icon switches back
     * to play.
     */
    @Override
    public void onComplete() {
        super.onComplete();
        RecorChorusActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                playProgress.setProgress(playProgress.getMaxProgress());
                ivProgressStatus.setImageResource(R.drawable.record_paly);
            }
        });
    }

    /**
     * Request 1001 is the edit screen started by ivComplete; its result code is passed on to this
     * screen's caller and this screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ReportUtil.reportClick(339);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Builds the edit request from musicInfo.clone(), with model 3, the take's file path
            // in the work directory and recordTime as the duration. An exception anywhere in this
            // block is ignored and nothing is started.
            case R.id.ivComplete:
                try {
                    ReportUtil.reportClick(338);
                    RecordMusicInfo editInfo = musicInfo.clone();
                    editInfo.model = 3;
                    editInfo.recordPath = Constants.workDir + "music.hsing";
                    editInfo.duration = (int) recordTime;
                    Intent intent = new Intent(this, RecordEditActivity.class);
                    intent.putExtra("param_record_info", editInfo);
                    ActivityUtil.startActivityForResultWithFlags(this, intent, 1001);
                    break;
                } catch (Exception unused) {

                }
                break;
            // Puts the UI back in its pre-record state: record ring shown at 0, playback controls
            // hidden and the accompaniment play icon back. The compressor callback also clicks
            // this button to discard takes that are too short.
            case R.id.ivReRecord:
                ReportUtil.reportClick(337);
                stopPlayer();
                recordProgress.setVisibility(View.VISIBLE);
                ivProgressStatus.setImageResource(R.drawable.record_default);
                recordProgress.setProgress(0);
                playProgress.setVisibility(View.GONE);
                ivReRecord.setVisibility(View.GONE);
                ivComplete.setVisibility(View.GONE);
                ivSongPlay.setVisibility(View.VISIBLE);
                break;
            // Starts the accompaniment preview, but only when no take is being recorded.
            case R.id.ivSongPlay:
                if (audioProcess == null) {
                    ivSongPlay.setVisibility(View.GONE);
                    playSong((int) musicInfo.uid, (int) musicInfo.torrentId, musicInfo.path, false);
                    break;
                }
                break;
            // Tapping the song area or the lyrics toggles the accompaniment preview, but only
            // outside a take. A visible play icon means the preview is stopped, so it starts;
            // otherwise the preview stops.
            case R.id.flSong:
            case R.id.tvLyrics1:
                if (audioProcess == null) {
                    if (ivSongPlay.getVisibility() == View.VISIBLE) {
                        ivSongPlay.setVisibility(View.GONE);
                        playSong((int) musicInfo.uid, (int) musicInfo.torrentId, musicInfo.path, false);
                        break;
                    } else {
                        stopPlayer();
                        break;
                    }
                }
                break;
            // Toggles playback of the recorded take. Resuming also calls playSource on music.hsing
            // in the work directory.
            case R.id.playProgress:
                if (isPlayerBusy()) {
                    ivProgressStatus.setImageResource(R.drawable.record_paly);
                    pausePlayer();
                } else {
                    ivProgressStatus.setImageResource(R.drawable.record_pause);
                    resumePlayer();
                    playSource(Constants.workDir + "music.hsing");
                }
                break;
            // Without microphone permission (request code 100) the click just returns. Otherwise
            // the ring refuses to start until the accompaniment duration is known and ignores fast
            // double taps. It then either stops the running take or starts a new one.
            case R.id.recordProgress:
                if (requestRecordAudioPermission(100)) {
                    if (songDuration == 0L) {
                        // accompaniment not decoded yet
                        showLoading();
                        loadingDialog.setCancelable(true);
                        showToast(R.string.load_more);
                        break;
                    } else if (!ButtonUtils.isFastDoubleClick(R.id.recordProgress)) {
                        // A take is running, so this is a user stop: cancelled is false, so
                        // onFinished will go on to encoding, and the timer is stopped so
                        // recordTime freezes at the take's length.
                        if (audioProcess != null) {
                            cancelled = false;
                            audioProcess.stop(true);
                            recordTimer.cancel();
                            recordTimer = null;
                            break;
                        } else {
                            // Starts a new take: the preview stops and a new AudioProcess begins,
                            // paused at once if decoding has already ended, as onDecoded does when
                            // decoding ends during a take. recordTime restarts at 0.
                            ReportUtil.reportClick(333);
                            stopPlayer();
                            ivSongPlay.setVisibility(View.GONE);
                            audioProcess = new AudioProcess();
                            audioProcess.start(RecorChorusActivity.this, 0, RecorChorusActivity.this, false, 0L, null);
                            audioProcess.setPaused(softDecoder.isFinished());
                            ivProgressStatus.setImageResource(R.drawable.record_stop);
                            recordTime = 0L;
                            mp3Compressor = new Mp3CompressionForCorrect();
                            // The compressor is set up at 44100 Hz, and its onComplete decides
                            // what becomes of the finished take.
                            mp3Compressor.init(0, 44100, 0, 1.0F, 1.0F, new ICompressionCallBack() {
                                @Override
                                public void onProgress(int i) {
                                }

                                @Override
                                public void onComplete() {
                                    RecorChorusActivity.this.runOnUiThread(() -> {
                                        encodingDialog.dismiss();
                                        // Takes under 4000 ms are dropped through the re-record
                                        // button. For example, a stop after 35 timer ticks leaves
                                        // recordTime at 3500 and shows the short-time toast, while
                                        // 45 ticks give 4500 and a play ring whose maximum is
                                        // 4500.
                                        if (recordTime < 4000) {
                                            ReportUtil.reportClick(335);
                                            ivReRecord.callOnClick();
                                            RCToast.show(HSingApplication.getInstance(), HSingApplication.getResString(R.string.record_short_time));
                                        } else {
                                            ReportUtil.reportClick(334);
                                            recordProgress.setVisibility(View.GONE);
                                            playProgress.setVisibility(View.VISIBLE);
                                            playProgress.setMax((int) recordTime);
                                            playProgress.setProgress(0);
                                            ivReRecord.setVisibility(View.VISIBLE);
                                            ivComplete.setVisibility(View.VISIBLE);
                                            ivProgressStatus.setImageResource(R.drawable.record_paly);
                                            // Runs the playProgress branch of onClick, which with
                                            // the player idle starts playing the new take at once.
                                            playProgress.callOnClick();
                                        }
                                    });
                                }
                            }, 0);
                            // Any leftover timer is cancelled so that only one timer advances
                            // recordTime.
                            if (recordTimer != null) {
                                recordTimer.cancel();
                                recordTimer = null;
                            }
                            // counts the recorded time in 100 ms steps
                            recordTimer = new Timer();
                            recordTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    RecorChorusActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            recordProgress.setProgress((int) recordTime);
                                        }
                                    });
                                    // Advanced on the timer thread by 100 per tick, so after n
                                    // ticks recordTime holds 100 times n milliseconds.
                                    recordTime += 100L;
                                }
                            }, 0, 100);
                            break;
                        }
                    } else {
                        break;
                    }
                } else {
                    return;
                }
            default:
                break;
        }
    }

    /**
     * Binds views and listeners, then checks the music_info extra: if it is missing or the running
     * flag is set, the screen closes with record_fail. It then keeps a non-cancelable loading
     * dialog up while the song info is fetched by torrentId, and finally offers the sing guide.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // keep the screen on
        getWindow().getAttributes().flags |= 128;
        setContentView(R.layout.record_activity_chorus);
        ButterKnife.bind(this);
        ivReRecord.setOnClickListener(this);
        recordProgress.setOnClickListener(this);
        playProgress.setOnClickListener(this);
        ivComplete.setOnClickListener(this);
        ivSongPlay.setOnClickListener(this);
        flSong.setOnClickListener(this);
        tvLyrics1.setOnClickListener(this);
        tvLyrics1.setTextColor(lyricsColor);
        ToolBarUtil.setupTitleWithBackIcon(getToolbar(), this, "", getResources().getDrawable(R.drawable.selector_ab_back_btn), navigationClickListener, 0);
        ToolBarUtil.setStatusBarColor(this, 0);
        ToolBarUtil.applyDarkToolbarStyle(getToolbar());
        ivProgressStatus.setImageResource(R.drawable.record_default);
        tvRecordDesc.setText(HSingApplication.getResString(R.string.sing_chorus_desc));
        musicInfo = getIntent().getParcelableExtra("music_info");
        if (musicInfo == null || running) {
            finish();
            showToast(R.string.record_fail);
            return;
        }
        showSongInfo(musicInfo);
        recordProgress.setMax(maxRecordMillis);
        recordProgress.setProgress(0);
        playProgress.setGapTimes(null);
        softDecoder = new Mp3SoftDecoding();
        encodingDialog = new LoadingDialog(this);
        encodingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        showLoading();
        loadingDialog.setCancelable(false);
        HttpsUtils.postDefault(ApiUtils.Comment.getBottleInfo(musicInfo.torrentId), new OnHttpsListener<BaseRes<SongInfo>>() {
            @Override
            public void onError(int code, String msg, int requestId, Object extra) {
                hideLoading();
                finish();
                showToast(R.string.record_fail);
            }

            @Override
            public void onResult(int code, BaseRes<SongInfo> result, int requestId, Object extra) {
                hideLoading();
                SongInfo songInfo = result.response_data;
                if (songInfo != null && songInfo.us_deleted == 1) {
                    finish();
                    showToast(R.string.song_deleted);
                    return;
                }
                if (songInfo != null && (songInfo.follow) != null) {
                    // model 1 uses the main part, model 3 the follow part
                    SongInfo.UserSongInfo userInfo = songInfo.follow;
                    int model = songInfo.model;
                    if (model == 1) {
                        userInfo = songInfo.main;
                    } else if (model != 3) {
                        userInfo = null;
                    }
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.us_path)) {
                        if (userInfo != null && !TextUtils.isEmpty(userInfo.us_path)) {
                            // The part is played only when the player is idle, and it jumps to the
                            // caller's saved playTime if the caller marked the song as playing.
                            if (!isPlayerBusy()) {
                                musicInfo.path = userInfo.us_path;
                                if (!TextUtils.isEmpty(musicInfo.path)) {
                                    playSongAt((int) musicInfo.uid, (int) musicInfo.torrentId, musicInfo.path, false, true);
                                    if (musicInfo.isPlayIng && musicInfo.playTime > 0) {
                                        seekPlayer(musicInfo.playTime);
                                    }
                                }
                            }
                            // The server's values replace those from the intent, including uid,
                            // which the preview buttons later pass to playSong.
                            musicInfo.artist = songInfo.artist;
                            musicInfo.name = songInfo.name;
                            musicInfo.songId = songInfo.music_id;
                            musicInfo.lyricFirst = songInfo.lyric_first;
                            musicInfo.lyricSecond = songInfo.lyric_second;
                            musicInfo.uid = userInfo.uid;
                            musicInfo.userAvatar = userInfo.avatar;
                            musicInfo.userName = userInfo.nick;
                            showSongInfo(musicInfo);
                            return;
                        }
                        finish();
                        showToast(R.string.record_fail);
                        return;
                    }
                    finish();
                    showToast(R.string.record_fail);
                    return;
                }
                finish();
                showToast(R.string.record_fail);
            }
        });
        showSingGuide();
    }

    /**
     * cancelled is set before audioProcess is stopped, so its onFinished frees the compressor
     * instead of encoding. Each field is nulled after release, so the same work already done in
     * onStop for a finishing screen is not repeated.
     */
    @Override
    protected void onDestroy() {
        running = false;
        if (softDecoder != null) {
            softDecoder.free();
            softDecoder = null;
        }
        if (mp3Compressor != null) {
            mp3Compressor.free();
            mp3Compressor = null;
        }
        if (audioProcess != null) {
            cancelled = true;
            audioProcess.stop(true);
            audioProcess = null;
        }
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * When the activity is finishing, the decoder, compressor, recording and timer are released
     * here, as soon as the screen is left, rather than waiting for onDestroy.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (isFinishing()) {
            running = false;
            if (softDecoder != null) {
                softDecoder.free();
                softDecoder = null;
            }
            if (mp3Compressor != null) {
                mp3Compressor.free();
                mp3Compressor = null;
            }
            if (audioProcess != null) {
                cancelled = true;
                audioProcess.stop(true);
                audioProcess = null;
            }
            if (recordTimer != null) {
                recordTimer.cancel();
                recordTimer = null;
            }
        }
    }

    /**
     * Decoding has ended: a running take is paused, and if recording has already stopped
     * (audioProcess is null) the compressor is told to finish. That is the other half of the check
     * in onFinished.
     */
    @Override
    public void onDecoded() {
        RecorChorusActivity.this.runOnUiThread(() -> {
            if (audioProcess != null) {
                audioProcess.setPaused(true);
            }
            if (mp3Compressor != null) {
                if (audioProcess == null) {
                    mp3Compressor.requestFinish();
                    mp3Compressor = null;
                }
            }
        });
    }

    /**
     * Sets the toolbar title to the song name, and the lyrics to the two lines joined by a
     * newline, each with trailing newlines trimmed; a null info changes nothing.
     */
    public void showSongInfo(RecordMusicInfo info) {
        if (info == null) {
            return;
        }
        ToolBarUtil.setTitleText(getToolbar(), info.name);
        tvLyrics1.setText(Utils.formatNonNull("%s\n%s", Utils.trimTrailingNewlines(info.lyricFirst), Utils.trimTrailingNewlines(info.lyricSecond)));
    }

    /**
     * A player error closes the screen only before the accompaniment duration is known; later
     * errors leave the screen open.
     */
    @Override
    public void onError(String message, int songId, String source) {
        super.onError(message, songId, source);
        if (songDuration == 0L) {
            showToast(R.string.record_fail);
            finish();
        }
    }

    /**
     * Copies the player's position and length onto the play ring, posted to the UI thread before
     * the view is touched.
     */
    @Override
    public void onProgress(final long position, final long duration) {
        super.onProgress(position, duration);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playProgress.setMax((int) duration);
                playProgress.setProgress((int) position);
            }
        });
    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onProgress(long currrentProcessTimeStamp) {

    }


    /**
     * When the started track is this song and a resume point exists, playback jumps to it; the
     * accompaniment play icon is hidden for any start.
     */
    @Override
    public void onStart(int trackId, String fileName) {
        super.onStart(trackId, fileName);
        if (musicInfo != null && musicInfo.torrentId == trackId && musicInfo.playTime > 0) {
            seekPlayer(musicInfo.playTime);
        }
        runOnUiThread(new Runnable() {
            public void run() {
                ivSongPlay.setVisibility(View.GONE);
            }
        });
    }
}
