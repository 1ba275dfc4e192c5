/*
 * Any broadcast it receives makes it tell the export logic that data changed, passing itself as
 * the ExportListener.
 */
package com.torvonix.android.zdclock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.zdclock.logic.impl.ExportListener;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;

public class NeedBackupReceiver extends BroadcastReceiver implements ExportListener {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		LogicFactory.getExportLogic(context).onChanged(this);
	}
}
