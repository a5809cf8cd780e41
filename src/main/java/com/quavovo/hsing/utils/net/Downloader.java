/*
 * Singleton front end that builds the destination file from a directory and file name, creates the
 * parent directory if it is missing, and hands the request to startDownload.
 */
package com.quavovo.hsing.utils.net;

import android.text.TextUtils;

import java.io.File;

public class Downloader extends DownloadExecutor {
    private static Downloader instance;

    private Downloader() {
    }

    /**
     * Creates the single instance lazily, checking again under the class lock so concurrent first
     * calls build only one.
     */
    public static Downloader getInstance() {
        if (null == instance) {
            synchronized (Downloader.class) {
                if (null == instance) {
                    instance = new Downloader();
                }
            }
        }
        return instance;
    }

    /**
     * An empty or null URL returns with no callback at all; retry is passed as restart, so true
     * discards an existing file and temp data.
     */
    public void download(String url,long mediaId, String filename, String dir, OnDownloadListener listener, boolean retry, boolean cacheToWorks, String mediaType, boolean reportProgress, boolean useThreadPool) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        File destFile = new File(dir, filename);
        File destDir = destFile.getParentFile();
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        startDownload(url,mediaId, destFile, listener, retry, cacheToWorks, mediaType, reportProgress, useThreadPool);
    }

    public void download(String url, String filename, String dir, OnDownloadListener listener) {
        // Defaults: media id 0, an existing file is reported as done, no caching, no media type so
        // no storage check, no timed progress report, download pool.
        download(url, 0, filename, dir, listener, false, false, null, false, false);
    }

}
