/*
 * Reports whether external storage has room for a byte count: free blocks times block size, or -1
 * when storage is not mounted, so then any positive size fails.
 */
package com.quavovo.hsing.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class MemoryUtil {
    private static long getAvailableStorage() {
        String status = Environment.getExternalStorageState();
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return status.equals(Environment.MEDIA_MOUNTED) ? availableBlocks * blockSize : -1;
    }

    public static boolean hasAvailableSpace(long size) {
        long available = getAvailableStorage();
        return available >= size;
    }

}
