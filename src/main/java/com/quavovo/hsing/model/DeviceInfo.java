/*
 * Serializable snapshot of a device's volume, brand, model, system, network, version and headset
 * state, parsed from JSON, with the raw JSON text kept for getJsonInfo.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取手机设备信息
 */
public class DeviceInfo implements Serializable {
    /**
     * Fixed serialVersionUID keeps serialized instances compatible across compatible class
     * changes.
     */
    private static final long serialVersionUID = 2567700739285742238L;
    public int mVolume;
    public String mBrand;
    public String mModel;
    public String mSystem;
    public String mNetwork;
    public String mVersion;
    public boolean mHeadSet;

    private String mJsonInfo;

    public static DeviceInfo parseDeviceInfoFromSongFriendsJson(final JSONObject deviceInfoJson) throws JSONException {
        DeviceInfo deviceInfo = new DeviceInfo();
        /**
         * 初始化JSON数据
         */
        deviceInfo.mJsonInfo = deviceInfoJson.toString();

        // Each key is optional; an absent one leaves the default 0, null or false, and a mistyped
        // one throws JSONException to the caller.
        if (deviceInfoJson.has("volume")) {
            deviceInfo.mVolume = deviceInfoJson.getInt("volume");
        }

        if (deviceInfoJson.has("brand")) {
            deviceInfo.mBrand = deviceInfoJson.getString("brand");
        }

        if (deviceInfoJson.has("model")) {
            deviceInfo.mModel = deviceInfoJson.getString("model");
        }

        if (deviceInfoJson.has("system")) {
            deviceInfo.mSystem = deviceInfoJson.getString("system");
        }

        if (deviceInfoJson.has("network")) {
            deviceInfo.mNetwork = deviceInfoJson.getString("network");
        }

        if (deviceInfoJson.has("version")) {
            deviceInfo.mVersion = deviceInfoJson.getString("version");
        }

        if (deviceInfoJson.has("headset")) {
            final String headSet = deviceInfoJson.getString("headset");
            // Matching is exact and case-sensitive: only "true" or "YES" set true, so "yes" or "1"
            // give false.
            if (headSet.equals("true") || headSet.equals("YES")) {
                deviceInfo.mHeadSet = true;
            } else {
                deviceInfo.mHeadSet = false;
            }
        }

        return deviceInfo;

    }

    // ============== get&set方法 =========================
    public String getJsonInfo() {
        return mJsonInfo;
    }
}
