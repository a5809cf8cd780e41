/*
 * Guide-overlay component that plays a one-shot Lottie animation sized to an anchor view. show
 * builds a transparent guide that targets the anchor, adds a new component, shows the guide and
 * then calls play. The listener passed to play dismisses the guide when the animation ends or is
 * cancelled. play uses animationView, which only getView creates, so getView must have run before
 * play.
 */
package com.sq.song.ui;

import android.animation.Animator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.sq.view.guideview.Component;
import com.sq.view.guideview.Guide;
import com.sq.view.guideview.GuideBuilder;

public class LikeComponent implements Component {
    public LottieAnimationView animationView;

    // Plays a Lottie animation over the anchor view inside a guide overlay that closes when the animation ends
    public static void show(Activity activity, View anchorView, String imageAssetsFolder, String animation) {
        GuideBuilder builder = new GuideBuilder();
        // Alpha 0 keeps the overlay itself invisible, so only the animation is seen.
        builder.setOverlayTarget(false)
                .setAlpha(0);
        builder.setOutsideTouchable(true);
        LikeComponent component = new LikeComponent();
        builder.addComponent(component);
        final Guide guide = builder
                .setTargetView(anchorView).createGuide();
        // Showing the guide comes before play, because play needs the animation view and its
        // layout params to exist.
        guide.show(activity);
        component.play(imageAssetsFolder, animation, anchorView, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                try {
                    // Any exception from dismiss is only printed, so the animation callback itself
                    // never throws.
                    guide.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                try {
                    guide.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }

    @Override
    public View getView(LayoutInflater inflater) {
        animationView = new LottieAnimationView(inflater.getContext());
        return animationView;
    }

    public void play(String imageAssetsFolder, String animation, View anchorView, Animator.AnimatorListener listener) {
        // Needs non-null layout params, so the view must already be attached; the size is copied
        // from the anchor's measured size, which is 0 until the anchor has been measured.
        ViewGroup.LayoutParams layoutParams = animationView.getLayoutParams();
        layoutParams.height = anchorView.getMeasuredHeight();
        layoutParams.width = anchorView.getMeasuredWidth();
        animationView.setVisibility(View.VISIBLE);
        animationView.setImageAssetsFolder(imageAssetsFolder);
        animationView.setAnimation(animation);
        animationView.addAnimatorListener(listener);
        animationView.playAnimation();
    }

    @Override
    public int getAnchor() {
        // Fixed anchor and fit codes are passed to the guide library; both offsets are zero.
        return 5;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @Override
    public int getFitPosition() {
        return 32;
    }


}
