/*
 * Builds one shared holder of the SettingsStore on first use, from the application context, so the
 * static instance never holds the caller's activity.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;

import com.torvonix.android.zdclock.prefs.SettingsStore;

/**
 * Hands out the clock settings to the calendar screens.
 */
public final class ConfigLogicImpl {

	private static ConfigLogicImpl instance;
	private final SettingsStore config;

	private ConfigLogicImpl(Context context) {
		config = SettingsStore.getInstance(context);
	}

	/**
	 * Synchronized so that two first calls cannot build two instances. Later calls ignore their
	 * context argument.
	 */
	public static synchronized ConfigLogicImpl getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigLogicImpl(context.getApplicationContext());
		}
		return instance;
	}

	public SettingsStore getConfig() {
		return config;
	}
}
