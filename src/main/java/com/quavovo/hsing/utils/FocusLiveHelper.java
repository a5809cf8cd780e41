/*
 * Tracks which followed users are live, using static fields shared across the app. onResult parses
 * the server's "live" array, stores the count and uids, raises the live flag when a uid not seen
 * in the previous reply appears, and posts an event carrying the count and a notify flag.
 * updateLiveState changes that flag and refreshes the options menu of the given activity.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FocusLiveHelper implements HttpsUtils.OnHttpsRequestListener {

	private FocusLiveHelper() {
		liveUids = new ArrayList<Integer>();
	}

	public static boolean hasLive;
	public static boolean enabled = true;
	public static ArrayList<Integer> liveUids;
	public static int liveCount;
	private static Activity activity;

	public static boolean liveFlag;

	@Override
	public void onResult(int status_code, String response, int requestId, Object extra) {
		// Event id -10 is posted at the end of this method, whatever the status or parse outcome.
		EventBus.Event event = new EventBus.Event(-10);
		int notify = 0;
		if (status_code == 200) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				if (JSONUtil.isResponseMissingCode(jsonObject)) {
					JSONObject jsonData = JSONUtil.getResponseData(jsonObject);
					if (jsonData.has("live")) {
						JSONArray jsonArray = jsonData.getJSONArray("live");
						liveCount = jsonArray.length();
						hasLive = liveCount > 0;
						if (liveCount > 0) {
							ArrayList<Integer> currentUids = new ArrayList<Integer>();
							// Notify is only set for a non-empty list while the helper is enabled.
							notify = enabled && hasLive ? 1 : 0;
							for (int i = 0; i < liveCount; i++) {
								JSONObject json = jsonArray.getJSONObject(i);
								int uid = json.getInt("uid");
								currentUids.add(uid);
								// A uid counts as new when it is absent from the previous reply;
								// once liveFlag is true, further new uids change nothing.
								if (!liveFlag && !liveUids.contains(uid)) {
									updateLiveState(activity, true);
								}
							}
							// The list is replaced only when the count is above zero, so an empty
							// reply leaves the old uids in place.
							liveUids.clear();
							liveUids.addAll(currentUids);
							currentUids.clear();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// On a failed request liveCount keeps its earlier value, so the event repeats the last
		// known count.
		event.extra2 = liveCount;
		event.extra3 = notify == 1;
		EventBus.getInstance().post(event);
	}
	
	public static void updateLiveState(Activity _activity,boolean _flag){
		
		// Returning early when the flag is unchanged avoids rebuilding the menu again.
		if (liveFlag == _flag) {
			return;
		}
		liveFlag = _flag;
		if (_activity != null) {
			_activity.invalidateOptionsMenu();
		}
	}
}
