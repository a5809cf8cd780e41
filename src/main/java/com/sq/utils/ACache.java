/*
 * Tracks cached files by count and total size and evicts the oldest entries to stay within
 * maxCount and maxSize. A file counts only once its xFileOutputStream closes, which calls addFile.
 * A scanner can rebuild the counters and timestamps from the cache directory.
 */
package com.sq.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class ACache {
	private ACacheManager cacheManager;

	static {
		new HashMap<>();
	}

	public class ACacheManager {
		AtomicInteger count;
		AtomicLong totalSize;
		// 缓存根目录
		protected File cacheDir;
		// 缓存文件最大大小
		private long maxSize;
		// 缓存文件最大个数
		private int maxCount;
		// 缓存文件的最后修改时间
		Map<File, Long> fileTimes;

		/**
		 * Reads the size from disk each time, so it is the size at the moment of the call.
		 */
		final long getFileSize(File f) {
			return f.length();
		}

		/**
		 * Removes the entry with the smallest timestamp and returns its size, or 0 when empty. The
		 * map entry goes even if the file could not be deleted.
		 */
		private long evictOldest() {

			if (fileTimes.isEmpty()) {
				return 0L;
			}
			Set<Map.Entry<File, Long>> entries = fileTimes.entrySet();
			File minFile = null;
			Long minTime = null;
			synchronized (fileTimes) {
				for (Map.Entry<File, Long> e : entries) {
					if (minFile == null) {
						minFile = e.getKey();
						minTime = e.getValue();
					} else {
						Long newTime = e.getValue();
						if (newTime < minTime) {
							minTime = newTime;
							minFile = e.getKey();
						}
					}
				}
			}
			long size = getFileSize(minFile);
			minFile.delete();
			fileTimes.remove(minFile);
			return size;
		}

		private void addFile(File f) {
			// This evicts until one more file fits. For example, with maxCount 3 and count 3, c +
			// 1 = 4 is over the limit, so one file is evicted and count drops to 2; the loop then
			// stops and the new file brings count back to 3.
			for (int c = count.get(); c + 1 > maxCount; c = count
					.addAndGet(-1)) {
				long size = evictOldest();
				totalSize.addAndGet(-size);
			}
			count.addAndGet(1);
			long fileSize = getFileSize(f);
			long tmp = totalSize.get();
			// The size check stops once fileTimes is empty, so a single file larger than maxSize
			// is still added.
			while (tmp + fileSize > maxSize && !fileTimes.isEmpty()) {
				long size = evictOldest();
				tmp = totalSize.addAndGet(-size);
			}
			totalSize.addAndGet(fileSize);
			Long time = System.currentTimeMillis();
			// The same timestamp is written to the file and to the map, so a later directory scan
			// sees the same eviction order.
			f.setLastModified(time);
			fileTimes.put(f, time);
		}

		static class CacheDirScanner implements Runnable {
			ACache.ACacheManager manager;

			@Override
			public void run() {
				// Resets totalSize and count to the sum and number of all files in the directory;
				// nothing changes when listFiles returns null.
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
	}

	private static class Utils {
	}

	class xFileOutputStream extends FileOutputStream {
		File file;

		ACache cache;

		protected xFileOutputStream(File file) throws FileNotFoundException {
			super(file);
			this.file = file;
			this.cache = ACache.this;
		}

		@Override
		public void close() throws IOException {
			// The stream is closed first so that the file length read by addFile is final.
			super.close();
			cache.cacheManager.addFile(file);
		}
	}
}
