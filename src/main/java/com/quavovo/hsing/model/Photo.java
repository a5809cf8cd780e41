/*
 * Builds a photo record from JSON, setting only the keys that are present, so absent ones leave 0
 * or null; the parser never sets modify, isSelect or isEditMode.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Photo implements Serializable{
	public int id;
	public int uid;
	public String path;
	public long delete_at;
	public long create_at;
	public long modify;
	public boolean isSelect;
    public boolean isEditMode;

	public static Photo parseJson(JSONObject json) throws JSONException {
		Photo mItem = new Photo();
		if(json.has("id")){
			mItem.id = json.getInt("id");
		}
		if(json.has("uid")){
			mItem.uid = json.getInt("uid");
		} 
		if(json.has("path")){
			mItem.path = json.getString("path");
		}
		if (json.has("delete_at")) {
		    // Scaled by 1000 in long arithmetic, e.g. 1500 becomes 1500000.
		    mItem.delete_at = json.getLong("delete_at") * 1000;
        }
		if (json.has("create_at")) {
		    mItem.create_at = json.getLong("create_at") * 1000;
        }
		return mItem;
	}
}
