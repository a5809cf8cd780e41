/*
 * Plays queued SVGA entrance animations one at a time, each with a caption naming the user that
 * slides in with it. enqueue starts a preload of the resource, queues the item and calls playNext,
 * which takes the head of the queue only when the playing flag is clear and starts a reset timer.
 * loadAndPlay runs on a pool thread, looks up the cached file and hands it to the shared parser;
 * onComplete then shows the view and starts the animation, while onError clears the item. If the
 * file is not cached yet, the download listener retries loadAndPlay when the current item's
 * download finishes, or clears the item if it failed. Finishing, errors, failed downloads and the
 * timeout each release the flag and move to the next item, and the playing flag object doubles as
 * the lock guarding these transitions.
 */
package com.km.kroom.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sq.anima.SvgaRes;
import com.sq.utils.BgHandler;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.ReportEvent;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.yinlang.app.R;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

public class VehicleView extends LinearLayout implements SVGAParser.ParseCompletion {

    // Give up on the current item if it has not started playing within this time
    long timeoutMillis = 15 * 1000;

    /**
     * One parser for all instances, initialised once with the application context in the static
     * block below.
     */
    static SVGAParser parser = SVGAParser.Companion.shareParser();

    Animation enterAnimation;

    SVGAImageView svgaView;
    View userView;
    TextView descView;
    private SvgaInfo currentInfo;
    /**
     * loading becomes true once decoding has started, so a later loadAndPlay for the same item
     * returns early instead of decoding it twice.
     */
    public static class SvgaInfo {
        public String resKey;
        public String userName;
        public boolean loading;
    }

    /**
     * Holds the view weakly so the registration with SvgaRes does not keep the view alive, and
     * ignores downloads for any key other than the current item's.
     */
    static class DownloadListener implements SvgaRes.DownloadListener {
        WeakReference<VehicleView> viewRef;
        DownloadListener(VehicleView view) {
            viewRef = new WeakReference<>(view);
        }
        @Override
        public void onDownloadFinished(boolean success, String resId) {
            VehicleView view = viewRef.get();
            if (view != null && view.isCurrent(resId)) {
                if (success) {
                    view.loadAndPlay(resId);
                } else {
                    view.clearCurrent();
                }
            }
        }
    }

    DownloadListener downloadListener;

    static {
        parser.init(HSingApplication.getInstance());
    }

    public VehicleView(Context context) {
        super(context);
        initView();
    }

    public VehicleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VehicleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    void initView() {
        enterAnimation = AnimationUtils.loadAnimation(getContext() , R.anim.kroom_vehicle);
        inflate(getContext(), R.layout.kroom_layout_vehicle, this);
        svgaView = findViewById(R.id.svgaVehicle);
        userView = findViewById(R.id.llUser);
        descView = findViewById(R.id.tvDesc);
        downloadListener = new DownloadListener(this);
        // Registered once per view and removed only in clearAll.
        SvgaRes.getInstance().addListener(downloadListener);
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
                synchronized (playing) {
                    playing.set(false);
                }
            }

            @Override
            public void onStep(int frame, double percentage) {

            }

            @Override
            public void onFinished() {
                // Hides the view and frees the slot; currentInfo stays set until playNext replaces
                // it.
                setVisibility(GONE);
                playing.set(false);
                playNext();
            }

