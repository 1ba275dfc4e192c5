/*
 * Dialog button handler for the user info screen that only cancels the dialog, so any cancel
 * listener set on it runs.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

final class UserInfoCancelClickListener implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;

	UserInfoCancelClickListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
