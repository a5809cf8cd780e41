/*
 * Resolves a Lottie animation URL to a local JSON file. If the per-URL cache folder has no JSON
 * yet, the archive is downloaded with retries and then unzipped there on the thread pool. Each
 * outcome goes first to the listener passed for that call and then to every listener in the shared
 * list. DisplayListener and playAnimation turn a finished download into playback on a
 * LottieAnimationView, moving to the main thread when needed.
 */
package com.sq.anima;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieListener;
import com.sq.utils.UIHandler;
import com.quavovo.hsing.encrypt.ZipUtil;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.DownloadExecutor;
import com.quavovo.hsing.utils.net.Downloader;
import com.yinlang.app.R;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LottieRes {
    /**
     * Created eagerly in the static initializer; the private constructor keeps it the only
     * instance.
     */
    private static LottieRes instance;

    static {
        instance = new LottieRes();
    }

    private LottieRes() {
    }

    public static LottieRes getInstance() {
        return instance;
    }

    public interface DownloadListener {
        void onDownloadFinished(boolean success, String url);
    }

    /**
     * The cache folder is the Lottie directory followed directly by hashKey(url); no separator is
     * added here.
     */
    public static String buildCachePath(String url) {
        return Utils.formatNonNull("%s%s", FileUtil.getLottieDir(), hashKey(url));
    }

    /**
     * Depth-first search for the first file ending in .json, ignoring case and skipping
     * subdirectories named images. Returns null when cachePath is not an existing directory or
     * nothing matches. If there are several JSON files, the winner depends on listFiles order,
     * which File does not define.
     */
    public static File findJsonFile(String cachePath) {
        File temp = new File(cachePath);
        if (temp.exists() && temp.isDirectory()){
            File[] files = temp.listFiles();
            if(files == null){
                return null;
            }
            for (File file:files){
                if (file.isDirectory() && !"images".equalsIgnoreCase(file.getName())){
                    File target = findJsonFile(file.getAbsolutePath());
                    if(target != null)
                        return target;
                } else if (file.isFile() && file.getName().toLowerCase().endsWith(".json")) {
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * Failure counts keyed by cache path; the entry is removed on success or once retries run out.
     */
    public Map<String, Integer> retryCounts = new HashMap<>();

    protected void downloadWithRetry(String url, final String cachePath, DownloadListener listener) {
        Downloader.getInstance().download(url, hashKey(url), cachePath, new DownloadExecutor.OnDownloadListener() {
            @Override
            public void onDownloadProgress(long id, long downloaded, long total, String path) {

            }

            @Override
            public void onDownloadFinished(long id, int resultCode, long fileSize, String filename) {
                // Result code 1 is a failed attempt. Counts go from 1 to 5 over repeated failures,
                // so the first try plus five retries makes six downloads; the sixth failure gives
                // countTime 6 and reports failure.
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
                    // Any other code counts as success, and filename is treated as the path of the
                    // downloaded archive.
                    retryCounts.remove(cachePath);
                    unzipAndNotify(url, filename, cachePath, listener);
                }
            }
        });
    }

    protected List<DownloadListener> listeners = new ArrayList<>();

    protected void notifyListeners(boolean success, String url) {
        for (DownloadListener listener : listeners) {
            listener.onDownloadFinished(success, url);
        }
    }

    /**
     * Extracts on a pool thread, then deletes the archive and its .temp sibling before reporting
     * success. Any Throwable, including one from unzip, reports failure instead. Either way,
     * listeners are called from a pool thread.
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

    /**
     * A cache hit returns the absolute JSON path. A miss starts a download and returns null at
     * once, and the listener hears the outcome later. An empty or null URL returns null without
     * downloading.
     */
    public String resolve(String url, LottieRes.DownloadListener listener) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String cachePath = buildCachePath(url);
        File jsonFile = findJsonFile(cachePath);
        if(jsonFile == null){
            downloadWithRetry(url, cachePath, listener);
            return null;
        }
        return jsonFile.getAbsolutePath();
    }

    public static class DisplayListener implements LottieRes.DownloadListener {

        WeakReference<LottieAnimationView> view;

        /**
         * True only while the view is still reachable and its res_display_tag still points at this
         * listener, so a view that has since been given another listener drops the result.
         */
        protected boolean isTagged() {
            LottieAnimationView view = this.view.get();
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
            ThreadPool.getInstance().executeShort(new Runnable() {
                @Override
                public void run() {
                    String _cachePath = buildCachePath(url);
                    if (TextUtils.isEmpty(_cachePath)) {
                        return;
                    }
                    final File file = findJsonFile(_cachePath);
                    if (file != null && file.exists() && isTagged()) {
                        LottieAnimationView view = DisplayListener.this.view.get();
                        if (view != null) {
                           LottieRes.playAnimation(view,file);
                        }
                    }
                }
            });
        }
    }
    /**
     * Off the main thread it re-posts itself through UIHandler. On the main thread it shows the
     * view, installs an image delegate and parses the JSON asynchronously, starting playback when
     * the composition arrives; a missing file is caught and logged.
     */
    public static void playAnimation(final LottieAnimationView view, final File file) {
        if (Utils.isMainThread()) {
            try {
                view.setVisibility(View.VISIBLE);
                view.setImageAssetDelegate(new ImageAssetDelegate() {
                    @Override
                    public Bitmap fetchBitmap(LottieImageAsset asset) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inScaled = true;
                        Bitmap bitmap = null;
                        try {
                            // Images load from the JSON file's own folder, so data.json in folder
                            // /c/1 with asset img_0.png reads /c/1/img_0.png.
                            bitmap = BitmapFactory.decodeFile(file.getParent()+ File.separator + asset.getFileName(), options);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                        return bitmap;
                    }
                });
                LottieCompositionFactory.fromJsonInputStream(new FileInputStream(file), file.getName()).addListener(new LottieListener<LottieComposition>() {
                    @Override
                    public void onResult(LottieComposition lottieComposition) {
                        view.setComposition(lottieComposition);
                        view.playAnimation();
                    }
                });
            } catch (Exception e) {
                LogUtil.debug("FileNotFoundException", e.getMessage());
                e.printStackTrace();
            }
        } else {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    playAnimation(view, file);
                }
            });
        }
    }
    /**
     * The split point is length/2, so a 9-character URL splits into its first 4 and last 5
     * characters. Either hash can be negative, so the key may contain minus signs.
     */
    public static String hashKey(String url) {
        int n = url.length() / 2;
        // joins the hash codes of both halves of the url
        return String.valueOf(url.substring(0, n).hashCode()) + String.valueOf(url.substring(n).hashCode());
    }


}
