package com.torvonix.android.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * The id this install sends to the servers as "uuid". It is made once, from the device's
 * ANDROID_ID when there is one (so a reinstall keeps it) and at random otherwise, and then kept.
 */
public final class UuidUtils {
	private static final String PREFS_NAME = "device_uuid";
	private static final String KEY_UUID = "uuid";

	private static String uuid;

	public static synchronized String getUuid(Context context) {
		if (uuid == null) {
			SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			uuid = prefs.getString(KEY_UUID, null);
			if (uuid == null) {
				uuid = createUuid(context);
				prefs.edit().putString(KEY_UUID, uuid).commit();
			}
		}
		return uuid;
	}

	private static String createUuid(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidId != null && androidId.length() > 0) {
			try {
				return UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8")).toString();
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is always there; fall through to a random id
			}
		}
		return UUID.randomUUID().toString();
	}
}
