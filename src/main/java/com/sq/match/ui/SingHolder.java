package com.sq.match.ui;

import JNI.pack.HeartMatchJNI;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.km.base.ui.BaseView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sq.TriangleDrawable;
import com.sq.match.MatchCore;
import com.sq.match.entity.MatchResult;
import com.sq.match.entity.Music;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.ui.face.Face;
import com.quavovo.hsing.ui.face.FaceDialogFragment;
import com.quavovo.hsing.ui.face.FaceLayout;
import com.quavovo.hsing.ui.face.FaceManager;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.quavovo.hsing.views.CircleProgressView;
import com.quavovo.hsing.views.DrawableCenterTextView;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;
import com.yinlang.app.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class SingHolder implements View.OnClickListener{

    @Bind(R.id.tvCountTime)
    TextView tvCountTime;
    @Bind(R.id.tvLikeSound)
    TextView tvLikeSound;
    @Bind(R.id.lottieMe)
    LottieAnimationView lottieMe;
    @Bind(R.id.lottieTa)
    LottieAnimationView lottieTa;
    @Bind(R.id.ivLike)
    ImageView ivLike;
    @Bind(R.id.flMe)
    FrameLayout flMe;
    @Bind(R.id.llUser)
    RelativeLayout llUser;
    @Bind(R.id.ivMe)
    BorderRoundImageView ivMe;
    @Bind(R.id.ivTa)
    BorderRoundImageView ivTa;
    @Bind(R.id.tvFace)
    DrawableCenterTextView tvFace;
    @Bind(R.id.ivTaCarton)
    ImageView ivTaCarton;
    @Bind(R.id.ivMeCarton)
    ImageView ivMeCarton;
    @Bind(R.id.lavFaceTa)
    LottieAnimationView lavFaceTa;
    @Bind(R.id.lavFaceMe)
    LottieAnimationView lavFaceMe;
    @Bind(R.id.lavBumpTa)
    LottieAnimationView lavBumpTa;
    @Bind(R.id.lavBumpMe)
    LottieAnimationView lavBumpMe;
    @Bind(R.id.tvMeName)
    TextView tvMeName;
    @Bind(R.id.tvSongStatu)
    TextView tvSongStatu;
    @Bind(R.id.tvTaName)
    TextView tvTaName;
    @Bind(R.id.tvSongDesc)
    TextView tvSongDesc;
    @Bind(R.id.tvLyrics1)
    TextView tvLyrics1;
    @Bind(R.id.tvLyrics2)
    TextView tvLyrics2;
    @Bind(R.id.scrollView)
    ScrollView scrollView;
    @Bind(R.id.lottie_ai_xin)
    LottieAnimationView lottieAiXin;
    @Bind(R.id.ivDown)
    ImageView ivDown;
    @Bind(R.id.tvSongInfo)
    TextView tvSongInfo;
    @Bind(R.id.llLikeSound)
    LinearLayout llLikeSound;
    @Bind(R.id.llSongInfo)
    LinearLayout llSongInfo;
    @Bind(R.id.ivSingProgress)
    CircleProgressView ivSingProgress;
    @Bind(R.id.llBottom)
    LinearLayout llBottom;
    CountDownTimer countDownTimer;
    /**
     * Milliseconds. This 30 s default holds until setMusic supplies the real length.
     */
    int singDuration = 30 * 1000;
    /**
     * These four flags are only ever set to true in this class, so one holder serves one match.
     */
    boolean singingMe;
    boolean singingTa;
    boolean bumpedMe;
    boolean bumpedTa;
    FaceDialogFragment faceDialog;
    /**
     * RGB_565 halves bitmap memory compared with ARGB_8888 but drops transparency.
     */
    DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .c(R.drawable.cartoon_avatar_9)
            .a(R.drawable.cartoon_avatar_9)
            .b(R.drawable.cartoon_avatar_9)
            .imageScaleType(ImageScaleType.EXACTLY)
            .a(true).b(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();
    BaseView baseView;

    public SingHolder(FrameLayout frameLayout, BaseView view) {
        baseView = view;
        // Clearing first keeps repeated holders on the same container from stacking layouts.
        if(frameLayout.getChildCount() > 0)
            frameLayout.removeAllViews();
        View.inflate(frameLayout.getContext(), R.layout.match_layout_sing, frameLayout);
        // Binding must follow the inflate and come before any field use, because the fields stay
        // null until the views exist.
        ButterKnife.bind(this, frameLayout);
        ivLike.setOnClickListener(this);
        tvFace.setOnClickListener(this);
        ivSingProgress.setOnClickListener(this);
        tvSongDesc.setText(HSingApplication.getResString(R.string.like_unlock_avatar));
        tvSongDesc.setTextColor(ContextCompat.getColor(view.getActivity(), R.color.pure_white_30));

        tvTaName.setText(HSingApplication.getResString(R.string.ta));
        tvMeName.setText(HSingApplication.getResString(R.string.myself));
        tvFace.setText(HSingApplication.getResString(R.string.expression));
        tvLikeSound.setText(HSingApplication.getResString(R.string.like_sound_click));

        tvSongInfo.setHorizontallyScrolling(true);
        tvSongInfo.setSelected(true);

        // Each listener hides its view once the animation ends or is cancelled, so finished
        // effects do not linger. The like animation is made visible in onClick, not on start.
        lottieAiXin.a(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lottieAiXin.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                lottieAiXin.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        lottieTa.a(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                lottieTa.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lottieTa.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                lottieTa.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        lottieMe.a(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                lottieMe.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lottieMe.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                lottieMe.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        lavBumpMe.a(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                lavBumpMe.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lavBumpMe.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                lavBumpMe.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        lavBumpTa.a(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                lavBumpTa.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lavBumpTa.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                lavBumpTa.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // On end, face views go through finishFaceAnimation, which may hold a still frame first.
        lavFaceTa.a(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                lavFaceTa.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finishFaceAnimation(lavFaceTa);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                lavFaceTa.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        lavFaceMe.a(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                lavFaceMe.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finishFaceAnimation(lavFaceMe);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                lavFaceMe.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * When the animation ends, a non-empty String in the face_action tag is treated as an image
     * file. It is shown as a still for 2 s, then cleared and hidden. An empty tag clears at once.
     * Any exception, such as a tag that is not a String, just hides the view.
     */
    public void finishFaceAnimation(final LottieAnimationView lottieView){
        try {
            if(!TextUtils.isEmpty((String) lottieView.getTag(R.id.face_action))){
                // BitmapFactory.decodeFile returns null for an unreadable file, which leaves the
                // view empty for the 2 s.
                Bitmap bitmap = BitmapFactory.decodeFile((String) lottieView.getTag(R.id.face_action));
                lottieView.setImageBitmap(bitmap);
                lottieView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lottieView.setImageBitmap(null);
                        lottieView.setVisibility(View.INVISIBLE);
                    }
                }, 2000);
            }else {
                lottieView.setImageBitmap(null);
                lottieView.setVisibility(View.INVISIBLE);
            }
        }catch (Exception e){
            lottieView.setVisibility(View.INVISIBLE);
            e.printStackTrace();
        }
    }

    /**
     * 在演唱进度上方弹出取消演唱的提示，5 秒后关闭
     */
    public void showSingCancelTip(){

        View tipView = baseView.getActivity().getLayoutInflater().inflate(R.layout.match_dialog_sing_cancel_tip, null);
        TextView tvTip = tipView.findViewById(R.id.tvTip);
        // Shows whole seconds: a singDuration of 30000 prints 30.
        tvTip.setText(Utils.format(HSingApplication.getResString(R.string.sing_up_to_30s), singDuration / 1000));
        ImageView ivIndicator = tipView.findViewById(R.id.ivIndicator);

        // 设置指示三角形
        int width = ViewUtil.dpToPxApp(8);
        int height = ViewUtil.dpToPxApp(6);
        ViewGroup.LayoutParams layoutParams = ivIndicator.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        ivIndicator.setLayoutParams(layoutParams);
        ivIndicator.setImageDrawable(new TriangleDrawable(width, height, ContextCompat.getColor(baseView.getActivity(), R.color.orange)));

        final BasePopupWindow popupWindow = new BasePopupWindow(baseView.getActivity());
        popupWindow.setContentView(tipView);
        // The tip is measured unconstrained to get its natural size before showing. The popup
        // width and the vertical offset below both depend on that measurement.
        tipView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        popupWindow.setWidth(tipView.getMeasuredWidth());
        popupWindow.setOutsideDismiss(false);
        popupWindow.setAnimationStyle(0);
        int[] location = new int[2];
        ivSingProgress.getLocationOnScreen(location);
        if(baseView.isActive()) {
            // The tip sits 7dp above the progress view's top, 20dp in from the right edge. With
            // the view's top at 1500px, a tip 120px tall and 7dp = 21px, the y offset is 1359.
            popupWindow.showAtLocation(ivSingProgress, Gravity.RIGHT | Gravity.TOP, ViewUtil.dpToPxApp(20), location[1] - tipView.getMeasuredHeight() - ViewUtil.dpToPxApp(7));
            tipView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the view may no longer be active 5 s later.
                    if(baseView.isActive())
                        popupWindow.dismiss();
                }
            }, 5000);
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivLike) {
            if (!lottieAiXin.d()) {
                lottieAiXin.setVisibility(View.VISIBLE);
                lottieAiXin.f();
            }

            // The like is sent on every tap, whether or not the animation is restarted.
            MatchCore.getInstance().sendLike();
            ReportUtil.reportClick(267);
        } else if (id == R.id.tvFace) {
            ReportUtil.reportClick(266);
            // The dialog and its click listener are built once and reused on later taps.
            if (faceDialog == null) {
                faceDialog = FaceDialogFragment.newInstance(FaceManager.FACE_TYPE);
                faceDialog.setOnFaceClickListener(new FaceLayout.OnFaceClickListener() {
                    @Override
                    public void onFaceClick(final String groupId, final Face face) {
                        final Map<String, Object> map = new HashMap<>();
                        map.put("faceId", face.faceId);
                        map.put("groupId", groupId);
                        int faceAction = 0;
                        // A random action index in [0, positionRandom) is picked only for delayed
                        // faces with a positive positionRandom. Otherwise faceAction stays 0 and
                        // is left out of the message. The receiver then reads 0 through optInt's
                        // fallback, so both sides play the same action.
                        if (face.delayEnabled) {
                            if (face.positionRandom > 0) {
                                faceAction = new Random().nextInt(face.positionRandom);
                                map.put("faceAction", faceAction);
                            }
                        }

                        // 发消息
                        Map<String, String> attrs = new HashMap<>();
                        // "2" marks a face message; onMessage acts only on that value.
                        attrs.put("msgType", "2");
                        MatchCore.getInstance().sendMessage(JsonParser.toJson(map), JsonParser.toJson(attrs));

                        // 播放动画
                        playFace(HSingApplication.getInstance().getUid(), face, faceAction);
                        ReportUtil.reportClick(269);

                    }
                });
            }
            // Dismissing first keeps a second tap from showing the reused fragment while it is
            // still added. The activity must be an AppCompatActivity for the cast below.
            faceDialog.dismissAllowingStateLoss();
            faceDialog.show(((AppCompatActivity) baseView.getActivity()).getSupportFragmentManager(), "");
        }else if (id == R.id.ivSingProgress) {
            ReportUtil.reportClick(265);
            // Tapping the progress ring ends the user's own singing.
            HeartMatchJNI.stopSing();
        }

    }

    public void playFace(int uid, Face face, int faceAction) {
        // A face that was not found (null) or has no action URLs plays nothing.
        if (face != null && face.actionUrls != null && !face.actionUrls.isEmpty()) {
            String actionUrl = face.actionUrls.get(0);
            // An index past the end falls back to the first URL: with 3 URLs and faceAction 5,
            // index 0 is used.
            if (faceAction < face.actionUrls.size()) {
                actionUrl = face.actionUrls.get(faceAction);
            }
            if (TextUtils.isEmpty(actionUrl)) return;

            if (uid == HSingApplication.getInstance().getUid()) {
                lavFaceMe.setVisibility(View.VISIBLE);
                if (face.delayEnabled) {
                    // The tag must be set before playing. finishFaceAnimation reads it as the
                    // still-frame path. The empty string for non-delayed faces makes it clear the
                    // view at once.
                    lavFaceMe.setTag(R.id.face_action, FaceManager.getActionFramePath(face.name, face.filter, faceAction));
                } else {
                    lavFaceMe.setTag(R.id.face_action, "");
                }

                FaceManager.playFace(lavFaceMe, face, actionUrl);
            } else {
                lavFaceTa.setVisibility(View.VISIBLE);
                if (face.delayEnabled) {
                    lavFaceTa.setTag(R.id.face_action, FaceManager.getActionFramePath(face.name, face.filter, faceAction));
                } else {
                    lavFaceTa.setTag(R.id.face_action, "");
                }
                FaceManager.playFace(lavFaceTa, face, actionUrl);
            }
        }
    }

    /**
     * The bump flags stay set, so the description reflects the combined state: both bumped, only
     * the other side, or only this user.
     */
    public void onBump(int uid) {
        if (uid == HSingApplication.getInstance().getUid()) {
            bumpedMe = true;
            if (!lavBumpMe.d()) {
                lavBumpMe.setVisibility(View.VISIBLE);
                lavBumpMe.f();
            }

        } else {
            bumpedTa = true;
            if (!lavBumpTa.d()) {
                lavBumpTa.setVisibility(View.VISIBLE);
                lavBumpTa.f();
            }
        }
        if (bumpedMe && bumpedTa) {
            tvSongDesc.setText(HSingApplication.getResString(R.string.match_sing_end_to_voice));
            tvSongDesc.setTextColor(ContextCompat.getColor(HSingApplication.getInstance(), R.color.red2));
        } else if (bumpedTa) {
            tvSongDesc.setText(HSingApplication.getResString(R.string.other_like_unlock_avatar));
            tvSongDesc.setTextColor(ContextCompat.getColor(HSingApplication.getInstance(), R.color.red2));
        } else if (bumpedMe) {
            tvSongDesc.setText(HSingApplication.getResString(R.string.waiting_other_person_to_click));
            tvSongDesc.setTextColor(ContextCompat.getColor(HSingApplication.getInstance(), R.color.pure_white_30));
        }
    }

    public void setMusic(Music music, final int totalSingsTime, final int singtime) {
        // Given in seconds and stored in milliseconds, 30 becoming 30000. It is updated even when
        // music is null, which leaves the previous lyrics in place.
        this.singDuration = singtime * 1000;
        if (music != null) {
            tvLyrics1.setText(Utils.formatText(music.lyric_first));
            tvLyrics2.setText(Utils.formatText(music.lyric_second));
            tvSongInfo.setText(Utils.format("《%s - %s》", music.name, music.artist));
        }
    }

    public void showSingAnimation(int uid, boolean start) {
        if (uid == HSingApplication.getInstance().getUid()) {
            if (start) {
                if (!lottieMe.d()) {
                    lottieMe.setVisibility(View.VISIBLE);
                    lottieMe.f();
                }
            } else {
                lottieMe.a();
            }
        } else {
            if (start) {
                if (!lottieTa.d()) {
                    lottieTa.setVisibility(View.VISIBLE);
                    lottieTa.f();
                }
            } else {
                lottieTa.a();
            }
        }
    }

    /**
     * Only the msgType inside attrs decides handling. Malformed content is logged and ignored.
     */
    public void onMessage(String content, KRoomUserInfo from, KRoomUserInfo to, int msgType, JSONObject attrs) {
        try {
            if (attrs != null && attrs.has("msgType")) {
                String msgType2 = attrs.optString("msgType");
                if ("2".equals(msgType2)) {
                    if (!TextUtils.isEmpty(content)) {
                        JSONObject jo = new JSONObject(content);
                        int faceId = jo.optInt("faceId");
                        int faceAction = jo.optInt("faceAction", 0);
                        String groupId = jo.optString("groupId");
                        Face face = FaceManager.findFace(FaceManager.FACE_TYPE, groupId, faceId);
                        playFace(from.getUid(), face, faceAction);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onMatchResult(MatchResult matchResult) {
        // Status 1 loads avatars for the target and for this user. Users without propers and any
        // other uid are skipped. Status 2 stops the countdown.
        if (matchResult.status == 1) {
            List<KRoomUserInfo> userList = matchResult.users;
            if (userList != null) {
                for (KRoomUserInfo kRoomUserInfo : userList) {
                    KRoomUserInfo.PropersBean propers = kRoomUserInfo.getPropers();
                    if (propers == null) {
                        continue;
                    }
                    if (kRoomUserInfo.getUid() == matchResult.targetUid) {
                        // 对方
                        ImageLoader.getInstance().displayImage(propers.avatar_carton, ivTaCarton, avatarOptions);
                        ImageLoader.getInstance().displayImage(propers.getAvatar(), ivTa);
                    } else if (kRoomUserInfo.getUid() == HSingApplication.getInstance().getUid()) {
                        // 我自己
                        ImageLoader.getInstance().displayImage(propers.avatar_carton, ivMeCarton, avatarOptions);
                        ImageLoader.getInstance().displayImage(propers.getAvatar(), ivMe);
                    }
                }
            }
        }
        if (matchResult.status == 2) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
    }

    public void onMatchFinished(int resultCode) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Cancelling stops tick callbacks from touching views after teardown.
     */
    public void release() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void onSingEnd(boolean me, int leftTime) {

        // Moves to the second lyric line, dimming the first line and brightening the second.
        scrollView.scrollTo(0, tvLyrics2.getTop());
        tvLyrics1.setTextColor(ContextCompat.getColor(HSingApplication.getInstance(), R.color.pure_white_30));
        tvLyrics2.setTextColor(ContextCompat.getColor(HSingApplication.getInstance(), R.color.pure_white));
        if (me) {
            // Also set here so the both-sung check below holds whichever events arrived.
            singingMe = true;
            lottieMe.a();
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            ivSingProgress.setVisibility(View.INVISIBLE);
        } else {
            singingTa = true;
            lottieTa.a();
        }

        // The vote countdown starts only after both sides have sung and at least one side has not
        // yet bumped. If both bumped already, the song info stays and no timer runs.
        if (singingTa && singingMe && (!bumpedMe || !bumpedTa)) {
            llLikeSound.setVisibility(View.VISIBLE);
            llSongInfo.setVisibility(View.GONE);
            tvFace.setVisibility(View.INVISIBLE);
            ivSingProgress.setVisibility(View.INVISIBLE);
            tvCountTime.setVisibility(View.VISIBLE);
            tvCountTime.setText(String.valueOf(leftTime / 1000));
            // leftTime is in milliseconds and the label shows whole seconds, truncated: 29999
            // shows "29". The label is filled before start so it is not blank until the first
            // tick.
            countDownTimer = new CountDownTimer(leftTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tvCountTime.setText(String.valueOf(millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    // Cancel paths already null the field themselves, so the label is cleared here
                    // only when the timer ran out on its own.
                    if (countDownTimer != null) {
                        countDownTimer = null;
                        tvCountTime.setText("");
                    }
                }
            };
            countDownTimer.start();
        }
    }

    public void onSingStatus(int singStatu, int singedTime, int singDuration, int singsCount, JSONObject param) {
        // Only status 0 stops the countdown; other values change nothing here.
        if (singStatu == 0) {

            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
    }

    public void onSingStart(boolean mine) {
        if (mine) {
            singingMe = true;
            tvSongStatu.setText(HSingApplication.getResString(R.string.singing_by_myself));
            tvSongStatu.setBackgroundResource(R.drawable.shape_bg_red2_r30_p20);
            tvSongStatu.setTextColor(ContextCompat.getColor(HSingApplication.getInstance(), R.color.red2));
            // The ring starts full and counts down; onFinish restores it to 100.
            ivSingProgress.setVisibility(View.VISIBLE);
            ivSingProgress.setProgress(100);
            // Any running countdown is dropped so two timers never drive the same views.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            countDownTimer = new CountDownTimer(singDuration, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The cast applies to millisUntilFinished before the multiply, so this is int
                    // math that truncates. With singDuration 30000 and 15000 ms left, 15000 * 100
                    // / 30000 = 50, so the ring shrinks from 100 toward 0. The field singDuration
                    // is read on every tick, so a later setMusic call changes the scale mid-count.
                    ivSingProgress.setProgress((int) millisUntilFinished * 100 / singDuration);
                }

                @Override
                public void onFinish() {
                    ivSingProgress.setProgress(100);
                }
            };
            countDownTimer.start();
            // The cancel tip appears only when the stored preference asks for it.
            if(PublicSPUtil.getInstance().isShowSingCancelTip()){
                showSingCancelTip();
            }
        } else {
            singingTa = true;
            tvSongStatu.setText(HSingApplication.getResString(R.string.the_other_singing));
            tvSongStatu.setTextColor(ContextCompat.getColor(HSingApplication.getInstance(), R.color.pure_white_60));
            tvSongStatu.setBackgroundResource(R.drawable.shape_bg_white_p20_r30);
            ivSingProgress.setVisibility(View.INVISIBLE);
        }
    }
}
