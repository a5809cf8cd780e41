package com.quavovo.hsing.utils;

import com.quavovo.hsing.task.ThreadPool;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The cache of played works in the sound directory: a finished download (its ".temp" file) is
 * moved in under its final name, and the oldest files are trimmed when the directory grows past
 * MAX_SIZE.
 */
public class WorksPlayCache {
    private static final long MAX_SIZE = 200L * 1024 * 1024;
    private static WorksPlayCache instance;

    public static synchronized WorksPlayCache getInstance() {
        if (instance == null) {
            instance = new WorksPlayCache();
        }
        return instance;
    }

    public void addToCache(File tempFile) {
        String name = tempFile.getName();
        if (name.endsWith(".temp")) {
            name = name.substring(0, name.length() - ".temp".length());
        }
        FileUtil.moveFile(tempFile.getPath(), FileUtil.getSoundDir() + name);
    }

    public void trimCacheAsync() {
        ThreadPool.getInstance().executeShort(new Runnable() {
            @Override
            public void run() {
                trimCache();
            }
        });
    }

    private void trimCache() {
        File[] files = new File(FileUtil.getSoundDir()).listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && total > MAX_SIZE; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
