package com.sq.match.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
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
import com.sq.match.MatchCore;
import com.sq.match.entity.MatchResult;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.BorderRoundImageView;
import com.yinlang.app.R;

import java.util.List;

/**
 * A non-cancelable dialog played after a match. It shows both users' avatars, runs the intro
 * animation and dismisses itself from the lottielove listener when that animation ends or is
 * cancelled.
 */
public class TransitionVioceFragment extends BaseDialogFragment {

    BorderRoundImageView ivAvatarTa;
    BorderRoundImageView ivAvatarMe;
    LottieAnimationView lottielove;
    LottieAnimationView lottieLoves;
    TextView tvLikeDesc, tvGo;
    Unbinder unbinder;
    DialogInterface.OnDismissListener dismissListener;

    /**
     * dismissListener is kept in a field, not in the arguments Bundle. A fragment recreated from
     * saved state therefore has a null listener, which onDismiss tolerates.
     */
    public static TransitionVioceFragment newInstance(DialogInterface.OnDismissListener dismissListener) {
        Bundle args = new Bundle();
        TransitionVioceFragment fragment = new TransitionVioceFragment();
        fragment.dismissListener = dismissListener;
        fragment.setArguments(args);
        // Back and outside touches do not close the dialog, so it only closes through the
        // animation listener.
        fragment.setCancelable(false);
        return fragment;
    }


    @Nullable
    @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.match_fragment_transition_voice, container, false);
        unbinder = ButterKnife.bind(this, inflate);
        return inflate ;
    }

    @Override public void onDestroyView() {
        // The set is cancelled before unbind() nulls the views. scaleMeAnimator's update listener
        // reads lottieLoves on every frame.
        if (animatorSet!=null) {
            animatorSet.cancel();
        }
        lottielove.a();
        super.onDestroyView();
        unbinder.unbind();
    }

    // guards against notifying the listener more than once
    boolean dismissed = false;
    @Override public void onDismiss(DialogInterface dialog) {
        if (!dismissed){
            dismissed = true;
            if (dismissListener!=null) {
                dismissListener.onDismiss(dialog);
            }
        }
        // The base dismissal runs on every call; only the outside listener is limited to once.
        super.onDismiss(dialog);
    }

    /**
     * Evaluated when the fragment is constructed, before any view exists.
     */
    float translationDistance = ViewUtil.dpToPxApp(30.0F);
    AnimatorSet animatorSet;

    @Override public void onResume() {
        super.onResume();
        // Built in onViewCreated and started here. The isRunning check stops a resume in mid-play
        // from restarting the set.
        if (animatorSet!=null && !animatorSet.isRunning()) {
            animatorSet.start();
        }
    }

    @Override public void onStop() {
        super.onStop();
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If there is no result or no user list, the avatars stay unloaded, but the texts and
        // animations are still set up.
        MatchCore instance = MatchCore.getInstance();
        MatchResult result = instance.matchResult;
        if (result!=null) {
            List<KRoomUserInfo> userInfoList = result.users;
            if (userInfoList!=null) {
                for (KRoomUserInfo info : userInfoList) {
                    KRoomUserInfo.PropersBean propers = info.getPropers();
                    // Users without propers have no avatar to show and are skipped.
                    if (propers==null) continue;
                    if (info.getUid() == result.targetUid) {
                        String otherSide = propers.getAvatar();
                        ImageLoader.getInstance().displayImage(otherSide, ivAvatarTa);
                        // A user matching targetUid is never also treated as the current user.
                        continue;
                    }
                    long otherSize = HSingApplication.getInstance().getUid();
                    if (info.getUid() == otherSize) {
                        String selfSide = propers.getAvatar();
                        ImageLoader.getInstance().displayImage(selfSide, ivAvatarMe);
                    }
                }
            }
        }
        tvLikeDesc.setText(getStringRes(R.string.match_congratulations));
        tvGo.setText(getStringRes(R.string.match_enter_voice));
        lottielove.a(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {

            }
            @Override public void onAnimationEnd(Animator animation) {
                dismissAllowingStateLoss();
            }

            @Override public void onAnimationCancel(Animator animation) {
                dismissAllowingStateLoss();
            }

            @Override public void onAnimationRepeat(Animator animation) {

            }
        });

        // Ending this animation reveals lottielove. That listener then dismisses the dialog, so
        // this chain decides when the dialog closes.
        lottieLoves.a(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
                lottieLoves.setVisibility(View.VISIBLE);
            }
            @Override public void onAnimationEnd(Animator animation) {
                lottielove.setVisibility(View.VISIBLE);
                lottielove.f();
            }
            @Override public void onAnimationCancel(Animator animation) {
            }
            @Override public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet = new AnimatorSet();
        ObjectAnimator alphaAnimator = new ObjectAnimator();
        // Fades the whole root view in, from half to full opacity.
        alphaAnimator.setValues(PropertyValuesHolder.ofFloat(View.ALPHA, 0.5F, 1F));
        alphaAnimator.setDuration(1000);
        alphaAnimator.setTarget(view);
        alphaAnimator.setInterpolator(new LinearInterpolator());

        ObjectAnimator scaleMeAnimator = new ObjectAnimator();
        // Keyframes 0, 1 and 0.94 are evenly spaced over 1000 ms. The avatar grows to full size in
        // 500 ms, then settles at 94% in the next 500 ms.
        scaleMeAnimator.setValues(PropertyValuesHolder.ofFloat(View.SCALE_X, 0, 1, 0.94F), PropertyValuesHolder.ofFloat(View.SCALE_Y, 0, 1, 0.94F));
        scaleMeAnimator.setDuration(1000);
        scaleMeAnimator.setTarget(ivAvatarMe);
        scaleMeAnimator.setInterpolator(new LinearInterpolator());
        scaleMeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lottieLoves.f();
            }
        });

        ObjectAnimator translateMeAnimator = new ObjectAnimator();
        // With d = translationDistance the keyframes are 0, -d, -0.6d and -d, three 413 ms legs
        // over 1240 ms. For a d of 30 dp that reads 0, -30, -18 and -30 dp. The "Ta" avatar
        // mirrors this with positive values.
        translateMeAnimator.setValues(PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0, -translationDistance, -0.6f*translationDistance, -translationDistance));
        translateMeAnimator.setDuration(1240);
        translateMeAnimator.setTarget(ivAvatarMe);
        translateMeAnimator.setInterpolator(new LinearInterpolator());

        ObjectAnimator scaleTaAnimator = new ObjectAnimator();
        scaleTaAnimator.setValues(PropertyValuesHolder.ofFloat(View.SCALE_X, 0, 1, 0.94F), PropertyValuesHolder.ofFloat(View.SCALE_Y, 0, 1, 0.94F));
        scaleTaAnimator.setDuration(1000);
        scaleTaAnimator.setInterpolator(new LinearInterpolator());
        scaleTaAnimator.setTarget(ivAvatarTa);

        ObjectAnimator translateTaAnimator = new ObjectAnimator();
        translateTaAnimator.setValues(PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0, translationDistance, 0.6f*translationDistance, translationDistance));
        translateTaAnimator.setDuration(1240);
        translateTaAnimator.setTarget(ivAvatarTa);
        translateTaAnimator.setInterpolator(new LinearInterpolator());


        // Every clause is relative to scaleMeAnimator. Both scales and the fade run together for
        // 1000 ms, then both translations run together for 1240 ms, about 2240 ms in all.
        animatorSet.play(scaleMeAnimator).with(scaleTaAnimator).with(alphaAnimator).before(translateMeAnimator).before(translateTaAnimator);
    }
}
