/*
 * Dialog button handler that only closes the dialog; the stored activity reference is kept, but
 * onClick never reads it.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

final class AboutDismissListener implements DialogInterface.OnClickListener {
	final AboutActivity activity;
	
	AboutDismissListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
