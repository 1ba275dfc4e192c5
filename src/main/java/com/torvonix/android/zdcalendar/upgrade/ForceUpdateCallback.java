package com.torvonix.android.zdcalendar.upgrade;

import com.torvonix.android.common.update.DownloadListener2;
import com.torvonix.android.common.update.UpdateInfo2;
import com.torvonix.android.zdcalendar.UpdateManager;
import com.torvonix.android.zdcalendar.ZDCalendarActivity;

/**
 * Result of the forced check: status 1 (a newer version for this channel) shows the new-version
 * dialog; any other answer leaves the screen as it is.
 */
final class ForceUpdateCallback implements DownloadListener2 {
	final ZDCalendarActivity activity;
	final UpdateManager manager;

	ForceUpdateCallback(ZDCalendarActivity activity, UpdateManager manager) {
		this.activity = activity;
		this.manager = manager;
	}

	@Override
	public final void onDownloaded(UpdateInfo2 info) {
		if (info.getStatus() == 1 && !activity.isFinishing()) {
			manager.checkUpdate(activity);
		}
	}

	@Override
	public final void onError() {
	}
}
