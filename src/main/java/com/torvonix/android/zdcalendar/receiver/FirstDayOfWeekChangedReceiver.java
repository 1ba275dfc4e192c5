/*
 * Refreshes the week status notification on every broadcast it receives, without checking the
 * intent's action.
 */
package com.torvonix.android.zdcalendar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.zdcalendar.StatusNotifManager;

public class FirstDayOfWeekChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		StatusNotifManager.getInstance().refreshWeekNotification(context);
	}

}
