package com.torvonix.android.zdcalendar.upgrade;

import com.torvonix.android.common.DeviceUtil;
import com.torvonix.android.zdcalendar.UpdateManager;
import com.torvonix.android.zdcalendar.ZDCalendarActivity;

/**
 * Started first thing when the main screen is created. When the update info kept from the last
 * check names a version newer than the installed one, the update server is asked again at once,
 * and a newer version it confirms is offered whatever the user chose before. The answer goes
 * through the update manager, so its signature check applies.
 */
public final class ForceUpdateRunner {

	public static void start(ZDCalendarActivity activity) {
		if (UpdateManager.getLastCheckVersionCode(activity) <= DeviceUtil.getVersionCode(activity)) {
			return;
		}
		UpdateManager manager = UpdateManager.getInstance();
		manager.setUpdateListener(new ForceUpdateCallback(activity, manager));
		manager.startUpdateCheck(activity);
	}
}
