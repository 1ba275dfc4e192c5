/*
 * Abstract map from role names to JsonData objects; fromJson returns a JsonContainerImpl backed by
 * the given JSONObject.
 */
package com.torvonix.android.zdcalendar.util;

import org.json.JSONObject;

public abstract class JsonContainer {

    public static JsonContainer fromJson(JSONObject jsonObject) {
        return new JsonContainerImpl(jsonObject);
    }

    public abstract JsonData getObject(String role);

    public abstract void putObject(String role, JsonData data);

    public abstract int length();

}
