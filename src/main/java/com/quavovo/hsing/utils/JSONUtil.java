/*
 * Reads a response envelope: a "response_status" object carrying "code" and "error", and a
 * "response_data" payload that is either an object or an array. Read failures are printed and
 * turned into default values, and a null response is not handled.
 */
package com.quavovo.hsing.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

    /**
     * Returns the code when present, 0 when the status object has no code, and -1 when there is no
     * status or it cannot be read as an object with an integer code.
     */
    public static int getResponseStatusCode(JSONObject rsp) {
        try {
            if (rsp.has("response_status")) {
                JSONObject status = rsp.getJSONObject("response_status");
                if (status.has("code")) {
                    return status.getInt("code");
                } else {
                    return 0;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static JSONObject getResponseData(JSONObject rsp) {
        try {
            // Returns null both when the key is absent and when its value is not a JSON object.
            if (rsp.has("response_data")) {
                return rsp.getJSONObject("response_data");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JSONArray getResponseDataArray(JSONObject rsp) {
        try {
            if (rsp.has("response_data")) {
                // Works like getResponseData but for array payloads, so an object payload gives
                // null.
                return rsp.getJSONArray("response_data");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getResponseError(JSONObject rsp) {
        try {
            if (rsp.has("response_status")) {
                JSONObject status = rsp.getJSONObject("response_status");
                if (status.has("error")) {
                    return status.getString("error");
                } else {
                    return null;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isResponseMissingCode(JSONObject rsp) {
        try {
            if (rsp.has("response_status")) {
                JSONObject status = rsp.getJSONObject("response_status");
                // True only for a status object without a code, e.g. {"response_status":{}}, which
                // getResponseStatusCode reports as 0.
                if (!status.has("code")) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

}
