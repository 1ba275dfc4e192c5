/*
 * Any broadcast it receives makes it ask the alarm settings logic to reload; the intent's action
 * and extras are not read.
 */
package com.torvonix.android.zdclock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.zdclock.logic.impl.LogicFactory;

/**
 * 该广播接收器用于强制重新扫描铃声目录。
*/
public class ReScanStrikeDirReceiver
	extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
        LogicFactory.getAlarmSettingsLogic(context).reload();
	}
}
