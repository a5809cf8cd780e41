/*
 * Downloads URLs into local files on background AsyncTasks, resuming from a partial ".temp" file
 * with an HTTP Range request and moving it into place when complete. startDownload registers one
 * task per URL in the shared static map, or reuses the task already there. Each task streams bytes
 * and publishes progress; on an exception it returns a retry status, and onPostExecute then clones
 * it and posts the clone to the main-thread handler after a growing delay. handleMessage executes
 * the clone, and finished tasks are removed from the map and reported to their own listener and
 * the global listener list.
 */
package com.quavovo.hsing.utils.net;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.MemoryUtil;
import com.quavovo.hsing.utils.WorksPlayCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;

public class DownloadExecutor implements Handler.Callback {

    /**
     * Delay before a retry, indexed by the failing task's retryCount: 0 waits 15 s, 1 waits 30 s,
     * 2 waits 60 s. A retry is requested only while retryCount < 3, so the index stays in range.
     */
    private static int[] retryDelays = { 15000, 30000, 60000 };
    /**
     * Bound to the main looper with this object as its callback, so retry messages reach
     * handleMessage on the UI thread; tasks also post their progress reporter through it.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);
    /**
     * Current task per URL, created lazily by startDownload; a retry replaces the entry and any
     * final status removes it. download publishes progress through whichever task is stored here
     * for its URL.
     */
    private static ConcurrentHashMap<String, DownloadAsyncTask> tasks;
    /**
     * Notified of every task's progress and completion, in addition to the task's own listener,
     * whenever the list is non-null.
     */
    private static ArrayList<OnDownloadListener> listeners;

    /**
     * Result status values: 0 success, 1 failure or cancellation, 2 retry requested, 3 not enough
     * free storage.
     */
    private static class DownloadAsyncTask extends AsyncTask<Object, Long, DownloadAsyncTask.TaskResult> {

        public class TaskResult {
            private int status;
            private int responseCode;
            private String error;
            private long elapsed;
            private long begin;
        }

        /**
         * Held weakly so a queued task doesn't keep the handler alive; if the reference is
         * cleared, onPostExecute skips scheduling the retry.
         */
        private WeakReference<Handler> handler = null;
        private String url;
        private long mediaId;
        private File destFile;
        private OnDownloadListener listener;
        /**
         * True discards any existing temp file and starts at byte 0; false resumes from the temp
         * file's current length.
         */
        private boolean keepDownloadFile = true;
        private boolean cacheToWorks;
        private int retryCount;
        private long taskid;
        private String mediaType;
        private boolean reportProgress;
        private ProgressInfo progressInfo;

        public DownloadAsyncTask(Handler handler) {
            this.handler = new WeakReference<Handler>(handler);
        }

        /**
         * An AsyncTask can execute only once, so a retry needs a fresh task carrying the same
         * request fields; the count goes up by one so the next failure picks the next delay.
         */
        private DownloadAsyncTask copyForRetry(DownloadAsyncTask oldTask) {
            DownloadAsyncTask newTask = new DownloadAsyncTask(handler.get());
            newTask.url = oldTask.url;
            newTask.mediaId = oldTask.mediaId;
            newTask.destFile = oldTask.destFile;
            newTask.listener = oldTask.listener;
            newTask.keepDownloadFile = oldTask.keepDownloadFile;
            newTask.cacheToWorks = oldTask.cacheToWorks;
            newTask.retryCount = oldTask.retryCount + 1;
            newTask.taskid = oldTask.taskid;
            newTask.mediaType = oldTask.mediaType;
            newTask.reportProgress = oldTask.reportProgress;
            return newTask;
        }

        @Override
        protected TaskResult doInBackground(Object... params) {
            return download(url, mediaId, destFile, keepDownloadFile, cacheToWorks, handler.get(), reportProgress);
        }

        /**
         * Exposes the protected publishProgress so download can report through the task held in
         * the map.
         */
        public void publish(Long... params) {
            publishProgress(params);
        }

