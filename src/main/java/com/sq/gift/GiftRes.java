/*
 * Downloads gift animation archives, unpacks them into a per-gift cache folder and reports the
 * cached .svga file once it exists. getGiftInfo is the entry point: it builds the cache folder
 * path from the gift id and a hash of the URL, then searches that folder for an .svga file. On a
 * miss it calls startDownload, which retries failed downloads through retryCounts and hands a
 * finished archive to unzipAndClean on the thread pool. The caller gets null until a later call
 * finds the unpacked file, and preload and loadInBackground run this check off the calling thread.
 */
package com.sq.gift;

import android.text.TextUtils;

import com.quavovo.hsing.encrypt.ZipUtil;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.DownloadExecutor;
import com.quavovo.hsing.utils.net.Downloader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class GiftRes {


    private GiftRes() {

    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static GiftRes instance = new GiftRes();

    public static GiftRes getInstance() {
        return instance;
    }

    /**
     * Counts failed attempts per cache path. An entry exists only while a download for that path
     * is being retried, and it is removed on success or when retries run out.
     */
    public Map<String, Integer> retryCounts = new HashMap<>();


    /**
     * Searches depth-first in listFiles order and descends into a subfolder before checking later
     * siblings, so the first .svga met is returned even if several exist. The extension test is
     * case-insensitive, so "A.SVGA" matches. Returns null if the folder is missing, is not a
     * directory, cannot be listed or holds no .svga file.
     */
    public static File findSvgaFile(String folder) {
        File folderFile = new File(folder);
        if (folderFile.exists() && folderFile.isDirectory()) {
            File[] fileList = folderFile.listFiles();
            if (fileList != null) {
                for (File file : fileList) {
                    if (file.isDirectory()) {
                        File svgaFile = findSvgaFile(file.getAbsolutePath());
                        if (svgaFile != null) {
                            return svgaFile;
                        }
                    } else if (file.isFile()) {
                        String fileName = file.getName().toLowerCase();
                        if (fileName.endsWith(".svga")) {
                            return file;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Joins the gift resource directory, the id, "_" and hashName(url) with no extra separator.
     * For example, id 7 and url "abcd" give the directory followed by "7_31053169".
     */
    public static String buildCacheName(int id, String url) {
        return Utils.formatNonNull("%s%s_%s", FileUtil.getGiftResDir(), String.valueOf(id), hashName(url));
    }

    public void preload(FriendsSongMenuGiftItem item) {
        // Items without a positive resource id or a URL are ignored, which matches the checks in
        // getGiftInfo.
        if (item == null || item.resource_idx <= 0 || TextUtils.isEmpty(item.resource_url)) {
            return;
        }
        loadInBackground(item.resource_idx, item.resource_url);
    }

    /**
     * The downloaded file is named with the same hash as the cache folder, and each retry calls
     * this method again with identical arguments.
     */
    protected void startDownload(final int giftId, final String url, final String cachePath) {
        final String fileName = hashName(url);
        Downloader.getInstance().download(url, fileName, cachePath, new DownloadExecutor.OnDownloadListener() {
            @Override
            public void onDownloadFinished(long progress, int result, long speed, String savedPath) {
                // result 1 means the download failed; retry up to 5 times
                if (result == 1) {
                    // Trace: the first failure turns null into 1 and retries, and the fifth
                    // failure makes it 5 and still retries. The sixth failure makes it 6, so the
                    // entry is dropped and no further attempt is made, which is six attempts in
                    // total.
                    Integer count = retryCounts.get(cachePath);
                    if (count == null) {
                        count = 0;
                    }
                    count++;
                    if (count <= 5) {
                        retryCounts.put(cachePath, count);
                        startDownload(giftId, url, cachePath);
                    } else {
                        retryCounts.remove(cachePath);
                    }
                } else {
                    // Any result other than 1 is treated as success, and savedPath is the archive
                    // that gets unpacked into the cache folder.
                    retryCounts.remove(cachePath);
                    unzipAndClean(savedPath, cachePath);
                }
            }

            @Override
            public void onDownloadProgress(long taskId, long current, long total, String path) {
            }
        });

    }


    /**
     * Runs on the thread pool so unpacking does not block the download callback. Errors are only
     * printed, so a failed unzip leaves no .svga behind and the next getGiftInfo call for that
     * gift starts a new download.
     */
    protected void unzipAndClean(final String zipFile, final String cachePath) {
        ThreadPool.getInstance().executeShort(new Runnable() {
            @Override
            public void run() {
                try {
                    // The archive and its ".temp" sibling are deleted only after unzip returns, so
                    // a failed unzip leaves them on disk.
                    ZipUtil.unzip(zipFile, cachePath);
                    // delete zip file
                    File f = new File(zipFile);
                    if (f.exists()) {
                        f.delete();
                    }
                    // delete temp file
                    f = new File(zipFile + ".temp");
                    if (f.exists()) {
                        f.delete();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The returned info is discarded; the call only fills the cache, and the download starts if
     * the file is missing.
     */
    public void loadInBackground(final int resourceId, final String url) {
        ThreadPool.getInstance().executeShort(new Runnable() {
            @Override
            public void run() {
                getGiftInfo(resourceId, url);
            }
        });
    }

    /**
     * Hashes each half of the URL separately and joins the two decimal values. For "abcd", length
     * 4 gives the split point 2, with "ab" hashing to 3105 and "cd" to 3169, so the result is
     * "31053169". With an odd length the tail gets the extra character. A null url throws
     * NullPointerException at length().
     */
    public static String hashName(String url) {
        int test = url.length() / 2;
        String head = url.substring(0, test);
        String tail = url.substring(test);
        return String.valueOf(head.hashCode()) + String.valueOf(tail.hashCode());
    }


    /**
     * Returns null both for invalid input and for a cache miss, so callers cannot tell the two
     * apart. A miss only schedules the download, and the caller must ask again later to get the
     * path. The folder scan runs on the calling thread.
     */
    public SvgaGiftInfo getGiftInfo(int resourceId, String url) {
        if (resourceId <= 0 || TextUtils.isEmpty(url)) {
            return null;
        }
        String nameRule = buildCacheName(resourceId, url);
        File file = findSvgaFile(nameRule);
        if (file == null) {
            startDownload(resourceId, url, nameRule);
            return null;
        } else {
            SvgaGiftInfo g = new SvgaGiftInfo();
            g.path = file.getAbsolutePath();
            return g;
        }
    }

}
