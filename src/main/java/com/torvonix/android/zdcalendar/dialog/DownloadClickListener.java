/*
 * Download button of DownloadClockDialog: it opens the download page for a fixed package address,
 * then dismisses the dialog.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.util.CalendarUtils;

final class DownloadClickListener implements View.OnClickListener {
	final DownloadClockDialog dialog;

	DownloadClickListener(DownloadClockDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		CalendarUtils.openDownloadPage(this.dialog.getContext(),
				"https://download.vendor.example/alarm/alarm_latest_calendar.apk");
		this.dialog.dismiss();
	}
}
