/*
 * Builds and drives the in-call screen of a voice match. The constructor inflates the layout into
 * the given container, binds its views, and wires the hang-up, topic-helper and avatar taps.
 * Tapping a face in faceLayout sends it to the peer through MatchCore, as a text with custom data
 * msgType "2", and also plays it locally. handleFaceMessage plays faces that arrive from the peer,
 * so both directions end in playFace. updateRelationLevel advances the intimacy progress,
 * highlights each grade as it is reached and, on first reaching relation 1, sends an IM message.
 * The owner calls release when the screen goes away to drop pending face tasks and stop the call
 * timer.
 */
package com.sq.match.ui;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.reflect.TypeToken;
import com.km.base.ui.BaseView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;
import com.sq.TriangleDrawable;
import com.sq.match.MatchCore;
import com.sq.match.entity.MatchResult;
import com.sq.match.ui.view.IntimacyProgress;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMValueCallBack;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.ui.face.Face;
import com.quavovo.hsing.ui.face.FaceGroup;
import com.quavovo.hsing.ui.face.FaceLayout;
import com.quavovo.hsing.ui.face.FaceManager;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.MediaUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.quavovo.hsing.views.RelationAniView;
import com.quavovo.hsing.views.RelationHeart;
import com.yinlang.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * The view fields below are null until ButterKnife.bind in the constructor fills them through
 * MatchVoiceHolder_ViewBinding.
 */
public class MatchVoiceHolder implements View.OnClickListener{
    /**
     * Loaded in the constructor. Its listener shows tvAddIntimacy only while the animation runs.
     */
    AnimationSet tipAnimation;
    TextView tvAddIntimacy;
    IntimacyProgress progress;
    TextView tvGradeDesc3;
    TextView tvGradeName3;
    LinearLayout llGrade3;
    TextView tvGradeDesc2;
    TextView tvGradeName2;
    LinearLayout llGrade2;
    TextView tvGradeName1;
    RelationHeart relationHeart;
    ImageView relationHeart1;
    ImageView relationHeart2;
    ImageView relationHeart3;
    TextView relationTv;
    RelationAniView relationAniView;
    BorderRoundImageView ivAvatarTa;
    BorderRoundImageView ivAvatarMe;
    FrameLayout flAvatar;
    TextView tvTip;
    ImageView ivIndicator;
    ImageView ivHangUp;
    Chronometer tvCallTime;
    ImageView ivChatHelper;
    TextView tvChatHelper;
    FaceLayout faceLayout;
    LottieAnimationView lavFaceMe;
    LottieAnimationView lavFaceTa;

    /**
     * Host screen. Its activity handles hang-up (as a back press) and is the context for opening a
     * user's space.
     */
    BaseView parentView;
    LinearLayout llTopic;

