package com.sq.record.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sq.record.entity.RecordMusicInfo;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicUmengReportActivity;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.SingerInfo;
import com.quavovo.hsing.model.SoundBottleItem;
import com.quavovo.hsing.model.UserTimelineItem;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SoundBottleUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.yinlang.app.R;

import java.util.List;

/**
 * Screen for adding a description to a recording and publishing it. Of the sound-bottle callbacks,
 * only onUploadSong does any work; the other callbacks are left empty.
 */
public class RecordEditActivity extends BasicUmengReportActivity implements SoundBottleUtil.OnSoundBottleCallback,
        View.OnClickListener {

    @BindView(R.id.action)
    ActionMenuView action;

    @BindView(R.id.real_tool_bar)
    Toolbar realToolBar;

    @BindView(R.id.tool_bar)
    LinearLayout toolBar;

    @BindView(R.id.tvSongTitle)
    TextView tvSongTitle;

    @BindView(R.id.ivPlayStatus)
    ImageView ivPlayStatus;

    @BindView(R.id.lavPlayStatus)
    LottieAnimationView lavPlayStatus;

    @BindView(R.id.ivAvatarTa)
    BorderRoundImageView ivAvatarTa;

    @BindView(R.id.ivAvatarMe)
    BorderRoundImageView ivAvatarMe;

    @BindView(R.id.flSingUser)
    FrameLayout flSingUser;

    @BindView(R.id.tvDesc)
    EditText tvDesc;

    /**
     * Starting value only. onCreate replaces it with R.integer.record_edit_desc, and
     * afterTextChanged reads whichever value is current.
     */
    int maxDescLength = 100;

    @Override
    protected boolean useLightStatusBar() {
        return false;
    }

    RecordMusicInfo musicInfo;

    @Override
    public void onCheckResult(boolean isOk) {

    }

    @Override
    public void onBottleList(boolean isOk, int count, List<SoundBottleItem> bottleItems) {

    }

    @Override
    public void onDeleteSong(boolean isOk, int singId, Object extra) {

    }

    @Override
    public void onSongOperated(boolean isOk, int type, Object extra) {

    }

    @Override
    public void onSingTopRank(boolean isOk, List<SingerInfo> singerInfos, int singId) {

    }

    @Override
    public void onUserTimeline(boolean isOk, int userId, List<UserTimelineItem> items) {

    }

    /**
     * On success, the toast text depends on the model (2, 3, or any other). Either way,
     * dismissLoadingDialog then runs the dismiss listener set by the publish button, which sets
     * RESULT_OK and finishes.
     */
    @Override
    public void onUploadSong(boolean isOk, int errCode, String errMsg, int audioType, Object extra) {
        if (isOk) {
            if (musicInfo.model == 2) {
                showToast(R.string.record_upload_success_join);
            } else if (musicInfo.model == 3) {
                showToast(R.string.record_upload_success_chorus);
            } else {
                showToast(R.string.record_upload_success);
            }
        } else {
            // On failure the dismiss listener is cleared first, so dismissing the dialog leaves
            // the screen open for another try and does not report RESULT_OK.
            if (loadingDialog != null) {
                loadingDialog.setOnDismissListener(null);
            }
            showToast(R.string.publish_fail);
        }
        dismissLoadingDialog();
    }

    @Override
    public void onPlayStarted(int soundType, String pathFile) {
        super.onPlayStarted(soundType, pathFile);
        // This may be called off the UI thread, so the view updates are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ivPlayStatus.setImageResource(R.drawable.record_edit_pause);
                lavPlayStatus.f();
            }
        });
    }

    /**
     * Views are updated directly here, unlike onPlayStarted, so this must be called on the UI
     * thread.
     */
    @Override
    public void onPlayCompleted() {
        super.onPlayCompleted();
        ivPlayStatus.setImageResource(R.drawable.record_edit_play);
        lavPlayStatus.e();
    }

    /**
     * Empty override, so the base implementation does not run for this screen.
     */
    @Override
    protected void registerCloseRcReceiver() {

    }

    @Override
    public void stopPlayer() {
        super.stopPlayer();
        ivPlayStatus.setImageResource(R.drawable.record_edit_play);
        lavPlayStatus.e();
    }

    @Override
    protected void initPlayer() {
        // This can run before onCreate has stored musicInfo, so it is read from the intent here.
        // If the extra is missing, nothing is reported.
        if (musicInfo == null) {
            musicInfo = getIntent().getParcelableExtra("param_record_info");
        }
        if (musicInfo == null) {
            return;
        }
        // Models 2 and 3 report 340, models 0 and 1 report 402, and any other model reports
        // nothing.
        switch (musicInfo.model) {
            case 2:
            case 3:
                ReportUtil.reportClick(340);
                break;
            case 0:
            case 1:
                ReportUtil.reportClick(402);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are inflated into the toolbar's ActionMenuView rather than the menu passed in. The
        // publish button is the ivSend TextView inside the action_desc item's custom view.
        getMenuInflater().inflate(R.menu.menu_record_edit, action.getMenu());
        MenuItem item = action.getMenu().findItem(R.id.action_desc);
        TextView textView = item.getActionView().findViewById(R.id.ivSend);
        textView.setText(HSingApplication.getResString(R.string.publish));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog();
                // The listener is set before uploadSong starts, so the dismiss in onUploadSong
                // finishes the screen on success.
                loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        setResult(RESULT_OK);
                        finish(); // finish activity
                    }
                });
                // The description is taken at the moment of the tap, so later edits are not
                // uploaded.
                musicInfo.recordDesc = tvDesc.getText().toString();
                SoundBottleUtil.getInstance().uploadSong(musicInfo);
                switch (musicInfo.model) {
                    case 2:
                    case 3:
                        ReportUtil.reportClick(343);
                        break;
                    case 0:
                    case 1:
                        ReportUtil.reportClick(405);
                        break;
                    default:
                        break;
                }

            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_activity_edit);
        ButterKnife.bind(this);
        ivPlayStatus.setOnClickListener(this);
        tvDesc.setOnClickListener(this);
        ToolBarUtil.initToolBar(getToolbar(), this, HSingApplication.getResString(R.string.publish),
                getResources().getDrawable(R.drawable.selector_ab_back_btn), navigationClickListener, 0);
        ToolBarUtil.setStatusBar(this, 0);
        ToolBarUtil.adjustToolBar(getToolbar());

        // The hint is one space carrying the icon span (range 0 to 1), then a space and the tip
        // text. The exclusive span does not grow over the text appended after it.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(" ");
        ImageSpan imageSpan = new ImageSpan(HSingApplication.getInstance(), R.drawable.record_edit_hit_icon, ImageSpan.ALIGN_BASELINE);
        builder.setSpan(imageSpan, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(" ").append(HSingApplication.getResString(R.string.record_desc_tips));
        tvDesc.setHint(builder);
        maxDescLength = getResources().getInteger(R.integer.record_edit_desc);
        ivPlayStatus.setImageResource(R.drawable.record_edit_play);
        // Without the record extra the screen closes at once. It returns before addCallback, so no
        // upload callback is registered.
        musicInfo = getIntent().getParcelableExtra("param_record_info");
        if (musicInfo == null) {
            finish();
            return;
        }
        tvSongTitle.setText(musicInfo.name);
        // Avatars are shown only for models 2 and 3. The user's own avatar is skipped when no user
        // info is loaded.
        if (musicInfo.model == 2 || musicInfo.model == 3) {
            NewUserInfo userInfo = NewUserInfoUtil.getInstance().getUserInfo();
            if (userInfo != null) {
                ImageLoader.getInstance().displayImage(userInfo.avatar, ivAvatarMe);
            }
            ImageLoader.getInstance().displayImage(musicInfo.userAvatar, ivAvatarTa);
        }
        SoundBottleUtil.getInstance().addCallback(this);
    }

    @Override
    public void onBackPressed() {
        // Leaving asks for confirmation first. Showing the dialog reports 344 or 406, and
        // confirming reports 345 or 407.
        RcConfirmDialog rcConfirmDialog = new RcConfirmDialog(this);
        rcConfirmDialog.setMessage(HSingApplication.getResString(R.string.record_no_save));
        rcConfirmDialog.setMessageGravity(Gravity.CENTER);
        rcConfirmDialog.setNegativeButton(HSingApplication.getResString(R.string.cancel), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                dialog.dismiss();
            }
        });
        rcConfirmDialog.setPositiveButton(HSingApplication.getResString(R.string.confirm1), new GTDialogInterface.OnClickListener() {
            @Override
            public void onClick(RcDialog dialog, int which) {
                // Finishes without setResult, so the caller gets the default result rather than
                // RESULT_OK.
                dialog.dismiss();
                finish();
                switch (musicInfo.model) {
                    case 2:
                    case 3:
                        ReportUtil.reportClick(345);
                        break;
                    case 0:
                    case 1:
                        ReportUtil.reportClick(407);
                        break;
                    default:
                        break;
                }
            }
        });
        rcConfirmDialog.show();
        switch (musicInfo.model) {
            case 2:
            case 3:
                ReportUtil.reportClick(344);
                break;
            case 0:
            case 1:
                ReportUtil.reportClick(406);
                break;
            default:
                break;
        }
    }

    /**
     * Called from the binding's onTextChanged, not from a TextWatcher afterTextChanged. Reaching
     * the limit trims the text to maxDescLength - 1. For example, with a limit of 100, typing the
     * 100th character cuts back to 99 characters and the toast shows 99.
     */
    public void afterTextChanged(Editable s) {
        int len = s.length();
        if (len >= maxDescLength) {
            // The delete fires the watcher again, but the length is now below the limit, so it
            // does not loop.
            s.delete(maxDescLength - 1, s.length());
            showToast(Utils.format(HSingApplication.getResString(R.string.max_input_mum),
                    new Object[]{maxDescLength - 1}));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addCallback in onCreate, so this activity gets no further upload callbacks.
        SoundBottleUtil.getInstance().removeCallback(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPlayStatus: {
                // Models 2 and 3 check isPlayerBusy and start with playSource. All other models
                // check isPlaying and start with loadSource. Either way, the player is paused
                // before the recording starts.
                switch (musicInfo.model) {
                    case 2:
                    case 3:
                        if (isPlayerBusy()) {
                            stopPlayer();
                        } else {
                            pausePlayer();
                            playSource(musicInfo.recordPath);
                            ReportUtil.reportClick(342);
                        }
                        break;
                    default:
                        if (isPlaying()) {
                            stopPlayer();
                        } else {
                            pausePlayer();
                            loadSource(musicInfo.recordPath);
                            ReportUtil.reportClick(404);
                        }
                        break;
                }
            }
            break;
            case R.id.tvDesc: {
                switch (musicInfo.model) {
                    case 2:
                    case 3:
                        ReportUtil.reportClick(341);
                        break;
                    case 0:
                    case 1:
                        ReportUtil.reportClick(403);
                        break;
                    default:
                        break;
                }

                // The tap is reported by model before the keyboard is shown.
                InputMethodUtils.showSoftInput(tvDesc);
            }
            break;
            default:
                break;
        }
    }
}
