/*
 * Forwards the save result code to SaveUserInfoResultRunnable through runOnUiThread, so the
 * message and broadcast there run on the UI thread.
 */
package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdclock.logic.SaveUserInfoCallback;

final class SaveUserInfoListener implements SaveUserInfoCallback {
	final UserInfoActivity activity;

	SaveUserInfoListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSaveResult(int save_result) {
		activity.runOnUiThread(new SaveUserInfoResultRunnable(this, save_result));
	}
}
