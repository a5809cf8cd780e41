/*
 * Builds a medal record from a JSONObject by hand, copying each known key only when present, so
 * absent keys leave defaults such as 0, null or false.
 */
package com.quavovo.hsing.model;

import com.quavovo.hsing.utils.Constants;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Medal implements Serializable {

    public long mFrom; // 获得的时间
    public long mTo;
    public String mDesc;
    public String mName;
    public int mId;
    public String mType;
    public String mUrl; // 勋章URL图片地址
    public boolean mHasOwn;

    public static Medal parseToMedals(JSONObject jsonObject) {

        Medal medal = new Medal();
        try {
            if (jsonObject.has("id")) {
                medal.mId = jsonObject.getInt("id");
                // The image address is set only together with the id. For example, id 12 gives
                // Constants.medalImageUrl followed by "12/large.png"; without an id, mUrl stays
                // null.
                medal.mUrl = Constants.medalImageUrl + medal.mId + "/large.png";
            }
            if (jsonObject.has("vfrom")) {
                // Scaled by 1000, as vto is below: 1500 becomes 1500000.
                medal.mFrom = jsonObject.getLong("vfrom") * 1000L;
            }
            if (jsonObject.has("vto")) {
                medal.mTo = jsonObject.getLong("vto") * 1000L;
            }
            if (jsonObject.has("desc")) {
                medal.mDesc = jsonObject.getString("desc");
            }
            if (jsonObject.has("name")) {
                medal.mName = jsonObject.getString("name");
            }
            if (jsonObject.has("type")) {
                medal.mType = jsonObject.getString("type");
            }
            if (jsonObject.has("hasOwn")) {
                medal.mHasOwn = jsonObject.getBoolean("hasOwn");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return medal;
    }
}
