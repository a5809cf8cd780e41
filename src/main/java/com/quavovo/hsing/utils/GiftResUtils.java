package com.quavovo.hsing.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nostra13.universalimageloader.utils.L;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.encrypt.ZipUtil;
import com.quavovo.hsing.model.GiftResInfo;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.net.DownloadExecutor;
import com.quavovo.hsing.views.RCToast;
import com.yinlang.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Collects zip downloads into one batch. The batch ends when finishedCount reaches
 * pendingInfos.size().
 */
public class GiftResUtils implements DownloadExecutor.OnDownloadListener{
	
    private List<GiftResInfo> pendingInfos = new ArrayList<GiftResInfo>();
    private List<String> urls = new ArrayList<String>();
    private int finishedCount ;
    public boolean downloading;
    
    private List<GiftResInfo> matchedInfos;

    /**
     * Returns null unless the last URL segment ends in ".zip". The local name comes from resId;
     * for example, 12 gives "12resource.zip".
     */
    private GiftResInfo createResInfo(String url,int resId) {
    	GiftResInfo info = new GiftResInfo();
        String[] split = url.split("/");
        String tmpName = split[split.length - 1];
        if (tmpName.endsWith(".zip")) {
            info.setFileName(resId + "resource.zip");
            info.setResId(resId);
            File dir = new File(FileUtil.getGiftResDir());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            info.setPath(dir.getAbsolutePath());
            info.setUrl(url);
        } else {
            return null;
        }
        return info;
    }
    
    /**
     * 需要下载
     */
    public void queueDownload(String url, int resId) {
        // Empty or already-queued URLs, and any URL arriving while downloading is true, are
        // dropped rather than deferred.
        if (TextUtils.isEmpty(url) || urls.contains(url) || downloading) {
            return;
        }
        GiftResInfo resourceInfo = createResInfo(url,resId);
        if(resourceInfo != null){
            pendingInfos.add(resourceInfo);
            urls.add(url);
        }
        
    }
    
    @Override
    public void onDownloadFinished(long id ,int status_code, long total_bytes, String path) {
    	// Every completion counts toward the batch, whatever its status.
    	finishedCount++;
    	int resId = (int)id;
    	// Status 0 unzips. Status 1 keeps the info so it is queued again after the batch. Other
    	// statuses are only counted.
    	switch(status_code)
    	{
    	case 0:
    		handleDownloaded( path);
    		break;
    		
    	case 1:
    		addMatchedInfo(resId);
    		break;
    	}
    	
    	finishBatchIfDone();
    }
    
    private void addMatchedInfo(int resId)
    {
		if(matchedInfos == null)
			matchedInfos = new ArrayList<GiftResInfo>();
		
		Iterator<GiftResInfo> itr = pendingInfos.iterator();
		while(itr.hasNext())
		{
			GiftResInfo info = itr.next();
			if(info.getResId() == resId)
			{
				matchedInfos.add(info);
				break;
			}
		}
    }
    
    private void handleDownloaded(String path)
    {
    	unzipResource(path);
    }
    
    public void finishBatchIfDone()
    {
    	// The reset has to come before re-queuing, because queueDownload rejects URLs while
    	// downloading is true or while they are still in urls.
    	if(finishedCount == pendingInfos.size())
    	{
    		//下载完了，清空
    		finishedCount = 0;
    		downloading = false;
    		pendingInfos.clear();
    		urls.clear();
    		
    		if(matchedInfos != null && matchedInfos.size() > 0)
    		{
    			Iterator<GiftResInfo> itr = matchedInfos.iterator();
    			while(itr.hasNext())
    			{
    				GiftResInfo info = itr.next();
    				queueDownload(info.getUrl(), info.getResId());
    			}
    			matchedInfos.clear();
    		}
    	}
    }

    public void unzipResource(final String path) {
        ThreadPool.getInstance().executeShort(new Runnable() {
            @Override
            public void run() {
                try {
                    // The target is the path with every ".zip" removed, e.g. /x/12resource.zip
                    // becomes /x/12resource. The zip and .temp files are deleted only after a
                    // successful unzip.
                    ZipUtil.unzip(path, path.replace(".zip", ""));
                    File zip = new File(path);
                    if (zip.exists()) zip.delete();
                    
                    File tmpZip = new File(path + ".temp");
                    if(tmpZip.exists()) tmpZip.delete();
                } catch (Throwable e) {
                    L.b(getClass().getName(),"-----解压失败----");
                    // This runs on a pool thread, so the toast is posted to the main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
						
						@Override
						public void run() {
							RCToast.show(HSingApplication.getInstance(), R.string.resource_download_failed);
						}
					});
                    e.printStackTrace();
                }
            }
        });
    }

	@Override
	public void onDownloadProgress(long id, long bytesSoFar, long totalBytes,
			String path) {
	}

}
