/*
 * Confirming dialog button that closes the dialog first and then calls UserInfoActivity.logout on
 * the stored activity.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

final class UserInfoConfirmClickListener implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;

	UserInfoConfirmClickListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		UserInfoActivity.logout(activity);
	}
}
