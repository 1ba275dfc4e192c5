/*
 * Lazily created single instance that holds the application context and the task DAO. getInstance
 * builds it on the first call and returns the same object on every later call.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;

import com.torvonix.android.zdclock.a.DaoFactory;
import com.torvonix.android.zdclock.a.TaskDao;
import com.torvonix.android.zdclock.logic.ClockMarker;

public final class AppLogicHolder implements ClockMarker {

	private static ClockMarker instance;
	private Context appContext;
	private TaskDao dataAccess;
	
	private AppLogicHolder(Context context) {
		appContext = context;
		dataAccess = DaoFactory.getTaskDao(context);
	}
	
	static ClockMarker getInstance(Context context) {
		if (instance == null) {
			instance = new AppLogicHolder(context.getApplicationContext());
		}
		return instance;
	}
}
