/*
 * Turns an alarm broadcast into handled alarms: it reads the firing time from the intent, asks the
 * alarm logic for the alarms due then, reschedules them and passes them to the subclass.
 */
package com.torvonix.android.zdclock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torvonix.android.zdclock.f.Alarm;
import com.torvonix.android.zdclock.logic.AlarmService;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAlarmReceiver extends BroadcastReceiver {
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		Log.i("ZDClock", "in BaseAlarmReceiver!");
		// A missing extra yields 0L, and that value is still passed to listByTime.
		long alarmTime = intent.getLongExtra("com.torvonix.android.zdclock.NextAlarmTime", 0L);
		AlarmService alarmLogic = LogicFactory.getAlarmLogic(context);
		ArrayList<Alarm> list = (ArrayList<Alarm>) alarmLogic.listByTime(alarmTime);
		if(list != null && !list.isEmpty()) {
			// Rescheduling runs before handleAlarms, so it is already done when the subclass runs
			// or if it throws.
			alarmLogic.schedule(list);
			Log.i("ZDClock", "receive " + list.get(0).toString());
			handleAlarms(context, list);
		}
	}
	
	protected abstract void handleAlarms(Context context, List<Alarm> list);

}
