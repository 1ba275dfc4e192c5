/*
 * Dialog button handler that cancels the dialog and then finishes UserInfoActivity; it saves
 * nothing itself.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

final class UserInfoFinishClickListener implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;

	UserInfoFinishClickListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		this.activity.finish();
	}
}
