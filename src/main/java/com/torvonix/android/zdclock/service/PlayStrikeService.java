/*
 * Forwards a time to the alarm file logic. Each start reads the time extra from the intent and
 * passes it to the callback's onTimeChanged.
 */
package com.torvonix.android.zdclock.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.torvonix.android.zdclock.logic.ClockCallback;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.logic.impl.Task;

public class PlayStrikeService extends Service implements Task {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		ClockCallback callback = LogicFactory.getAlarmFileLogic(getApplicationContext());
		
		// A restarted service can receive a null intent; with no intent or no callback there is
		// nothing to forward.
		if(intent == null || callback == null) {
			return ;
		}
		
		long nextAlarmTime = intent.getLongExtra("com.torvonix.android.zdclock.NextAlarmTime", 0);
		callback.onTimeChanged(nextAlarmTime);
		Log.i("ZDClock", "play strike...");
	}

	@Override
	public final void run() {
	}
}
