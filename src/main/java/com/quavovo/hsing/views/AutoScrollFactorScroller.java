/*
 * A Scroller that multiplies the duration passed to the five-argument startScroll by a settable
 * factor, so a caller can stretch or shorten scroll animations.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class AutoScrollFactorScroller extends Scroller {
    private double mScaleFactor = 1.0D;

    public AutoScrollFactorScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScaleFactor(double scaleFactor) {
        this.mScaleFactor = scaleFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The product is truncated to int. With a duration of 250, a factor of 2.0 gives 500 and
        // 0.003 gives 0. The default of 1.0 leaves the duration unchanged.
        super.startScroll(startX, startY, dx, dy, (int)((double)duration * this.mScaleFactor));
    }

    public double getScaleFactor() {
        return this.mScaleFactor;
    }
}
