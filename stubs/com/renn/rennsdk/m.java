// Stands in for the Renren SDK's response (a sign-in and share service, not rebuilt): holds the JSON
// object or array a request answers with.
package com.renn.rennsdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class m {
	private final Object data;

	m(Object data) {
		this.data = data;
	}

	/** The reply as an object, or null when it is an array. */
	public JSONObject a() {
		return data instanceof JSONObject ? (JSONObject) data : null;
	}

	/** The reply as an array. */
	public JSONArray b() throws JSONException {
		if (data instanceof JSONArray)
			return (JSONArray) data;
		throw new JSONException("Response is not an array");
	}
}
