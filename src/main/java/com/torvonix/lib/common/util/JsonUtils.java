package com.torvonix.lib.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns JSON text into plain maps and lists, so that two documents compare with equals()
 * whatever the order of their keys.
 */
public final class JsonUtils {

	private JsonUtils() {
	}

	/**
	 * An empty map for null, empty or malformed text. Nested objects become maps and arrays
	 * become lists; JSON null becomes null.
	 */
	public static HashMap toMap(String json) {
		if (json == null || json.length() == 0) {
			return new HashMap();
		}
		try {
			return toMap(new JSONObject(json));
		} catch (JSONException e) {
			return new HashMap();
		}
	}

	private static HashMap toMap(JSONObject object) throws JSONException {
		HashMap map = new HashMap();
		for (Iterator it = object.keys(); it.hasNext();) {
			String key = (String) it.next();
			map.put(key, toValue(object.get(key)));
		}
		return map;
	}

	private static Object toValue(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		} else if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List list = new ArrayList(array.length());
			for (int i = 0; i < array.length(); i++) {
				list.add(toValue(array.get(i)));
			}
			return list;
		} else if (value == JSONObject.NULL) {
			return null;
		}
		return value;
	}
}
