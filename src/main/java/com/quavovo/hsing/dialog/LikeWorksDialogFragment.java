/*
 * Plays a non-cancelable dialog in which the current user's avatar and another user's avatar pop
 * in and slide apart while Lottie animations run, then offers a follow button and a skip button.
 * setUserItem must come before the view is created, both for the second avatar to load and for
 * follow to subscribe. onViewCreated builds the animator set and onResume starts it. onStop and
 * onDestroyView cancel animations before the view bindings are released.
 */
package com.quavovo.hsing.dialog;

import JNI.pack.KRoomJNI;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.model.DrawGameGradeUserItem;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.yinlang.app.R;

public class LikeWorksDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Set in onCreateView and released in onDestroyView; the view fields are non-null only between
     * those two calls.
     */
    Unbinder unbinder;

    TextView tvLikeDesc;

    TextView tvGo;

    TextView tvGood;

    TextView tvNext;
    TextView tvFollowYou;

    LottieAnimationView lottielove;

    LottieAnimationView lottieLoves;

    BorderRoundImageView ivAvatarTa;

    BorderRoundImageView ivAvatarMe;

    /**
     * May stay null. Then ivAvatarTa loads no image and tvGood only reports the click.
     */
    private DrawGameGradeUserItem userItem;
    AnimatorSet animatorSet;
    float translationDistance = ViewUtil.dpToPxApp(30.0F);

    public static LikeWorksDialogFragment newInstance() {
        Bundle args = new Bundle();
        LikeWorksDialogFragment fragment = new LikeWorksDialogFragment();
        fragment.setArguments(args);
        // Back press and outside taps do nothing. Only tvGood and tvNext, the views given this
        // listener, close the dialog.
        fragment.setCancelable(false);
        return fragment;
    }

    public void setUserItem(DrawGameGradeUserItem userItem) {
        this.userItem = userItem;
    }

    @Override
    public void onClick(View view) {
        this.dismiss();
        switch (view.getId()) {
            case R.id.tv_good:
                if (null != userItem) {
                    // The uid goes both to KRoomJNI and to NewFocusFansUtil, with 3103 as the
                    // latter's second argument.
                    KRoomJNI.subcribe(userItem.getUid());
                    NewFocusFansUtil.getInstance().subscribe(userItem.getUid(), 3103);
                }
                ReportUtil.reportClick(263);
                break;
            case R.id.tv_next:
                ReportUtil.reportClick(264);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.match_fragment_like_works, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancelling comes before unbinder.unbind() because unbind nulls lottielove and
        // lottieLoves. The other order would call cancelAnimation on null.
        if (null != animatorSet) {
            animatorSet.cancel();
        }
        lottielove.cancelAnimation();
        lottieLoves.cancelAnimation();
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (animatorSet != null) {
            // A later resume restarts the set only if it is not still running. A set that has
            // finished plays again from the start.
            if (!animatorSet.isRunning())
                animatorSet.start();
        }
    }

    @Override
    public void onStop() {
        // Only lottielove is cancelled here; lottieLoves and animatorSet keep their state until
        // onDestroyView.
        lottielove.cancelAnimation();
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ReportUtil.reportClick(262);
        NewUserInfo selfInfo = NewUserInfoUtil.getInstance().getUserInfo();
        ImageLoader.getInstance().displayImage(selfInfo.getAvatar(), ivAvatarMe);
        if (null != userItem) {
            ImageLoader.getInstance().displayImage(userItem.getAvatar(), ivAvatarTa);
        }
        tvFollowYou.setText(HSingApplication.getResString(R.string.follow_you));
        tvGood.setText(getStringRes(R.string.good));
        tvNext.setText(getStringRes(R.string.follow_next_time));
        tvLikeDesc.setText(getStringRes(R.string.kroom_draw_like_works_tip1));
        tvGo.setText(getStringRes(R.string.kroom_draw_like_works_tip2));

        lottielove.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The null check covers a callback that arrives after unbind has cleared the
                // field.
                if (null != lottielove)
                    lottielove.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        // startMe, startTa and alpha run together for 1000 ms. animaMe and animaTa then start
        // together and run for 1240 ms, about 2240 ms in all.
        animatorSet = new AnimatorSet();

        ObjectAnimator alpha = new ObjectAnimator();
        alpha.setValues(PropertyValuesHolder.ofFloat(View.ALPHA, 0.5f, 1.0f));
        alpha.setDuration(1000);
        // Fades the dialog's whole root view from half to full opacity during the pop-in.
        alpha.setTarget(view);
        alpha.setInterpolator(new LinearInterpolator());

        ObjectAnimator startMe = new ObjectAnimator();
        // Keyframes are evenly spaced: the avatar grows from 0 to full size in 500 ms, then
        // settles to 0.94 over the next 500 ms.
        startMe.setValues(PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1.0f, 0.94f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.0f, 1.0f, 0.94f));
        startMe.setDuration(1000);
        startMe.setTarget(ivAvatarMe);
        startMe.setInterpolator(new LinearInterpolator());
        // Runs on every frame of startMe, so lottieLoves starts on the first frame and is
        // restarted if it stops before startMe ends.
        startMe.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (null != lottieLoves && !lottieLoves.isAnimating())
                    lottieLoves.playAnimation();
            }
        });

        ObjectAnimator animaMe = new ObjectAnimator();
        // Four keyframes over 1240 ms give legs of about 413 ms. With translationDistance at 60
        // px, ivAvatarMe moves 0, -60, -36, -60. animaTa mirrors this to the right.
        animaMe.setValues(PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f, -translationDistance, -translationDistance * 0.6f, -translationDistance));
        animaMe.setDuration(1240);
        animaMe.setTarget(ivAvatarMe);
        animaMe.setInterpolator(new LinearInterpolator());

        ObjectAnimator startTa = new ObjectAnimator();
        startTa.setValues(PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1.0f, 0.94f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.0f, 1.0f, 0.94f));
        startTa.setDuration(1000);
        startTa.setInterpolator(new LinearInterpolator());
        startTa.setTarget(ivAvatarTa);


        ObjectAnimator animaTa = new ObjectAnimator();
        animaTa.setValues(PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f, translationDistance, translationDistance * 0.6f, translationDistance));
        animaTa.setDuration(1240);
        animaTa.setTarget(ivAvatarTa);
        animaTa.setInterpolator(new LinearInterpolator());

        // Both before() calls attach to the startMe node, so each slide waits only for startMe to
        // finish.
        animatorSet.play(startMe).with(startTa).with(alpha).before(animaMe).before(animaTa);
        tvGood.setOnClickListener(this);
        tvNext.setOnClickListener(this);
    }

}
