/*
 * Helpers that build the common request parameter map, check the phone's call state and test
 * strings for content.
 */
package com.torvonix.android.zdclock.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.torvonix.android.common.DeviceUtil;
import com.torvonix.android.common.UuidUtils;

import java.util.HashMap;
import java.util.Map;

public final class ApiParams {
	/**
	 * Every value is a string. apiVersion and platform are fixed, and a null channel or sid is
	 * stored as null, which HashMap allows.
	 */
	public static Map buildParams(Context context, String channel, String sid) {
		Map params = new HashMap();
		params.put("apiVersion", String.valueOf(2));
		params.put("uuid", UuidUtils.getUuid(context));
		params.put("pm", DeviceUtil.getPhoneModel());
		params.put("appVersion", DeviceUtil.getAppVersion(context));
		params.put("channel", channel);
		params.put("platform", String.valueOf(0));
		params.put("sid", sid);
		return params;
	}

	public static boolean isInCall(Context context) {
		// True while ringing or off-hook, since any state other than CALL_STATE_IDLE counts.
		return ((TelephonyManager) context.getSystemService("phone")).getCallState() != TelephonyManager.CALL_STATE_IDLE;
	}

	public static boolean isNonEmpty(String field) {
		return (field != null) && (!field.equals(""));
	}
}