        @Override
        protected void onPostExecute(TaskResult result) {
            super.onPostExecute(result);
            Handler h = handler.get();
            // status 2: schedule a retry with a growing delay
            if (result.status == 2) {
                if (null != h) {
                    DownloadAsyncTask task = copyForRetry(this);
                    // The retry resumes from the temp file instead of truncating it.
                    task.keepDownloadFile = false;
                    if (null != task) {
                        // The clone replaces this task in the map, so a new startDownload for the
                        // same URL finds it and can start it without waiting out the delay.
                        putTask(url, task);
                        Message msg = Message.obtain();
                        msg.obj = task;
                        // The delay uses this task's count before the increment, e.g. a first
                        // failure (retryCount 0) waits 15000 ms.
                        h.sendMessageDelayed(msg,DownloadExecutor.retryDelays[retryCount++]);
                    }
                }
                LogUtil.info("DownloadExecutor", "RETRY "+retryCount);
            }
            else {
                result.elapsed = System.currentTimeMillis() - result.begin;
                // Any other status ends the download: freeing the URL lets a later startDownload
                // build a new task.
                if (null != tasks) {
                    tasks.remove(url);
                }

                if (null != listener) {
                    // File.length gives 0 when destFile does not exist, e.g. after a failure or
                    // when the data went to the cache.
                    listener.onDownloadFinished(mediaId, result.status, destFile.length(), destFile.getPath());
                }

                if (null != listeners) {
                    for (OnDownloadListener listener : listeners) {
                        listener.onDownloadFinished(mediaId, result.status, destFile.length(), destFile.getPath());
                    }
                }
            }
        }

        @Override
        protected void onProgressUpdate(Long... progresses) {
            super.onProgressUpdate(progresses);
            if (null != listener) {
                listener.onDownloadProgress(mediaId, progresses[0], progresses[1], destFile.getPath());
            }

            if (null != listeners) {
                for (OnDownloadListener listener : listeners) {
                    listener.onDownloadProgress(mediaId,progresses[0], progresses[1], destFile.getPath());
                }
            }
        }


