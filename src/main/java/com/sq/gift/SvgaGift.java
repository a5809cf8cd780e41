/*
 * Plays gift animations one at a time on a single SVGAImageView, queueing requests that arrive
 * while one is playing. enqueue adds an item and calls playNext. playNext decodes the next file
 * through the shared parser, and onComplete shows the view and starts the animation. The view's
 * onFinished callback, or the parser's onError, clears the playing flag and pulls the next item,
 * so the queue drains itself. The playing flag is the shared state that keeps two decodes from
 * overlapping.
 */
package com.sq.gift;

import android.text.TextUtils;
import android.view.View;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.quavovo.hsing.HSingApplication;

import java.io.File;
import java.io.FileInputStream;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

public class SvgaGift implements SVGAParser.ParseCompletion {


    /**
     * Thread-safe queue, so enqueue may offer items without holding the lock that playNext takes.
     */
    protected Queue<SvgaGiftInfo> pending = new LinkedBlockingQueue<>();
    protected AtomicBoolean playing = new AtomicBoolean(false);
    protected SVGAImageView view;
    /**
     * One parser is shared by every instance and is initialised with the application context once,
     * when the class loads.
     */
    static SVGAParser parser = SVGAParser.Companion.shareParser();

    static {
        parser.init(HSingApplication.getInstance());
    }

    public SvgaGift(SVGAImageView view) {
        this.view = view;
        this.view.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                playing.set(false);
                SvgaGift.this.view.setVisibility(View.GONE);
                playNext();
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onPause() {
                // A pause only clears the flag and does not call playNext, so queued items wait
                // until the next enqueue.
                playing.set(false);
            }

            @Override
            public void onStep(int frame, double percentage) {

            }
        });
    }


    public void enqueue(SvgaGiftInfo item) {
        pending.offer(item);
        playNext();
    }

    /**
     * Synchronized together with the playing check so that two callers cannot both pass the check
     * and start two decodes. An item with an empty path or a missing file is taken off the queue
     * and discarded. playNext then returns, and any items queued behind it wait for the next
     * enqueue or finish event.
     */
    synchronized void playNext() {
        try {
            if (playing.get()) {
                return;
            }
            SvgaGiftInfo item = pending.poll();
            if (item == null) {
                return;
            }
            if (TextUtils.isEmpty(item.path)) {
                return;
            }
            if (playing.get()) {
                return;
            }
            File file = new File(item.path);
            if (!file.exists()) {
                return;
            }
            // Set before decoding starts, because onComplete or onError arrives asynchronously and
            // playNext must reject new starts until then.
            playing.set(true);
            parser.decodeFromInputStream(new FileInputStream(file), file.getAbsolutePath(), this, true);
        } catch (Exception e) {
            playing.set(false);
            e.printStackTrace();
        }
    }


    @Override
    public void onError() {
        // A failed decode releases the flag and moves straight on to the next queued item.
        playing.set(false);
        playNext();
    }

    /**
     * Drops all queued items and stops the current animation.
     */
    public void clear() {
        pending.clear();
        if (view.isAnimating()) {
            view.stopAnimation();
        }
    }

    @Override
    public void onComplete(@NotNull SVGAVideoEntity videoItem) {
        // Makes the view visible here, because onFinished hides it after each animation.
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setVideoItem(videoItem);
            view.startAnimation();
        }
    }
}
