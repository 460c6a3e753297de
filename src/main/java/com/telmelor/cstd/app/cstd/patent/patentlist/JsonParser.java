/*
 * Flattens the top level of a JSON object into a string map whose get never returns null.
 */
package com.telmelor.cstd.app.cstd.patent.patentlist;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 把回复的顶层字段读成文本；没有的字段和无法解析的回复都读作 ""
 */
public class JsonParser {

    public static Map<String, String> parseToMap(String json) {
        // Only get is overridden, so absent keys read as "" here while containsKey still reports
        // them missing.
        Map<String, String> map = new HashMap<String, String>() {
            @Override
            public String get(Object key) {
                String value = super.get(key);
                return value == null ? "" : value;
            }
        };
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns nested objects and arrays into their JSON text.
                map.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
