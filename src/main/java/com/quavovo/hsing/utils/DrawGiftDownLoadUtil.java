/*
 * Keeps the drawing game's gift package in step with a URL given by the caller. updateGift
 * compares the URL's file name with the one stored in PublicSPUtil and starts a download only when
 * they differ. The download reports back to this singleton, which unzips the file on a worker
 * thread into the gift directory and only then stores the new name. A reset clears the stored name
 * so the next URL is downloaded again.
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

public class DrawGiftDownLoadUtil implements DownloadExecutor.OnDownloadListener{
	
	private static DrawGiftDownLoadUtil instance;
	
	private DrawGiftDownLoadUtil(Context context) {
		
	}
	
	/**
	 * Double-checked lazy singleton; the context passed to the constructor is not kept.
	 */
	public static DrawGiftDownLoadUtil getInstance(){
		if(instance == null){
			synchronized (DrawGiftDownLoadUtil.class) {
				if(instance == null){
					instance = new DrawGiftDownLoadUtil(HSingApplication.getInstance());
				}
			}
		}
		return instance;
	}
	
	@Override
	public void onDownloadFinished(long nTaskID, int nErrorCode, long nErrorData, String path) {
		// Any nonzero error code is ignored, so a failed download leaves the stored name unchanged
		// and a later updateGift with the same URL tries again.
		if(nErrorCode == 0){//下载成功
			handleDownloaded(path);
		}
	}
	
	private void handleDownloaded(String path) {
		extractGiftPackage(path);
	}
	
	@Override
	public void onDownloadProgress(long nTaskID, long nDownLoadData, long nTotalData, String path) {
		
	}
	
	/**
	 * When isUpdate is true the url is not used; the stored name is cleared and the
	 * application-level reset runs.
	 */
	public void updateGift(String url, boolean isUpdate) {
		
		if(isUpdate){
			PublicSPUtil.getInstance().removePref("key_gift_file_name");
			HSingApplication.onDrawGiftReset();
		}else{
			if(TextUtils.isEmpty(url)) return;
			
			LogUtil.error("android_draw_gift_Url:", url);
			
			// For "a/b/gift.zip" the last segment "gift.zip" is compared with the stored name.
			String[] splits = url.split("/");//"aaa","ccf","dffc.zip"
			String fileName = splits[splits.length - 1];
			String giftName = PublicSPUtil.getInstance().getString2("key_gift_file_name", "");
			if(!TextUtils.isEmpty(fileName) && !giftName.equals(fileName)){//启动下载
				startDownload(url, fileName);
			}
		}
	}
	
	/**
	 * Passing this as the listener routes completion back to onDownloadFinished.
	 */
	private void startDownload(String rawUrl, String fileName){
		Downloader.getInstance().download(rawUrl, 0L, fileName, FileUtil.getDrawGiftDownloadDir(), this, true, false, null, false, false);
	}
	
	public void extractGiftPackage(final String path){
		ThreadPool.getInstance().executeShort(new Runnable() {
			@Override
			public void run() {
				try {
					// The old directory is removed before unzipping, so files missing from the new
					// package don't remain.
					FileUtil.deleteDir(new File(FileUtil.getDrawGiftDir()));
					ZipUtil.unzip(path, FileUtil.getDrawGiftDir());
					
					File zipFile = new File(path);
					if(zipFile.exists()) zipFile.delete();
					File tmpFile = new File(path + ".temp");
					if(tmpFile.exists()) tmpFile.delete();
					
					
					String[] splits = path.split("/");
					String name = splits[splits.length - 1];
					// The name is stored only after a successful unzip, so any exception leaves it
					// unset and the package is fetched again on the next update.
					PublicSPUtil.getInstance().putString2("key_gift_file_name", name);
				} catch (Throwable tr) {
					tr.printStackTrace();
				}
			}
		});
	}

}
