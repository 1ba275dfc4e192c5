/*
 * Later button of DownloadClockDialog; it cancels the dialog, so any cancel listener runs before
 * dismissal.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

final class NextTimeClickListener implements View.OnClickListener {
	final DownloadClockDialog dialog;

	NextTimeClickListener(DownloadClockDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		this.dialog.cancel();
	}
}
