/*
 * JSONObject that converts itself recursively into a HashMap. Nested objects become maps, arrays
 * become ArrayLists, and other values are kept as they are. Example: {"a":[1,{"b":2}]} becomes a
 * map with a mapped to a list holding 1 and a map with b mapped to 2.
 */
package com.ralsavia.reader.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapJSONObject extends JSONObject {

	private static final String TAG = "Ralsavia";

	public MapJSONObject() {
		super();
	}

	public MapJSONObject(String json) throws JSONException {
		super(json);
	}

	/**
	 * Keeps element order; the recursion goes as deep as the JSON nesting.
	 */
	public List toList(JSONArray array) throws JSONException {
		List list = new ArrayList();
		for (int i = 0; i < array.length(); i++) {
			Object value = array.get(i);
			if (value instanceof JSONArray) {
				value = toList((JSONArray) value);
			} else if (value instanceof JSONObject) {
				value = toMap((JSONObject) value);
			}
			list.add(value);
		}
		return list;
	}

	public Map<String, Object> toMap() throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonROOT = this;

		if (jsonROOT != JSONObject.NULL) {
			map = toMap(jsonROOT);
		}

		return map;
	}

	/**
	 * Key order is not kept, because a HashMap is used. Each key is logged twice at warning level,
	 * the second time with its value.
	 */
	public Map<String, Object> toMap(JSONObject object) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();

		for (Iterator<String> iter = object.keys(); iter.hasNext();) {
			String key = iter.next();
			Log.w(TAG, "PPJSONObject.toMap - current key: " + key);
			Object value = object.get(key);

			Log.w(TAG, "PPJSONObject.toMap - current key: " + key + "; value for key: " + value);

			if (value instanceof JSONArray) {
				value = toList((JSONArray) value);
			} else if (value instanceof JSONObject) {
				value = toMap((JSONObject) value);
			}
			map.put(key, value);
		}
		return map;
	}

}
