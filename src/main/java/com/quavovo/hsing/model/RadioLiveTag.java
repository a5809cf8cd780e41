/*
 * Builds a tag with optInt and optString, so a missing id gives 0 and a missing name gives an
 * empty string instead of an exception.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 电台标签pojo
 */

public class RadioLiveTag implements Serializable {

    public int mId;
    public String mName;
    public static RadioLiveTag parseFromJson(JSONObject json) {
        RadioLiveTag tag = new RadioLiveTag();
        tag.mId = json.optInt("id");
        tag.mName = json.optString("name");
        return tag;
    }
}