            @Override
            public void onRepeat() {

            }
        });
    }

    /**
     * A thread-safe queue, since items can be offered by callers while callbacks on other threads
     * poll it.
     */
    protected Queue<SvgaInfo> pendingQueue = new LinkedBlockingQueue<>();
    protected AtomicBoolean playing = new AtomicBoolean(false);

    protected void playNext() {
        // The flag object is the lock; getAndSet(true) claims the single playing slot, and if it
        // is already taken the item waits until onFinished, clearCurrent or the reset task calls
        // playNext again.
        synchronized (playing) {
            if (pendingQueue.isEmpty()) {
                return;
            }

            if (!playing.getAndSet(true)) {
                currentInfo = pendingQueue.poll();
                // The file may not be cached yet; loadAndPlay then just returns and the download
                // listener or the timeout moves things on.
                loadAndPlay(currentInfo.resKey);
                BgHandler.cancel(resetTask);
                // Cancelling first keeps a single pending reset; if decoding has not started
                // within the timeout, the item is dropped and the next one starts.
                BgHandler.postDelayed(resetTask, timeoutMillis);
            }
        }
    }

    public Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            synchronized (playing) {
                playing.set(false);
                currentInfo = null;
                playNext();
            }
        }
    };

    /**
     * Shared exit for a failed download, a parse error and an exception while loading. The monitor
     * is reentrant, so calling it while already holding the lock, as onError does, is allowed.
     */
    protected void clearCurrent() {
        synchronized (playing) {
            playing.set(false);
            currentInfo = null;
            playNext();
        }
    }

    @Override
    public void onError() {
        synchronized (playing) {
            clearCurrent();
        }
    }

    public void enqueue(SvgaInfo item){
        // Starts the download early so the file may already be cached when the item reaches the
        // head of the queue.
        SvgaRes.getInstance().preload(item.resKey);
        pendingQueue.offer(item);
        playNext();
    }

    /**
     * Empties the queue, stops any running animation, frees the slot and unregisters the download
     * listener; after this, newly queued items can only play from files already cached, otherwise
     * the reset timer drops them.
     */
    public void clearAll() {
        synchronized (playing) {
            pendingQueue.clear();
            if (svgaView != null && svgaView.isAnimating()) {
                svgaView.stopAnimation();
            }
            playing.set(false);
            SvgaRes.getInstance().removeListener(downloadListener);
        }
    }

    protected void loadAndPlay(final String resId) {
        ThreadPool.getInstance().executeShort(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (playing) {
                        // The task may run after the timeout or an error has already moved on to
                        // another item; a stale key is dropped here.
                        if (currentInfo == null || !currentInfo.resKey.equals(resId)) {
                            return;
                        }
                        // A clear flag means the item was released meanwhile; a set loading flag
                        // means decoding is already under way.
                        if (!playing.get() || currentInfo.loading) {
                            return;
                        }
                        // A missing path or file leaves the item waiting for the download callback
                        // or the reset timer.
                        String path = SvgaRes.buildCachePath(resId);
                        if (TextUtils.isEmpty(path)) {
                            return;
                        }
                        final File file = SvgaRes.findSvgaFile(path);
                        if (file == null || !file.exists()) {
                            return;
                        }
                        // Once decoding starts, the timeout no longer applies; the outcome comes
                        // through onComplete or onError.
                        BgHandler.cancel(resetTask);
                        currentInfo.loading = true;
                        playing.set(true);
                        // The parser reports back to this view through onComplete or onError; an
                        // exception while opening the file is caught below.
                        parser.decodeFromInputStream(new FileInputStream(file), file.getAbsolutePath(), VehicleView.this, true);
                    }
                } catch (Exception e) {
                    // Runs outside the synchronized block, but clearCurrent takes the lock itself.
                    clearCurrent();
                }
            }
        });
    }

    /**
     * Called from the download callback without taking the lock.
     */
    boolean isCurrent(String resId) {
        return currentInfo != null && resId.equals(currentInfo.resKey);
    }

    @Override
    public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
        setVisibility(VISIBLE);
        userView.startAnimation(enterAnimation);
        svgaView.setVideoItem(svgaVideoEntity);
        svgaView.startAnimation();
        // Names longer than six characters are shortened with Utils.truncateByWidth(name, 6) and
        // suffixed with "..." and a full-width colon; a short name like "Tom" becomes "Tom：", and
        // a missing item gives just "：".
        String name = currentInfo == null ? "" : currentInfo.userName;
        if (!TextUtils.isEmpty(name) && name.length() > 6) {
            name = Utils.formatNonNull("%s...\uff1a", Utils.truncateByWidth(name, 6));
        } else {
            name = Utils.formatNonNull("%s\uff1a", name);
        }
        descView.setText(
                Utils.formatNonNull(HSingApplication.getResString(R.string.who_enter_room_s),
                        name));
        // Reported each time an animation actually starts playing, not when it is queued.
        ReportUtil.reportClick(ReportEvent.RoomCommon.commonCodeUpperF);
    }
}
