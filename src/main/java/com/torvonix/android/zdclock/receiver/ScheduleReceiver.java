/*
 * Any broadcast it receives makes it toggle the settings logic and then schedule all alarms, in
 * the same order the service uses on creation.
 */
package com.torvonix.android.zdclock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torvonix.android.zdclock.logic.impl.LogicFactory;

/**
 * 重新加载设置并重新调度闹铃
 */
public class ScheduleReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		LogicFactory.getSettingsLogic(context).toggle();
		LogicFactory.getAlarmLogic(context).scheduleAll();
		Log.i("ZDClock", "ScheduleReceiver finish...");
	}

}
