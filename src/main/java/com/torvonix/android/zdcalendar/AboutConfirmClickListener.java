/*
 * Dialog button handler that asks the about screen to compose a feedback email when the confirming
 * button is pressed.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

final class AboutConfirmClickListener implements DialogInterface.OnClickListener {
	final AboutActivity activity;
	
	AboutConfirmClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.sendFeedbackEmail();
	}
}
