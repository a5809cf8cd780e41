/*
 * Resolves an SVGA animation URL to a local .svga file, downloading and unzipping it into a
 * per-URL cache folder on a miss, and plays it on an SVGAImageView. fetchAsync runs an SvgaResTask
 * on the thread pool, and that task calls resolve. A cache hit is reported by the task; a miss
 * goes through downloadWithRetry and unzipAndNotify. Each outcome goes to the per-call listener
 * and then to the registered listeners. display tags the view with a DisplayListener, which
 * decodes the file with the shared parser and animates only if the view still carries that tag.
 */
package com.sq.anima;

import android.text.TextUtils;
import android.view.View;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.encrypt.ZipUtil;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.DownloadExecutor;
import com.quavovo.hsing.utils.net.Downloader;
import com.yinlang.app.R;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

public class SvgaRes {
    private static SvgaRes instance;
    /**
     * One shared parser, initialized with the application instance in the static block before the
     * singleton is created.
     */
    static SVGAParser parser = SVGAParser.Companion.shareParser();

    static {
        parser.init(HSingApplication.getInstance());
        instance = new SvgaRes();
    }

    private SvgaRes() {
    }

    public interface DownloadListener {
        void onDownloadFinished(boolean success, String url);
    }

    public static String buildCachePath(String url) {
        return Utils.formatNonNull("%s%s", FileUtil.getSvgaDir(), hashKey(url));
    }

