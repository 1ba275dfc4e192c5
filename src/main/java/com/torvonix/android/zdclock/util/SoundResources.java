/*
 * Provides sound choices as pairs of a localized name and a raw resource URI, plus a map from
 * sound entry names to their name string ids. The three option methods differ only in the name
 * string; all use the same resource for the URI.
 */
package com.torvonix.android.zdclock.util;

import android.content.Context;

import com.torvonix.android.zdclock.logic.LogicConstants;
import com.torvonix.android.zdclock.logic.ResourceIds;

import java.util.HashMap;
import java.util.Map;

public final class SoundResources {
	/**
	 * Keys are sound entry names and values are the matching string ids from LogicConstants;
	 * filled once in the static block.
	 */
	public static final Map soundNameMap;

	public static String[] getAlarmSoundOption(Context context) {
		return new String[] {
				context.getString(LogicConstants.SOUND_ALARM),
				ResourceUris.getRawResourceUri(context, ResourceIds.DEFAULT_ICON_RES) };
	}

	public static String getDefaultSoundUri(Context context) {
		return ResourceUris.getRawResourceUri(context, ResourceIds.DEFAULT_ICON_RES);
	}

	public static String[] getDrinkSoundOption(Context context) {
		return new String[] {
				context.getString(LogicConstants.SOUND_DRINK),
				ResourceUris.getRawResourceUri(context, ResourceIds.DEFAULT_ICON_RES) };
	}

	public static String[] getGetupSoundOption(Context context) {
		return new String[] {
				context.getString(LogicConstants.SOUND_GETUP),
				ResourceUris.getRawResourceUri(context, ResourceIds.DEFAULT_ICON_RES) };
	}

	static {
		soundNameMap = new HashMap();
		soundNameMap.put("zdclock_alarm", LogicConstants.SOUND_ALARM);
		soundNameMap.put("zdclock_drink", LogicConstants.SOUND_DRINK);
		soundNameMap.put("zdclock_getup", LogicConstants.SOUND_GETUP);
	}

}
