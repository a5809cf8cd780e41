/*
 * Measures a media download's average speed. The owner fills the public fields, and run
 * reschedules itself through the handler every second until stopped is set. It then builds a
 * report once.
 */
package com.quavovo.hsing.utils.net;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.PkgUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放下载速度监控
 */
public class ProgressInfo implements Runnable {

	public Handler handler;
	public String mediaType;//媒体类型
	public String url;//下载地址
	public long mediaId;//songId or musicId
	public long startTime;//开始时间
	public long downloadedSize;//已下载大小
	public long totalSize;//文件大小
	public boolean finished;//是否下载完成
	public boolean stopped;//是否停止
	public boolean reported;//是否上报

	public ProgressInfo(Handler handler) {
		this.handler = handler;
	}

	/**
	 * songid or musicid is chosen by mediaType; network is 0 with no connection, else 1 for Wi-Fi
	 * or 2 for mobile.
	 */
	private JSONObject buildReport(float speed) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("uid", HSingApplication.getInstance().getUid());
		json.put("url", url);
		if ("mp3".equals(mediaType)) {
			json.put("songid", mediaId);
		} else if ("accompany".equals(mediaType)) {
			json.put("musicid", mediaId);
		}
		
		json.put("speed", speed);
		json.put("oversion", Build.VERSION.RELEASE);  	//系统版本
		json.put("appversion", PkgUtil.getVersionName(HSingApplication.getInstance()));		//客户端版本
		json.put("network", NetUtil.queryNetworkState() == null ? 0 : NetUtil.queryNetworkState().type);		//网络类型
		json.put("starttime", DateUtil.formatTime(startTime));
		json.put("endtime", DateUtil.formatTime(System.currentTimeMillis()));
		json.put("finished", finished ? 1 : 0);		//下载成功标识，1为成功，0为失败
		json.put("dsize", downloadedSize);
		json.put("tsize", totalSize);

		return json;
	}

	@Override
	public synchronized void run() {
		
		// Once reported is set, later runs return here.
		if (reported || handler == null) {
			return;
		}
		
		// 速率计算, 单位 KB/s
		float speed = (float) downloadedSize / 1024;
		// Example: 2,048,000 bytes after 4 s gives 2000 KB / 4 = 500 KB/s. Less than a full second
		// since startTime returns without scheduling another run.
		int seconds = (int) (System.currentTimeMillis() - startTime) / 1000;
		if (seconds == 0) {
			return;
		}
		speed = speed / seconds;
		LogUtil.info("TEST", "speed  " +speed+" ,s "+seconds);
		if(!stopped && handler!=null){
			// Message.obtain with this runnable as callback makes the handler call run again after
			// 1000 ms.
			handler.sendMessageDelayed(Message.obtain(handler, this), 1000);
		}
		if (stopped) {
			if (handler != null) {
				// Removes any pending run of this object before the final report.
				handler.removeCallbacks(this);
			}
			
			try {
				JSONObject json = null;
				if ("mp3".equals(mediaType)) {
					json = buildReport(speed);
				} else if ("accompany".equals(mediaType)) {
					json = buildReport(speed);
				} 
				// Set even when mediaType matches neither branch, so the report step happens only
				// once.
				reported = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
