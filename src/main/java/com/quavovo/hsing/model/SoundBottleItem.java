package com.quavovo.hsing.model;

import org.json.JSONObject;

/**
 * A sound bottle of a bottle list: the work (usid, path), its singer and its text.
 */
public class SoundBottleItem {
    public int usid;
    public int uid;
    public String path;
    public String desc;

    public static SoundBottleItem pparseFromJson(JSONObject json) {
        SoundBottleItem item = new SoundBottleItem();
        item.usid = json.optInt("usid");
        item.uid = json.optInt("uid");
        item.path = json.optString("us_path");
        item.desc = json.optString("desc");
        return item;
    }
}
