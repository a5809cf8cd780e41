package com.quavovo.hsing.utils;

import android.app.Activity;

import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.yinlang.app.R;

import java.util.HashMap;

import org.json.JSONObject;

public class FacebookHelper {
	private volatile static FacebookHelper instance;
	protected FacebookHelper(){}
	public static FacebookHelper getInstance(){
		if(instance == null){
			synchronized (FacebookHelper.class) {
				if(instance == null){
					instance = new FacebookHelper();
				}
			}
		}
		
		return instance;
	}
	/**
	 * Posts the binding to the server and reports the outcome through a toast and the optional
	 * listener. The listener is called exactly once per response.
	 */
	public void bindFacebook(final Activity activity, int uid, String token, String fb_id, String fb_token, final String fbName, final OnBindResultListener resultListener){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", uid+"");
		params.put("token", token+"");
		params.put("fb_id", fb_id+"");
		params.put("fb_token", fb_token+"");
		HttpsUtils.send(Constants.bindFacebookUrl, "bind", HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsProgressListener() {

			@Override
			public void onStart() {
				if (activity != null && !activity.isFinishing()) {
					RcProgressDialog.show(activity, R.string.binding, true);
				}
			}

			@Override
			public void onResult(int statusCode, String result, int action, Object object) {
				if (statusCode == 200) {
					// The dialog is skipped when the activity is null or finishing.
					if (activity != null && !activity.isFinishing()) {
						RcProgressDialog.dismissProgress();
					}
					try {
						JSONObject jsonObj = new JSONObject(result);
						if (jsonObj.has("rescode")) {
							int rescode = jsonObj.getInt("rescode");
							// 200 means bound and 302 means this Facebook account is already
							// bound. Both return, so the generic failure below is skipped.
							switch (rescode) {
							case 200:
								RCToast.show(activity, R.string.bind_success);
								LoginedSPUtil.getInstance().setFacebookName(fbName+"");
								if (resultListener != null) {
									resultListener.onBindResult(true);
								}
								return;
							case 302:
								RCToast.show(activity, R.string.this_facebook_had_binded);
								if (resultListener != null) {
									resultListener.onBindResult(false);
								}
								return;
							default:
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Reached for any other rescode, a missing rescode or a body that does not
					// parse as JSON.
					RCToast.show(activity, R.string.bind_fail);
					if (resultListener != null) {
						resultListener.onBindResult(false);
					}
				} else {
					if (activity != null && !activity.isFinishing()) {
						RcProgressDialog.dismissProgress();
					}
					RCToast.show(activity, R.string.bind_fail);
					if (resultListener != null) {
						resultListener.onBindResult(false);
					}
				}
			}

			@Override
			public void onProgress(long total, long finished) {
			}
		}, 0, null);
	}

	public interface OnBindResultListener{
		void onBindResult(boolean success);
	}
}
