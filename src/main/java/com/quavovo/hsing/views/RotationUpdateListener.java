/*
 * Copies each animated integer into the view's rotation field and redraws, so onDraw turns the
 * canvas by that many degrees.
 */
package com.quavovo.hsing.views;

import android.animation.ValueAnimator;

/**
 * Applies the animated rotation value to a RoundImageView.
 */
class RotationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Has to be assigned before the animator runs.
     */
    RoundImageView roundImageView;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

        Integer value = (Integer) animation.getAnimatedValue();
        roundImageView.rotation = value;
        roundImageView.invalidate();
    }
}
