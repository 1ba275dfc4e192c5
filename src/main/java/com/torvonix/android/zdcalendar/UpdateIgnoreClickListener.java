package com.torvonix.android.zdcalendar;

import android.view.View;

/**
 * The ignore button cancels rather than dismisses, so NewVersionCancelListener saves and logs the
 * ignore choice.
 */
final class UpdateIgnoreClickListener implements View.OnClickListener {
	final NewVersionDialog dialog;

	UpdateIgnoreClickListener(NewVersionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.cancel();
	}
}
