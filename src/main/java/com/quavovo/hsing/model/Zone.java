/*
 * Region entry whose parser fills only id and name, each only when its key exists. The other
 * fields keep defaults such as null, 0 and false.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Zone implements Serializable{

	public String mParentName; // 组名
	public int mChildrenCount; // 孩子数量
	public boolean mIsParent;
	public boolean mIsCheck;
	public int id;
	public String name; // 子地区名

	public static Zone parseZoneFromJson(JSONObject jsonObj) throws JSONException {
		Zone zone = new Zone();
		if (jsonObj.has("id")) {
			zone.id = jsonObj.getInt("id");
		}
		if (jsonObj.has("name")) {
			zone.name = jsonObj.getString("name");
		}
		return zone;

	}
}
