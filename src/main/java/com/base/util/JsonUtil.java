package com.base.util;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonUtil {
    /**
     * A JSON object's pairs, each value as its string; text that is not a JSON object gives an
     * empty map.
     */
    public static Map<String, String> parseKeyAndValueToMap(String json) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getString gives numbers and booleans as their text.
                map.put(key, object.getString(key));
            }
        } catch (Exception e) {
            LogUtil.e("parseKeyAndValueToMap---not a json object:" + json);
        }
        return map;
    }
}
