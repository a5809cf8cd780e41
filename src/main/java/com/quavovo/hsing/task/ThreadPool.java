/*
 * Process-wide holder of the app's thread pools, created lazily as a singleton. Short tasks go to
 * an unbounded pool that hands each task straight to a thread. Long tasks go to a bounded pool
 * whose rejection handler pushes displaced work back through a main-thread Handler. A bounded
 * download pool is also exposed to callers. Thread names carry static counters for each pool.
 */
package com.quavovo.hsing.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {


    /**
     * Main-looper handler, used only to delay the resubmission of displaced long tasks.
     */
    private Handler handler;
    private static volatile ThreadPool instance;
    private static int downloadThreadCount; //负责下载一些热点资源的线程计数器
    private static int shortThreadCount; //负责短耗时任务的线程计数器
    private static int longThreadCount; //负责长耗时任务的线程计数器

    /**
     * With zero core threads and a SynchronousQueue, each task gets an idle or new thread at once;
     * idle threads end after 60 seconds.
     */
    private final ExecutorService shortPool = new ThreadPoolExecutor(0,
            Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(),
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "short--" + ThreadPool.shortThreadCount++);
                }
            });

    //线程池上限为10
    private final ExecutorService longPool = new ThreadPoolExecutor(4, 10, 60L,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(10),
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "long--" + ThreadPool.longThreadCount++);
                }
            }, new ThreadPoolExecutor.DiscardOldestPolicy() {
        @Override
        public void rejectedExecution(final Runnable r, final ThreadPoolExecutor executor) {

            // run the new task now and retry the oldest queued one later
            if (!executor.isShutdown()) {
                // Rejection happens once 10 threads are running and 10 tasks are waiting, for
                // example on the 21st concurrent submission; taking the oldest queued task frees a
                // slot so the new one can be queued.
                final Runnable oldest = executor.getQueue().poll();
                executor.execute(r);
                if (oldest != null) {
                    // The displaced task is submitted again after 2000 ms from the main thread; if
                    // the pool is still full, it passes through this handler again.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            executor.execute(oldest);
                        }
                    }, 2000);
                }
            }
        }
    });

    /**
     * At most one upload thread and no queue; its thread names share the download counter.
     */
    private final ExecutorService uploadPool = new ThreadPoolExecutor(0, 1,
            60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "upload--" + downloadThreadCount++);
        }
    }, new ThreadPoolExecutor.DiscardOldestPolicy());

    //线程池上限为10
    private final ExecutorService downloadPool = new ThreadPoolExecutor(4, 10, 60L,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(10),
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "download--" + downloadThreadCount++);
                }
            }, new ThreadPoolExecutor.DiscardOldestPolicy());

    private ThreadPool(){
        // The handler is bound to the main looper, so the singleton can be built on any thread.
        handler = new Handler(Looper.getMainLooper());
    }
    
    public static ThreadPool getInstance() {
        if (instance == null) {
            // Double-checked locking on the volatile instance ensures the pools are created only
            // once.
            synchronized (ThreadPool.class) {
                if (instance == null) {
                    instance = new ThreadPool();
                }
            }
        }

        return instance;
    }

    public ExecutorService getLongPool() {
        return longPool;
    }

    public ExecutorService getShortPool() {
        return shortPool;
    }

    public ExecutorService getDownloadPool() {
        return downloadPool;
    }

    public void executeShort(Runnable r){
        shortPool.execute(r);
    }

    public void executeLong(Runnable r){
        longPool.execute(r);
    }


}
