// Stand-in for the SVGA player's SVGACallback: playback events of an SVGAImageView (onPause,
// onFinished, onRepeat, onStep), which the app's callers implement.
package com.opensource.svgaplayer;

public interface SVGACallback {
    default void onPause() {
    }

    default void onFinished() {
    }

    default void onRepeat() {
    }

    default void onStep(int frame, double percentage) {
    }
}
