/*
 * Turns a two-level zone list into a flat list of child zones plus child counts for registered
 * IZoneCallback listeners. The list comes either from the server (requestCommonConfig, answered in
 * onResult) or from the zone_list file in the data dir (loadZoneList). A successful server reply
 * is written to that file before parsing, so loadZoneList can replay it later. Both paths parse an
 * array of parents that each hold a "subzone" array, and the action int travels unchanged to the
 * callbacks.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.Zone;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.yinlang.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZoneManager implements HttpsUtils.OnHttpsRequestListener {

	private static ZoneManager instance;

	/**
	 * Both load paths notify these in insertion order, and addCallback keeps each listener in the
	 * list at most once.
	 */
	private ArrayList<IZoneCallback> callbacks;

	/**
	 * subZones holds only child zones, each carrying its parent's name; defaultCn is the default
	 * parent's child count and others is another parent's child count.
	 */
	public interface IZoneCallback {
		void onZonesLoaded(boolean isSuccess, ArrayList<Zone> subZones,
		                   int defaultCn, int others, int action);

		void onLocalZonesLoaded(boolean isSuccess, ArrayList<Zone> subZones,
		                        int defaultCn, int others, int action);
	}

	private ZoneManager() {
		callbacks = new ArrayList<>();
	}

	public static ZoneManager getInstance() {
		if (instance == null) {
			synchronized (ZoneManager.class) {
				if (instance == null) {
					instance = new ZoneManager();
				}
			}
		}
		return instance;
	}

	public void addCallback(IZoneCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(IZoneCallback callback) {
		callbacks.remove(callback);
	}

	/**
	 * The tag 1 is the case that onResult switches on, and action comes back there as
	 * the Integer object.
	 */
	public void requestCommonConfig(int action) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("action", "user.getCommonCnf");
		params.put("type", 1);
		HttpsUtils.send(Constants.indexUrl, "user.getCommonCnf", HttpsUtils.HttpMethod.GET, params,
				this, 1, action);
	}

	/**
	 * Always notifies every callback and returns true once any parent has been parsed. A missing
	 * file gives false, an empty list and zeros. A JSONException, such as a parent without
	 * "subzone", stops parsing, but callbacks still get the zones gathered so far.
	 */
	public boolean loadZoneList(int action) {
		File file = new File(FileUtil.getDataDir(), "zone_list");
		boolean successful = false;
		int domesticCount = 0;
		int otherCount = 0;
		ArrayList<Zone> subZones = new ArrayList<>();
		if (file.exists()) {
			try {
				String content = FileUtil.readFile(file);
				org.json.JSONArray parentZones = new org.json.JSONArray(content);
				for (int i = 0; i < parentZones.length(); i++) {
					Zone parent = new Zone();
					JSONObject parentObj = (JSONObject) parentZones.get(i);
					parent.id = parentObj.getInt("id");
					parent.name = parentObj.getString("name");
					parent.mIsParent = true;
					JSONArray subs = parentObj.getJSONArray("subzone");
					if (subs != null) {
						for (int j = 0; j < subs.length(); j++) {
							Zone sub = new Zone();
							JSONObject subObj = (JSONObject) subs.get(j);
							sub.id = subObj.getInt("id");
							sub.name = subObj.getString("name");
							sub.mParentName = parent.name;
							subZones.add(sub);
						}
						parent.mChildrenCount = subs.length();
						// Here the default parent is matched by the literal 886. With parents 886
						// (3 children) and one other (5 children), subZones has 8 entries,
						// defaultCn is 3 and others is 5. With several other parents, others keeps
						// the last one's count.
						if (parent.id == 886) {
							domesticCount = parent.mChildrenCount;
						} else {
							otherCount = parent.mChildrenCount;
						}
						successful = true;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		for (IZoneCallback callback : callbacks) {
			callback.onLocalZonesLoaded(successful, subZones, domesticCount, otherCount, action);
		}
		return successful;
	}

	/**
	 * A non-200 code, an empty body, a JSONException or any reqCode other than 1 notifies no
	 * callback at all, unlike loadZoneList.
	 */
	@Override
	public void onResult(int responseCode, String responseContent,
	                                 int reqCode, Object object) {
		if (responseCode == 200 && !TextUtils.isEmpty(responseContent)) {
			try {
				JSONObject obj = new JSONObject(responseContent);
				boolean isSuccess = JSONUtil.isResponseMissingCode(obj);
				ArrayList<Zone> subZones = new ArrayList<>();
				int domesticCount = 0;
				int otherCount = 0;
				switch (reqCode) {
					case 1:
						if (isSuccess) {
							JSONArray parentZones = obj
									.getJSONArray("response_data");
							String content = parentZones.toString(); // 用于保存文件
							// The text is cached only when the array is non-empty, so an empty
							// reply leaves the previous zone_list file in place.
							if (parentZones != null && parentZones.length() > 0) {
								FileUtil.writeFile(
										new File(
												FileUtil.getDataDir(),
												"zone_list"),
										content, false);
							}
							if (parentZones != null) {
								for (int i = 0; i < parentZones.length(); i++) {
									Zone parent = new Zone();
									JSONObject parentObj = (JSONObject) parentZones.get(i);
									parent.id = parentObj.getInt("id");
									parent.name = parentObj.getString("name");
									parent.mIsParent = true;
									JSONArray subs = parentObj.getJSONArray("subzone");
									if (subs != null) {
										for (int j = 0; j < subs.length(); j++) {
											Zone sub = new Zone();
											JSONObject subObj = (JSONObject) subs.get(j);
											sub.id = subObj.getInt("id");
											sub.name = subObj.getString("name");
											sub.mParentName = parent.name;
											subZones.add(sub);
										}
										parent.mChildrenCount = subs.length();
										// The default id comes from the default_zone_code string
										// resource; if it does not parse as an int, the
										// NumberFormatException escapes this method.
										if (parent.id == Integer
												.parseInt(HSingApplication.getInstance()
														.getString(R.string.default_zone_code))) {
											domesticCount = parent.mChildrenCount;
										} else {
											otherCount = parent.mChildrenCount;
										}
									}
								}
							}
						}
						// Runs even when isSuccess is false, giving listeners an empty list and
						// zero counts.
						for (IZoneCallback callback : callbacks) {
							callback.onZonesLoaded(isSuccess, subZones, domesticCount, otherCount,
									(Integer) object);
						}
						break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
