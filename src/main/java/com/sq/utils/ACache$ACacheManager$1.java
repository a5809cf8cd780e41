package com.sq.utils;

import java.io.File;

class ACache$ACacheManager$1 implements Runnable {
    ACache.ACacheManager manager;

    @Override
    public void run() {
        // Rebuilds the counters and timestamps from the cache directory. If listFiles returns
        // null, nothing changes.
        File[] files = manager.cacheDir.listFiles();
        if (files != null) {
            int size = 0;
            int count = 0;
            for (File file : files) {
                size += manager.getFileSize(file);
                count += 1;
                manager.fileTimes.put(file, file.lastModified());
            }
            manager.totalSize.set(size);
            manager.count.set(count);
        }
    }
}
