/*
 * Sends two heartmatch GET requests, one for subscriptions and one for configuration. Each carries
 * the action name and the session token, and the reply goes to the caller's listener with request
 * id 0.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.HashMap;

public class HeartmatchUtil {

	private static HeartmatchUtil instance;

	/**
	 * The instance is created on the first call without any locking.
	 */
	public static HeartmatchUtil getInstance() {

		if (null == instance) {
			instance = new HeartmatchUtil();
		}

		return instance;
	}

	public void requestSubscribes(HttpsUtils.OnHttpsRequestListener mHttpListener) {
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("action", "heartmatch.subcribes");
		params.put("token", HSingApplication.getInstance().getToken());
		HttpsUtils.send(Constants.indexUrl, "heartmatch.subcribes", HttpsUtils.HttpMethod.GET, params, mHttpListener, 0, null);
	}

	public void requestConfig(HttpsUtils.OnHttpsRequestListener mHttpListener) {
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("action", "heartmatch.getConfig");
		params.put("token", HSingApplication.getInstance().getToken());
		HttpsUtils.send(Constants.indexUrl, "heartmatch.getConfig", HttpsUtils.HttpMethod.GET, params, mHttpListener, 0, null);
	}
}
