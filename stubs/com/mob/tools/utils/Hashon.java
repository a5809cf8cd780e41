// Stand-in for MobTools' Hashon: a flat map to a JSON object and back.
package com.mob.tools.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public class Hashon {
    public <T> HashMap<String, T> fromJson(String json) throws JSONException {
        HashMap<String, T> map = new HashMap<String, T>();
        JSONObject object = new JSONObject(json);
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, (T) object.get(key));
        }
        return map;
    }

    public String fromHashMap(HashMap<String, ?> map) {
        return new JSONObject(map).toString();
    }
}
