/*
 * Converts between a String-keyed HashMap and JSON text with org.json. json2HashMap copies only
 * the top level, so nested objects and arrays stay as JSONObject and JSONArray values in the map.
 */
package com.wz95006631.app.utils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map 与 json 字符串的互相转换
 */
public class DataConversion {

	public static String map2Json(HashMap<String, Object> map) {
		return new JSONObject(map).toString();
	}

	public static HashMap<String, Object> json2HashMap(String json) throws JSONException {
		// Throws JSONException when the text is not a JSON object.
		JSONObject obj = new JSONObject(json);
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = obj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, obj.get(key));
		}
		return map;
	}
}
