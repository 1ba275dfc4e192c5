/*
 * Dialog button handler that closes the dialog and then saves the user info through
 * UserInfoActivity.saveUserInfo.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

final class UserInfoDismissListener implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;

	UserInfoDismissListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.saveUserInfo();
	}
}