        /**
         * Streams the URL into destFile plus ".temp" and returns a status. isCancelled is checked
         * before connecting, after connecting, per buffer and after the loop, so a cancelled task
         * stops with status 1. Example: a 1000-byte temp file with keepDownloadFile false sends
         * Range bytes=1000-, and a 206 reply with content-length 500 gives a total of 1500.
         */
        protected TaskResult download(String urlStr, long mediaid, File destFile, boolean keepDownloadFile,
                                      boolean cacheToWorks, Handler handler, boolean reportProgress) {
            TaskResult result = new TaskResult();
            result.begin = System.currentTimeMillis();

            RandomAccessFile downloadFile = null;
            InputStream inputStream = null;
            try {
                File tempDestFile = new File(destFile.getParent(), destFile.getName() + ".temp");
                long offset = tempDestFile.length();
                if (keepDownloadFile) {
                    offset = 0;
                }
                downloadFile = new RandomAccessFile(tempDestFile, "rw");
                if (keepDownloadFile) {
                    // Truncating on restart keeps stale bytes from surviving past the end of the
                    // new data.
                    downloadFile.setLength(0);
                }
                // New writes go right after the bytes being kept.
                downloadFile.seek(offset);
                if (isCancelled()) {
                    LogUtil.info("DownloadExecutor", "Task is cancelled --- taskid " + mediaid);
                    result.status = 1;
                    return result;
                }

                LogUtil.debug("DownloadExecutor", "execute download. url: " + urlStr + " ,skip " + offset);
                URLConnection connection = openConnection(urlStr);
                // With offset 0 this asks for the whole body.
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
                connection.connect();
                if (isCancelled()) {
                    LogUtil.info("DownloadExecutor", "Task is cancelled --- taskid " + mediaid);
                    result.status = 1;
                    return result;
                }
                int responseCode = 200;
                if (connection instanceof HttpURLConnection) {
                    responseCode = ((HttpURLConnection) connection).getResponseCode();
                } else if (connection instanceof HttpsURLConnection) {
                    responseCode = ((HttpsURLConnection) connection).getResponseCode();
                }
                result.responseCode = responseCode;
                // 200 and 206 both carry data; any other code fails, apart from the 416 case
                // below.
                if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                    if (responseCode == HttpURLConnection.HTTP_OK && offset > 0) {
                        // The full body is coming back, so start over from byte 0.
                        offset = 0;
                        downloadFile.setLength(0);
                        downloadFile.seek(0);
                    }
                    // content-length covers only the bytes still to be sent, so the offset is
                    // added to get the full size; a missing or malformed header counts as 0.
                    long contentLength = getContentLength(connection) + offset;
                    LogUtil.debug("DownloadExecutor", "url: " + urlStr + ",contentLength: " + contentLength);

                    /*Check free storage before downloading accompaniment and avatar resources*/
                    if ("accompany".equals(mediaType) || "avatar_res".equals(mediaType)
                            || "avatar_patch".equals(mediaType)) {
                        // When space is short, event -110 is posted and status 3 is returned,
                        // which onPostExecute treats as final.
                        if (!MemoryUtil.hasAvailableSpace(contentLength)) {
                            EventBus.getInstance().post(new EventBus.Event(-110));
                            result.status = 3;
                            return result;
                        }
                    }

                    inputStream = connection.getInputStream();

                    byte[] buffer = new byte[4096];
                    int bytesRead = inputStream.read(buffer);
                    ProgressInfo info = null;
                    long downloadedSize = offset;
                    info = new ProgressInfo(handler);
                    info.mediaType = mediaType;
                    info.url = url;
                    info.mediaId = mediaId;
                    info.startTime = System.currentTimeMillis();
                    info.totalSize = contentLength;
                    // The reporter is posted to run on the handler's looper after 10 s; after the
                    // loop it is marked stopped and finished and run once directly.
                    if (reportProgress) {
                        progressInfo = info;
                        handler.sendMessageDelayed(Message.obtain(handler, info), 10000);
                    }
                    while (bytesRead != -1) {
                        if (isCancelled()) {
                            LogUtil.info("DownloadExecutor", "Task is cancelled --- taskid " + mediaid);
                            result.status = 1;
                            return result;
                        }
                        downloadedSize += bytesRead;
                        // info counts only the bytes fetched in this attempt, while downloadedSize
                        // includes the resumed prefix.
                        info.downloadedSize = downloadedSize - offset;
                        downloadFile.write(buffer, 0, bytesRead);
                        if (null != tasks) {
                            // Progress goes through the task currently mapped to the URL, so
                            // nothing is published once cancelAll has cleared the map.
                            DownloadAsyncTask t = tasks.get(urlStr);
                            if (null != t) {
                                t.publish(downloadedSize, contentLength);
                            }
                        }
                        bytesRead = inputStream.read(buffer);
                    }
                    if (reportProgress && progressInfo != null) {
                        progressInfo.stopped = true;
                        progressInfo.finished = true;
                        progressInfo.run();
                    }
                    if (isCancelled()) {
                        LogUtil.info("DownloadExecutor", "Task is cancelled --- taskid " + mediaid);
                        result.status = 1;
                        return result;
                    }
                    // Cached content is handed over as the temp file itself; otherwise the temp
                    // file is moved to become destFile.
                    if (cacheToWorks) {
                        WorksPlayCache.getInstance().addToCache(tempDestFile);
                    } else {
                        FileUtil.moveFile(tempDestFile.getPath(), destFile.getPath());
                    }
                    result.status = 0;
                } else {
                    LogUtil.warning("DownloadExecutor", "execute download response code: " + responseCode);
                    // 416: the requested range is invalid, download again from the beginning
                    if (!keepDownloadFile && responseCode == 416) {
                        // Recursing with keepDownloadFile true truncates the temp file and
                        // requests bytes=0-, and that call cannot recurse again.
                        return download(urlStr, mediaid, destFile, true, cacheToWorks, handler, reportProgress);
                    }
                    result.status = 1;
                }
            } catch (Exception e) {
                LogUtil.error("DownloadExecutor", "execute download error " + e.toString());
                result.error = e.getMessage();
                if (isCancelled()) {
                    LogUtil.info("DownloadExecutor", "Task is cancelled --- taskid " + mediaid);
                    result.status = 1;
                    return result;
                }
                // Only exceptions lead to retries, at most three per download; after that status 1
                // ends it.
                if (retryCount < 3) {
                    result.status = 2;
                } else {
                    result.status = 1;
                }
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (downloadFile != null) {
                    try {
                        downloadFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return result;
        }


        /**
         * 10 s connect and 40 s read timeouts; caches are disabled for the request.
         */
        private URLConnection openConnection(String urlStr) throws IOException {
            URL url = new URL(urlStr);
            URLConnection connection = url.openConnection();
            connection = (HttpURLConnection) connection;
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(40 * 1000);
            connection.setRequestProperty("user-agent", HttpUtil.getUserAgent());
            return connection;
        }

        /**
         * Returns 0 when the header is absent or not a number, because parseLong throws
         * NumberFormatException for null or malformed text.
         */
        private long getContentLength(URLConnection connection) {
            String cl = "";
            long length = 0;
            try {
                cl = connection.getHeaderField("content-length");
                length = Long.parseLong(cl);
            } catch (NumberFormatException e) {
                LogUtil.error("DownloadExecutor", "parse response content-length error, length : " + (null == cl ? "null" : cl));
            }
            return length;
        }

        /**
         * For a cancelled task, AsyncTask calls this instead of onPostExecute, so cancelled
         * downloads notify no listener and do not remove their own map entry.
         */
        @Override
        protected void onCancelled(TaskResult result) {
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        DownloadAsyncTask task = (DownloadAsyncTask)msg.obj;
        if (null != task && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.executeOnExecutor(ThreadPool.getInstance().getDownloadPool());
        }
        return true;
    }

    /**
     * Does nothing until startDownload has created the map.
     */
    private static void putTask(String url, DownloadAsyncTask task) {
        if (null != tasks) {
            tasks.put(url, task);
        }
    }

    /**
     * Reuses the task already mapped to the URL, giving it the new listener and resetting its
     * retry count. Otherwise it reports an existing destFile as done with status 0 unless restart
     * is set, or builds a new task with restart as keepDownloadFile.
     */
    protected void startDownload(String url, long mediaId, File destFile, OnDownloadListener listener,
                                 boolean restart, boolean cacheToWorks, String mediaType, boolean reportProgress, boolean useThreadPool) {
        DownloadAsyncTask t;
        if (null == tasks) {
            tasks = new ConcurrentHashMap<String, DownloadAsyncTask>();
        }
        if (null != tasks.get(url) && url.equals(tasks.get(url).url)) {
            t = tasks.get(url);
            t.listener = listener;
            t.retryCount = 0;
            if (null != t.handler) {
                // Removes a pending delayed message whose obj is this task, so a waiting retry
                // clone is started by the execute below instead of later.
                t.handler.get().removeCallbacksAndMessages(t);
            }
        }
        else {
            if (destFile.exists() && !restart) {
                if (null != listener) {
                    listener.onDownloadFinished(mediaId, 0, destFile.length(), destFile.getPath());
                }
                return;
            }
            t = new DownloadAsyncTask(handler);
            putTask(url, t);
            t.url = url;
            t.mediaId = mediaId;
            t.destFile = destFile;
            t.listener = listener;
            t.keepDownloadFile = restart;
            t.cacheToWorks = cacheToWorks;
            t.taskid = System.currentTimeMillis();
            t.mediaType = mediaType;
            t.reportProgress = reportProgress;
        }
        // Only a task that hasn't started is executed; a running one keeps going and reports to
        // the new listener.
        synchronized (t) {
            if(t.getStatus() == AsyncTask.Status.PENDING) {
                // useThreadPool selects the short pool, otherwise the download pool.
                t.executeOnExecutor(useThreadPool ? ThreadPool.getInstance().getShortPool() : ThreadPool.getInstance().getDownloadPool());
            }
        }
    }

    public interface OnDownloadListener {
        void onDownloadProgress(long mediaId, long size, long total, String localUrl);
        void onDownloadFinished(long mediaId, int result, long total, String localUrl);
    }

    public void cancelAll() {
        if (tasks != null) {
            for (DownloadAsyncTask task : tasks.values()) {
                // cancel(true) interrupts running work, which then returns status 1 at its next
                // isCancelled check.
                task.cancel(true);
            }
            tasks.clear();
        }
    }

}
