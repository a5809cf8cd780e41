// Stand-in for the SVGA player's SVGACallback: playback events of an SVGAImageView. The app's
// callers implement them under two sets of names (onFinished or a(), onRepeat or b(), onStep or
// a(int, double)); the view calls the first, which hands on to the second unless overridden.
package com.opensource.svgaplayer;

public interface SVGACallback {
    default void onPause() {
    }

    default void onFinished() {
        a();
    }

    default void onRepeat() {
        b();
    }

    default void onStep(int frame, double percentage) {
        a(frame, percentage);
    }

    default void a() {
    }

    default void b() {
    }

    default void a(int frame, double percentage) {
    }
}
