// Stand-in for the SVGA player's SVGAImageView: an ImageView that shows a placeholder for its
// animation while "playing" and reports it finished on the next pass of the main loop. The app
// calls isAnimating, startAnimation, stopAnimation and stopAnimation(clear).
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private final Handler main = new Handler(Looper.getMainLooper());
    private SVGACallback callback;
    private SVGAVideoEntity videoItem;
    private boolean animating;
    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            if (!animating) return;
            animating = false;
            if (callback != null) callback.onFinished();
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
        setImageDrawable(videoItem == null ? null : new SVGADrawable(videoItem));
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        if (!(getDrawable() instanceof SVGADrawable)) {
            return;
        }
        animating = true;
        main.removeCallbacks(finish);
        // No frames are stepped, so onStep and onRepeat are never called, unlike the SVGA player,
        // which plays each frame and repeats by its loop count.
        main.post(finish);
    }

    public void stopAnimation(boolean clear) {
        main.removeCallbacks(finish);
        boolean was = animating;
        animating = false;
        if (clear) setImageDrawable(null);
        if (was && callback != null) callback.onPause();
    }

    public void stopAnimation() {
        stopAnimation(false);
    }
}
