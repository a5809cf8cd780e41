/*
 * Keeps the locally installed face pack in step with a server URL. checkFaceUpdate compares the
 * URL's last path segment with the file name stored under "key_face_file_name" and downloads the
 * zip when the two differ. When the download finishes with state 0, installFace runs on the thread
 * pool: it wipes the face directory, unzips the pack, removes the zip and its ".temp" file, and
 * only then records the new name.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.text.TextUtils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.encrypt.ZipUtil;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.net.DownloadExecutor;
import com.quavovo.hsing.utils.net.Downloader;

import java.io.File;

public class FaceDownLoadUtil implements DownloadExecutor.OnDownloadListener{

	private static FaceDownLoadUtil instance;
	
	private FaceDownLoadUtil(Context context) {
	}
	
	/**
	 * Lazily creates the one shared instance with a double-checked lock, using the application
	 * object as the context.
	 */
	public static FaceDownLoadUtil getInstance(){
		if (instance == null) {
			synchronized (FaceDownLoadUtil.class) {
				if (instance == null) {
					instance = new FaceDownLoadUtil(HSingApplication.getInstance());
				}
			}
		}
		
		return instance;
	}
	private void handleDownloaded(String path) {
		installFace(path);
	}

	/**
	 * A reset only clears the stored names and the cache and does not download. Because the stored
	 * name is now empty, the next non-reset call always downloads.
	 */
	public void checkFaceUpdate(String face_url,boolean  isReset) {
		//重置时清空更新号、清空表情缓存
		if(isReset){
			PublicSPUtil.getInstance().removePref("key_gift_file_name");
			PublicSPUtil.getInstance().removePref("key_face_file_name");
			HSingApplication.clearFaceCache();

		}else {
			LogUtil.error("Android_Face_Url:",face_url);
			String[] strings = face_url.split("/");
			String fileName = strings[strings.length - 1];
			String old_fileName = PublicSPUtil.getInstance().getString2("key_face_file_name", "");
			if (!TextUtils.isEmpty(fileName)) {
				if (!old_fileName.equals(fileName)) {
					startDownload(face_url,fileName);
				}
			}
		}
	}
	
	private void startDownload(String url, String fileName) {
        Downloader.getInstance().download(url, 0L, fileName, FileUtil.getFaceZipDir(), this,
        		true, false, null, false, false);
	}

	public void installFace(final String path) {
		ThreadPool.getInstance().executeShort(new Runnable() {
			@Override
			public void run() {
				try {
					//解压前先删除旧的表情目录
					FileUtil.deleteDir(new File(FileUtil.getFaceDir()));
					ZipUtil.unzip(path, FileUtil.getFaceDir());
					File file = new File(path);
					if (file.exists()) {
						file.delete();
					}
					File tmpFile = new File(path + ".temp");
					if (tmpFile.exists()) {
						tmpFile.delete();
					}
					String[] strings = path.split("/");
					String fileName = strings[strings.length - 1];
					// The name is stored last, so if unzipping throws, the old name stays in place
					// and a later check downloads again.
					PublicSPUtil.getInstance().putString2("key_face_file_name", fileName);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void onDownloadProgress(long taskId, long complete, long total, String path) {
	}

	@Override
	public void onDownloadFinished(long taskId, int state, long file_id, String path) {
		switch (state) {
		// Only state 0 starts installation; any other finish state is ignored.
		case 0:
			handleDownloaded(path);
			break;
		}
	}

}
