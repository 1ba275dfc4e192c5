/*
 * Stores each role as a nested object inside one wrapped JSONObject. Writes go straight into that
 * object, and toString returns its JSON text.
 */
package com.torvonix.android.zdcalendar.util;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonContainerImpl extends JsonContainer {

    private JSONObject json;

    public JsonContainerImpl(JSONObject json) {
        this.json = json;
    }

    @Override
    public final int length() {
        return json.length();
    }

    @Override
    public final JsonData getObject(String role) {
        JsonData data = null;
        try {
            JSONObject roleJson = json.getJSONObject(role);
            data = JsonData.wrap(roleJson);
        } catch (JSONException e) {
            // missing or non-object entry yields null
        }
        return data;
    }

    @Override
    public final void putObject(String role, JsonData data) {
        try {
            json.put(role, data.json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final String toString() {
        return json.toString();
    }

}
