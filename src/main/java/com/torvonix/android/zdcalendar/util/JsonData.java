/*
 * Wraps a JSONObject with a chainable put and lenient getters that return defaults instead of
 * throwing. The json field is package-visible so that JsonContainerImpl can store the wrapped
 * object directly.
 */
package com.torvonix.android.zdcalendar.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonData {

    JSONObject json;

    private JsonData() { }

    public static JsonData create() {
        return wrap(new JSONObject());
    }

    public static JsonData wrap(JSONObject json) {
        JsonData data = new JsonData();
        data.json      = json;
        return data;
    }

    public final JsonData put(String key, Object value) {
        try {

            json.put(key, value);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public final Object get(String key) {
        return json.opt(key);
    }

    /**
     * Returns null for a missing key; getLong returns 0 for a missing or non-numeric value.
     */
    public final String getString(String key) {
        return json.optString(key, null);
    }

    public final long getLong(String key) {
        return json.optLong(key);
    }

    @Override
    public final String toString() {
        return json.toString();
    }

}