    /**
     * Any earlier content of rootView is removed first, so building the holder again does not
     * stack two layouts. The ivChatHelper.callOnClick near the end fetches one topic on entry. The
     * chronometer base is set to the current elapsed time, so it counts call time from
     * construction.
     */
    public MatchVoiceHolder(FrameLayout rootView, BaseView fragment) {
        this.parentView = fragment;
        if (rootView.getChildCount() > 0) {
            rootView.removeAllViews();
        }
        View.inflate(rootView.getContext(), R.layout.match_layout_match_voice, rootView);
        // Binding has to come before every view access below; until it runs, all view fields are
        // null.
        ButterKnife.bind(this, rootView);
        ivHangUp.setOnClickListener(this);
        ivChatHelper.setOnClickListener(this);
        ivAvatarTa.setOnClickListener(this);
        ivAvatarMe.setOnClickListener(this);
        // The indicator is a triangle sized from 10dp and 9dp converted to pixels.
        ivIndicator.setImageDrawable(new TriangleDrawable(ViewUtil.dpToPxApp(10.0F), ViewUtil.dpToPxApp(9.0F),
            ContextCompat.getColor(HSingApplication.getInstance(), R.color.pure_white_30)));
        tvGradeDesc3.setText(Utils.formatNonNull("%s:%s",
            HSingApplication.getResString(R.string.intimacy_upgrade), HSingApplication.getResString(R.string.unlock_album)));
        tvGradeDesc2.setText(Utils.formatNonNull("%s:", HSingApplication.getResString(R.string.intimacy_upgrade)));
        tvGradeName3.setText(HSingApplication.getResString(R.string.relation3));
        tvGradeName2.setText(HSingApplication.getResString(R.string.relation2));
        tvGradeName1.setText(Utils.formatNonNull("%s:", HSingApplication.getResString(R.string.become_friends)));
        tvChatHelper.setText(HSingApplication.getResString(R.string.chat_helper));
        // The relation animation starts at 0 and stays hidden until other code shows it.
        relationAniView.setInfo(0f);
        relationAniView.setVisibility(View.GONE);
        // The grade views are handed to the progress view in the order 3, 2, 1, together with the
        // avatar frame.
        List<View> views = new ArrayList<>();
        views.add(llGrade3);
        views.add(llGrade2);
        views.add(tvGradeName1);
        progress.bindViews(views, flAvatar);
        faceLayout.setViewGroupVisibility(View.GONE);
        // Loading is posted so it runs after the panel is attached. loadFacesTask keeps retrying
        // while no face groups are available.
        faceLayout.post(loadFacesTask);
        faceLayout.setOnFaceClickListener(new FaceLayout.OnFaceClickListener() {
            @Override
            public void onFaceClick(String groupId, Face face) {
                // The panel is disabled while the user's own face animation plays (see playFace),
                // which blocks a second send until it is enabled again.
                if (!faceLayout.isFaceEnabled()) {
                    return;
                }
                Logger.d("faceLayout ==>%s", JsonParser.toJson(face));
                Map<String, Object> map = new HashMap<>();
                map.put("faceId", face.faceId);
                map.put("groupId", groupId);
                // faceAction selects which of the face's action URLs is played. Only a face with
                // delayEnabled and a positive positionRandom gets a random index in [0,
                // positionRandom); for example, positionRandom 3 yields 0, 1 or 2. The same index
                // is sent so the peer plays the same variant.
                int faceAction = 0;
                if (face.delayEnabled && face.positionRandom > 0) {
                    Random random = new Random();
                    faceAction = random.nextInt(face.positionRandom);
                    map.put("faceAction", faceAction);
                }
                // msgType "2" marks a face message
                Map<String, Object> map1 = new HashMap<>();
                map1.put("msgType", "2");
                // handleFaceMessage expects exactly this shape: custom data with msgType "2", and
                // a text body holding faceId, groupId and an optional faceAction.
                MatchCore.getInstance().sendText(JsonParser.toJson(map), JsonParser.toJson(map1));
                // Passing the current user's uid routes playback to lavFaceMe.
                playFace(HSingApplication.getInstance().getUid(), face, faceAction);
                ReportUtil.reportClick(272);
            }
        });
        // Runs after layout to place the tip bubble and its indicator from tvChatHelper's
        // on-screen x. Example: screen 1080, helper at x 900 and 100 wide gives rightMargin 180.
        // With 15dp being 45px, the tip gets 180-45-100=35 on both sides. A 30px indicator gets
        // 180-50-15=115, so its center sits at 950, under the helper's center.
        ivIndicator.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tvChatHelper.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int[] location = new int[2];
                tvChatHelper.getLocationOnScreen(location);
                int screenWidth = ViewUtil.getScreenWidth();
                int rightMargin = screenWidth - location[0];
                final ViewGroup.MarginLayoutParams paramsTip = (ViewGroup.MarginLayoutParams) tvTip.getLayoutParams();
                paramsTip.rightMargin = (rightMargin - ViewUtil.dpToPxApp(15.0F) - tvChatHelper.getMeasuredWidth());
                paramsTip.leftMargin = paramsTip.rightMargin;
                tvTip.setLayoutParams(paramsTip);
                final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ivIndicator.getLayoutParams();
                params.rightMargin = (rightMargin - tvChatHelper.getMeasuredWidth() / 2 -
                    ivIndicator.getMeasuredWidth() / 2);
                ivIndicator.setLayoutParams(params);

            }
        });
        // The cast needs match_bottom_in_top_out to have a set as its root; any other root makes
        // it throw.
        tipAnimation = (AnimationSet) AnimationUtils.loadAnimation(HSingApplication.getInstance(), R.anim.match_bottom_in_top_out);
        tipAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                tvAddIntimacy.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE keeps the view's space, so the layout does not shift when the tip
                // disappears.
                tvAddIntimacy.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Peer face. It becomes visible when its animation starts. At the end it goes to
        // hideFaceView, which may show a still image for two seconds before hiding it.
        lavFaceTa.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                lavFaceTa.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideFaceView(lavFaceTa);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                lavFaceTa.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        lavFaceMe.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                lavFaceMe.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideFaceView(lavFaceMe);
            }

            // Cancelling the user's own animation re-enables the face panel at once and drops the
            // pending 10-second fallback.
            @Override
            public void onAnimationCancel(Animator animation) {
                lavFaceMe.setVisibility(View.INVISIBLE);
                faceLayout.removeCallbacks(enableFaceTask);
                faceLayout.setFaceEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        ivChatHelper.callOnClick();
        tvCallTime.setBase(SystemClock.elapsedRealtime());
        tvCallTime.start();
    }

    /**
     * The face_action tag is set by playFace. If it holds a file path, that image is shown for
     * 2000 ms and then cleared; otherwise the view is cleared at once. For lavFaceMe, every path
     * re-enables faces and cancels enableFaceTask, so the panel is not left locked. This includes
     * the catch, which is reached for example when a decode fails.
     */
    public void hideFaceView(final LottieAnimationView animView) {
        try {
            if (!TextUtils.isEmpty((String) animView.getTag(R.id.face_action))) {
                animView.setImageBitmap(BitmapFactory.decodeFile((String) animView.getTag(R.id.face_action)));
                animView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animView.setImageBitmap(null);
                        animView.setVisibility(View.INVISIBLE);
                        if (animView == lavFaceMe) {
                            faceLayout.setFaceEnabled(true);
                            faceLayout.removeCallbacks(enableFaceTask);
                        }
                    }
                }, 2000);

            } else {
                if (animView == lavFaceMe) {
                    faceLayout.setFaceEnabled(true);
                    faceLayout.removeCallbacks(enableFaceTask);
                }
                animView.setImageBitmap(null);
                animView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            if (animView == lavFaceMe) {
                faceLayout.setFaceEnabled(true);
                faceLayout.removeCallbacks(enableFaceTask);

            }
            animView.setVisibility(View.INVISIBLE);
            e.printStackTrace();
        }
    }



    @Override
    public void onClick(View v) {
        // The ids below are the only ones given this listener in the constructor.
        switch (v.getId()) {
            case R.id.ivHangUp:
                // Hang-up is handled as a back press on the host activity.
                parentView.getActivity().onBackPressed();
                ReportUtil.reportClick(270);
                break;
            case R.id.ivChatHelper:
                ReportUtil.reportClick(271);
                // Topic request. On HTTP 200 with a successful body and a non-empty "topic", tvTip
                // shows the icon, two spaces and the topic, and llTopic is made visible. Any other
                // response leaves the previous tip as it was.
                HttpsUtils.postDefault(ApiUtils.Heartmatch.getTalkTopic(), new HttpsUtils.OnHttpsRequestListener() {
                    @Override
                    public void onResult(int code, String content, int requestId, Object extra) {
                        if (code == 200) {
                            TypeToken<BaseRes<Map<String, String>>> typeToken = new TypeToken<BaseRes<Map<String, String>>>() {
                            };

                            BaseRes<Map<String, String>> res = (BaseRes<Map<String, String>>) JsonParser.fromJson(content, typeToken.getType());
                            if (res.isSuccess() && res.response_data != null && !TextUtils.isEmpty(res.response_data.get("topic"))) {
                                SpannableStringBuilder spanned = new SpannableStringBuilder();
                                // The placeholder "a" is fully covered by topicIcon, so only the
                                // icon is drawn in its place.
                                spanned.append("a");
                                spanned.setSpan(topicIcon, 0, spanned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spanned.append("  ");
                                spanned.append(res.response_data.get("topic"));
                                tvTip.setText(spanned);
                                llTopic.setVisibility(View.VISIBLE);
                            }

                        }

                    }
                });
                break;
            case R.id.ivAvatarTa:
            case R.id.ivAvatarMe:
                // Only updateAvatars sets this tag. Before it runs, or when that user had no
                // propers, the tap does nothing.
                Object tag = v.getTag(R.id.match_user_info);
                if (tag != null && tag instanceof KRoomUserInfo) {
                    KRoomUserInfo info = (KRoomUserInfo) tag;
                    ActivityUtil.startIntent(parentView.getActivity(),new Intent(parentView.getActivity(), UserSpaceActivity.class).putExtra("key_uid", info.getUid()));
                }
                break;
            default:
                break;
        }
    }

    /**
     * One span instance is reused for every topic. Field initialisers run before the constructor
     * body, so the application instance must already exist when the holder is built.
     */
    ImageSpan topicIcon = new ImageSpan(HSingApplication.getInstance(), R.drawable.match_icon_chat_topic);

    /**
     * The last relation value seen by updateRelationLevel. It starts at 0, so the first positive
     * relation counts as a change.
     */
    int relationLevel = 0;

    /**
     * The first flag passed to the progress view is true when the relation is unchanged since the
     * last call. The three minute thresholds come from levelConfig keys level1_minitue,
     * level2_minitue and level3_minitue. They fall back to 1, 8 and 50 when levelConfig is null or
     * a key is missing.
     */
    public void updateRelationLevel(int level, int precent, int relation, int count, JSONObject levelConfig) {
        if (levelConfig == null) {
            progress.updateProgressByLevel(relationLevel == relation, precent, 1, 8, 50);
        } else {
            progress.updateProgressByLevel(relationLevel == relation, precent,
                levelConfig.optInt("level1_minitue", 1), levelConfig.optInt("level2_minitue", 8), levelConfig.optInt("level3_minitue", 50));
        }
        // The IM greeting is sent only on the step into relation 1, and only when the match result
        // holds a positive count. That count is used as the peer's uid.
        if (relation == 1 && relationLevel != 1) {
            final MatchResult result = MatchCore.getInstance().matchResult;
            if (result != null && result.count > 0) {
                final String imMsg = HSingApplication.getResString(R.string.match_im_msg);
                ImUtil.getInstance().sendTextMessage(result.count, false, imMsg, new TIMValueCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        SessionItem item = new SessionItem();
                        item.mUid = result.count;
                        item.mTime = System.currentTimeMillis();
                        item.mType = TIMElemType.Text.value();
                        item.mBody = imMsg;
                        // A session row is stored only for a non-zero uid, so the sent greeting is
                        // recorded against the peer.
                        if (item.mUid != 0) {
                            SessionDbHelper.getInstance(HSingApplication.getInstance()).upsert(item);
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {

                    }
                });
            }
        }
        // Whenever relation moves to a new positive value, a sound plays and the reached grade's
        // label turns white; for example, going from 1 to 2 whitens tvGradeDesc2. Values above 3
        // play the sound but highlight nothing.
        if (relationLevel != relation && relation > 0) {
            MediaUtil.playMatchLevel();
            if (relation == 1) {
                tvGradeName1.setTextColor(ContextCompat.getColor(HSingApplication.getInstance(), R.color.pure_white));
                tvGradeName1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.match_icon_friend, 0);
            } else if (relation == 2) {
                tvGradeDesc2.setTextColor(ContextCompat.getColor(HSingApplication.getInstance(), R.color.pure_white));
            } else if (relation == 3) {
                tvGradeDesc3.setTextColor(ContextCompat.getColor(HSingApplication.getInstance(), R.color.pure_white));
            }

        }
        // This is stored after the checks above because they compare against the previous value.
        relationLevel = relation;
        // The floating gain tip shows count, and plays only when relation is 3 or less and count
        // is positive.
        if (relation <= 3 && count > 0) {
            tvAddIntimacy.setText(Utils.formatNonNull(HSingApplication.getResString(R.string.add_num_intimacy), count));
            tvAddIntimacy.startAnimation(tipAnimation);
        }

    }

    /**
     * Re-posts itself every 8000 ms while FaceManager returns no voice groups. release removes any
     * pending retry.
     */
    protected Runnable loadFacesTask = new Runnable() {
        @Override
        public void run() {
            ArrayList<FaceGroup> result = FaceManager.getFaceGroups(FaceManager.TYPE_VOICE);
            faceLayout.setFaces(result);
            if (result.isEmpty()) {
                faceLayout.postDelayed(loadFacesTask, 8000);
            }
        }
    };

    /**
     * Fallback posted by playFace, so the panel unlocks after 10 seconds even if no animator
     * callback fires.
     */
    protected Runnable enableFaceTask = new Runnable() {
        @Override
        public void run() {
            faceLayout.setFaceEnabled(true);
        }
    };

    /**
     * Removes both pending runnables, releases the relation animation and stops the chronometer.
     * It reads the bound views, so it has to run before unbind.
     */
    public void release() {
        faceLayout.removeCallbacks(loadFacesTask);
        faceLayout.removeCallbacks(enableFaceTask);
        relationAniView.release(true);
        tvCallTime.stop();
    }

    /**
     * Picks the action URL at index faceAction and falls back to index 0 when that index is too
     * large; for example, three URLs and faceAction 5 play URL 0. The user's own uid goes to
     * lavFaceMe and locks the panel; any other uid goes to lavFaceTa. With delayEnabled, the
     * face_action tag gets the still-image path that hideFaceView shows. Otherwise the tag is set
     * empty, so hideFaceView clears the view at once.
     */
    public void playFace(int uid, Face face, int faceAction) {
        if (face == null || face.actionUrls == null || face.actionUrls.isEmpty()) {
            return;
        }
        String url = face.actionUrls.get(0);
        if (faceAction < face.actionUrls.size()) {
            url = face.actionUrls.get(faceAction);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (uid == HSingApplication.getInstance().getUid()) {
            faceLayout.setFaceEnabled(false);
            lavFaceMe.setVisibility(View.VISIBLE);
            if (face.delayEnabled) {
                lavFaceMe.setTag(R.id.face_action, FaceManager.getActionPath(face.name, face.filter, faceAction));
            } else {
                lavFaceMe.setTag(R.id.face_action, "");
            }
            FaceManager.showLottieAnimation(lavFaceMe, face, url);
            // Removing the task first keeps only one unlock pending, so a new face restarts the
            // 10-second window.
            faceLayout.removeCallbacks(enableFaceTask);
            faceLayout.postDelayed(enableFaceTask, 10000);
        } else {
            lavFaceTa.setVisibility(View.VISIBLE);
            if (face.delayEnabled) {
                lavFaceTa.setTag(R.id.face_action, FaceManager.getActionPath(face.name, face.filter, faceAction));
            } else {
                lavFaceTa.setTag(R.id.face_action, "");
            }
            FaceManager.showLottieAnimation(lavFaceTa, face, url);
        }
    }

    /**
     * Only results with code 1 are applied, and users without propers are skipped. The user whose
     * uid equals result.count goes to the peer avatar and the current user to the own avatar. Each
     * user object stays as the view's tag for the profile tap in onClick.
     */
    public void updateAvatars(MatchResult result) {
        if (result.code == 1 && result.users != null) {
            KRoomUserInfo.PropersBean propers;
            for (KRoomUserInfo info : result.users) {
                propers = info.getPropers();
                if (propers == null) {
                    continue;
                }
                if (info.getUid() == result.count) {
                    ivAvatarTa.setTag(R.id.match_user_info, info);
                    ImageLoader.getInstance().displayImage(propers.getAvatar(), ivAvatarTa);
                } else if (info.getUid() == HSingApplication.getInstance().getUid()) {
                    ivAvatarMe.setTag(R.id.match_user_info, info);
                    ImageLoader.getInstance().displayImage(propers.getAvatar(), ivAvatarMe);
                }
            }
        }
    }

    /**
     * Ignores a message whose custom data is missing, lacks msgType or has a msgType other than
     * "2", and ignores an empty body. The face is looked up by groupId and faceId among the voice
     * faces and played for the sender's uid, with faceAction defaulting to 0. If the lookup gives
     * null, playFace returns without playing. A JSON parse error is printed and dropped.
     */
    public void handleFaceMessage(String json, KRoomUserInfo fromInfo, KRoomUserInfo toInfo, int count, JSONObject customJson) {
        if (customJson != null && customJson.has("msgType")) {
            String type = customJson.optString("msgType");
            if (!"2".equals(type)) {
                return;
            }
            if (TextUtils.isEmpty(json)) {
                return;
            }
            try {
                JSONObject object = new JSONObject(json);
                int faceId = object.optInt("faceId");
                int faceAction = object.optInt("faceAction", 0);
                String groupId = object.optString("groupId");
                Face face = FaceManager.getFace(FaceManager.TYPE_VOICE, groupId, faceId);
                playFace(fromInfo.getUid(), face, faceAction);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }
}
