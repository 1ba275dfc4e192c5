/*
 * Keeps share-account credentials in a calendar's extras and copies them back into the share
 * provider configs. getOrCreateCalendar finds or builds a calendar by uid. For Renren and Facebook
 * uids it copies the provider's current values for a fixed key list into an extras object stored
 * under that uid. syncShareCredentials goes the other way, saving those stored values into the
 * provider config.
 */
package com.torvonix.android.zdcalendar.util;

import android.accounts.AccountManager;
import android.content.Context;

import com.torvonix.android.common.share.ShareConfig;
import com.torvonix.android.common.share.ShareProvider;
import com.torvonix.android.common.share.provider.renren.RenrenProvider;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;

import java.util.regex.Pattern;

public final class CalendarShareUtils {

	/**
	 * This method does not save a newly built calendar. Google and other uid prefixes return the
	 * calendar without adding credentials.
	 */
	public static ZCalendar getOrCreateCalendar(Context context, String id) {
		ZCalendar calendar = EventQueryFactory.getSettingsSource(context).findByUid(id);
		if (calendar == null) {
			calendar = new ZCalendar();
			calendar.type = 6;
			// An account's calendar, which the calendar lists leave out.
			calendar.category = 6;
			calendar.syncFlag = 0;
			calendar.uid = id;
		}

		ShareConfig config;
		String[] keys;
		if (calendar.uid.startsWith("com.renren")) {
			config = ShareProvider.getProvider(context, "Renren").getConfig();
			keys = getRenrenKeys();
		} else if (calendar.uid.startsWith("com.facebook")) {
			// For Facebook the values come from the first loaded config, not from the provider as
			// they do for Renren.
			config = (ShareConfig) ShareConfig.loadConfigs(context, "Facebook").get(0);
			keys = getFacebookKeys();
		} else if (calendar.uid.startsWith("com.google")) {
			return calendar;
		} else {
			// unsupported account type
			return calendar;
		}

		JsonContainer container = calendar.getExtras();
		JsonData info = container.getObject(id);
		// Creates the per-uid object on first use so that the key writes below have a target.
		if (info == null) {
			info = JsonData.create();
			container.putObject(id, info);
		}

		for (String key : keys) {
			info.put(key, config.getString2(key));
		}

		return calendar;
	}

	/**
	 * Pattern.quote makes '#' match literally, so splitKey(makeKey("a", "b")) gives ["a", "b"]. An
	 * id that itself contains '#' splits into more parts.
	 */
	public static String[] splitKey(String s) {
		return s.split(Pattern.quote("#"));
	}

	public static String makeKey(String dataType, String dataId) {
		return dataType + '#' + dataId;
	}

	private static String[] getRenrenKeys() {
		return new String[] { "token", "mac_key", "mac_algorithm", "access_scope", "user_id", "user_name" };
	}

	private static String[] getFacebookKeys() {
		return new String[] { "token", "expires_time", "user_id", "user_name" };
	}

	public static boolean hasGoogleAccount(Context context) {
		AccountManager am = AccountManager.get(context);
		return am.getAccountsByType("com.google").length > 0;
	}

	/**
	 * Writes nothing and returns false when the provider is already available, unless
	 * forceInjection is set. It also returns false for Google and other uids. The data read is the
	 * per-uid object that getOrCreateCalendar stores.
	 */
	public static boolean syncShareCredentials(Context context, ZCalendar c, boolean forceInjection) {
		ShareConfig config;
		String[] keys;
		JsonData data;
		if (c.uid.startsWith("com.renren")) {
			ShareProvider provider = ShareProvider.getProvider(context, "Renren");
			if (provider.isAvailable() && !forceInjection) {
				return false;
			}
			config = provider.getConfig();
			keys = getRenrenKeys();
			data = c.getExtras().getObject(c.uid);
		} else if (c.uid.startsWith("com.facebook")) {
			ShareProvider provider = ShareProvider.getProvider(context, "Facebook");
			if (provider.isAvailable() && !forceInjection) {
				return false;
			}
			config = provider.getConfig();
			keys = getFacebookKeys();
			data = c.getExtras().getObject(c.uid);
		} else if (c.uid.startsWith("com.google")) {
			return false;
		} else {
			return false;
		}

		for (String key : keys) {
			config.saveValue(key, data.get(key));
		}

		// For Renren, the session is then rebuilt from the values just saved.
		if (c.uid.startsWith("com.renren")) {
			((RenrenProvider) ShareProvider.getProvider(context, "Renren")).restoreSession();
		}

		return true;
	}
}
