package com.quavovo.hsing.utils;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookUtil {
	
	static {
		new ArrayList<String>(){
			{
				add("user_friends");
				add("public_profile");
			}
		};
	}
	
	@SuppressWarnings("unused")
	private FacebookUtil() {}
	
	/**
	 * Posts event 704 exactly once per response. On success sticky is true; result code 302 sets
	 * extra2 to 302 and any other code sets it to 0. Bad JSON sets ignored, and a non-200 status
	 * sets networkDown. A body without rescode posts the event with none of these set.
	 */
	public static void syncFacebook(int uid, String token, String fb_id, String fb_token, final String fbName) {
		final EventBus.Event event = new EventBus.Event(704);
		event.sticky = false;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uid", uid+"");
		params.put("token", token+"");
		params.put("fb_id", fb_id+"");
		params.put("fb_token", fb_token+"");
		HttpsUtils.send(Constants.bindFacebookUrl, "syncBind", HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsProgressListener() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onResult(int statusCode, String result, int action, Object object) {
				if (statusCode == 200) {
					try {
						JSONObject jsonObj = new JSONObject(result);
						if (jsonObj.has("rescode")) {
							int rescode = jsonObj.getInt("rescode");
							switch (rescode) {
							case 200:
								LoginedSPUtil.getInstance().setFacebookName(fbName+"");
								event.sticky = true;
								break;
							case 302:
								event.extra2 = 302;
								break;
							default:
								event.extra2 = 0;
								break;
							} 
						}
					} catch (JSONException e) {
						e.printStackTrace();
						event.ignored = true;
					}
					EventBus.getInstance().post(event);
				} else {
					event.networkDown = true;
					EventBus.getInstance().post(event);
				}
			}

			@Override
			public void onProgress(long total, long finished) {
				
			}
		}, 0, null);
	}
	

}
