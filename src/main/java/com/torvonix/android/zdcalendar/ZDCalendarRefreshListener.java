/*
 * Subclass of DelayedTask whose perform step closes the shade of ZDCalendarActivity when
 * DelayedTask calls it.
 */
package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.view.DelayedTask;

final class ZDCalendarRefreshListener extends DelayedTask {
	final ZDCalendarActivity activity;

	ZDCalendarRefreshListener(ZDCalendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void perform() {
		activity.shade.close();
	}
}