    /**
     * Depth-first search for the first .svga file, ignoring case, in any subdirectory. Returns
     * null when cachePath is not a directory or nothing matches.
     */
    public static File findSvgaFile(String cachePath) {
        File temp = new File(cachePath);
        if (temp.exists() && temp.isDirectory()){
            File[] files = temp.listFiles();
            if(files == null){
                return null;
            }
            for (File file:files){
                if (file.isDirectory()){
                   File target = findSvgaFile(file.getAbsolutePath());
                   if(target != null)
                        return target;
                } else if (file.isFile() && file.getName().toLowerCase().endsWith(".svga")) {
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * A copy-on-write list, so notifyListeners can iterate while listeners are added or removed
     * from other threads.
     */
    protected List<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Null listeners are ignored, and so are listeners already registered (compared by equals), so
     * each one hears an event once.
     */
    public void addListener(DownloadListener listener) {
        if (listener == null) {
            return;
        }
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * A cache hit returns the absolute path. A miss starts a download and returns null at once. An
     * empty or null URL returns null.
     */
    public String resolve(String url, DownloadListener listener) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String cachePath = buildCachePath(url);
        File svgaFile = findSvgaFile(cachePath);
        if(svgaFile == null){
            downloadWithRetry(url, cachePath, listener);
            return null;
        }
        return svgaFile.getAbsolutePath();
    }

    /**
     * The new DisplayListener tags the view in its constructor. The latest display call for a view
     * wins, and results for earlier calls are dropped by isTagged.
     */
    public void display(SVGAImageView view, String url) {
        DisplayListener listener = new DisplayListener(view);
        this.fetchAsync(url, listener);
    }

    /**
     * With the tag cleared, any pending DisplayListener for this view drops its result.
     */
    public void clearDisplay(SVGAImageView view) {
        view.setTag(R.id.res_display_tag, null);
    }

    public static SvgaRes getInstance() {
        return instance;
    }

    /**
     * With no per-call listener, only registered listeners hear the outcome.
     */
    public void preload(String url) {
        fetchAsync(url, null);
    }

    public static class DisplayListener implements DownloadListener, SVGAParser.ParseCompletion {

        /**
         * Tags the view with this listener and switches it to a hardware layer. Only a weak
         * reference is kept, so a pending download does not keep the view alive.
         */
        DisplayListener(SVGAImageView view) {
            view.setTag(R.id.res_display_tag, this);
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            this.view = new WeakReference<>(view);
        }

        WeakReference<SVGAImageView> view;

        protected boolean isTagged() {
            SVGAImageView view = this.view.get();
            if (view == null) {
                return false;
            }
            Object tag = view.getTag(R.id.res_display_tag);
            if (tag != this) {
                return false;
            }
            return true;
        }

        @Override
        public void onDownloadFinished(boolean success, final String url) {
            // Failures are ignored. On success the file is found and decoded on a pool thread,
            // with this listener as the parse callback.
            if (!success) {
                return;
            }
            ThreadPool.getInstance().executeShort(new Runnable() {
                @Override
                public void run() {
                    try {
                        String _cachePath = buildCachePath(url);
                        if (TextUtils.isEmpty(_cachePath)) {
                            return;
                        }
                        File file = findSvgaFile(_cachePath);
                        if (file != null && file.exists() && isTagged()) {
                            parser.decodeFromInputStream(new FileInputStream(file), file.getAbsolutePath(), DisplayListener.this, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
            // isTagged returns false for a cleared reference, and this local variable holds the
            // view strongly, so view is non-null past the check.
            SVGAImageView view = this.view.get();
            if (!isTagged()) {
                return;
            }
            view.setVisibility(View.VISIBLE);
            view.setVideoItem(svgaVideoEntity);
            view.startAnimation();
        }

        @Override
        public void onError() {

        }
    }

    /**
     * Splits at length/2 and joins the decimal hashCodes of both halves; a 10-character URL splits
     * into 5 and 5 characters.
     */
    public static String hashKey(String url) {
        int n = url.length() / 2;
        return String.valueOf(url.substring(0, n).hashCode()) +
                String.valueOf(url.substring(n).hashCode());
    }

    /**
     * Resolution, including the on-disk cache lookup, runs off the caller's thread.
     */
    public void fetchAsync(String url, DownloadListener listener) {
        SvgaResTask task = new SvgaResTask();
        task.listener = listener;
        task.url = url;
        task.owner = this;
        ThreadPool.getInstance().executeShort(task);
    }

    public Map<String, Integer> retryCounts = new HashMap<>();

    protected void downloadWithRetry(String url, final String cachePath, DownloadListener listener) {
        Downloader.getInstance().download(url, hashKey(url), cachePath, new DownloadExecutor.OnDownloadListener() {
            @Override
            public void onDownloadProgress(long id, long downloaded, long total, String path) {

            }

            @Override
            public void onDownloadFinished(long id, int resultCode, long fileSize, String filename) {
                // Result code 1 is a failed attempt. The first try plus up to five retries gives
                // six downloads before failure is reported.
                if (resultCode == 1) {
                    Integer retryTime = retryCounts.get(cachePath);
                    int countTime = retryTime == null ? 1 : (retryTime + 1);
                    if (countTime <= 5) {
                        retryCounts.put(cachePath, countTime);
                        downloadWithRetry(url, cachePath, listener);
                    } else {
                        retryCounts.remove(cachePath);
                        if (listener != null) {
                            listener.onDownloadFinished(false, url);
                        }
                        notifyListeners(false, url);
                    }
                } else {
                    // Other codes count as success, and filename is treated as the downloaded
                    // archive.
                    retryCounts.remove(cachePath);
                    unzipAndNotify(url, filename, cachePath, listener);
                }
            }
        });
    }

    protected void notifyListeners(boolean success, String url) {
        for (DownloadListener listener : listeners) {
            listener.onDownloadFinished(success, url);
        }
    }

    /**
     * Extracts on a pool thread, deletes the archive and its .temp sibling, then notifies. Any
     * Throwable becomes a failure report.
     */
    protected void unzipAndNotify(final String url, final String zipPath, final String cachePath, final DownloadListener listener) {
        ThreadPool.getInstance().executeShort(new Runnable() {
            @Override
            public void run() {
                try {
                    ZipUtil.unzip(zipPath, cachePath);
                    File zipFile = new File(zipPath);
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                    File tempFile = new File(zipPath + ".temp");
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    if (listener != null) {
                        listener.onDownloadFinished(true, url);
                    }
                    notifyListeners(true, url);
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onDownloadFinished(false, url);
                    }
                    notifyListeners(false, url);
                }
            }
        });
    }
}
