package com.torvonix.android.zdcalendar;

import android.view.View;

/**
 * OK button of the no-update dialog; dismissing skips the cancel listener and its ignore logging.
 */
final class UpdateOkClickListener implements View.OnClickListener {
	final NewVersionDialog dialog;

	UpdateOkClickListener(NewVersionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
