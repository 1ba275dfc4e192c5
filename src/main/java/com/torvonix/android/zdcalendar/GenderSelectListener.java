/*
 * Maps a two-item gender dialog onto the user record: item 0 stores sex 1, any other item stores
 * 2, and then the sex view is redrawn.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

final class GenderSelectListener implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;

	GenderSelectListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			activity.userInfo.setSex(1);
		} else {
			activity.userInfo.setSex(2);
		}
		activity.refreshSexView();
	}
}
