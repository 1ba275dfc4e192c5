/*
 * Reports a profile save on the UI thread: result 0 shows a success message and sends a local
 * account-changed broadcast with accountInfoAction 2, and any other code shows the failure
 * message.
 */
package com.torvonix.android.zdcalendar;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.torvonix.android.zdcalendarinter.R;

final class SaveUserInfoResultRunnable implements Runnable {
	final SaveUserInfoListener owner;
	final int save_result;

	SaveUserInfoResultRunnable(SaveUserInfoListener owner, int save_result) {
		this.owner = owner;
		this.save_result = save_result;
	}

	@Override
	public final void run() {
		if (save_result == 0) {
			UserInfoActivity.showMessage(owner.activity, R.string.save_user_info_success);
			// Only receivers registered with LocalBroadcastManager in this process see this
			// intent, and their filter must use this exact action string.
			Intent accountIntent = new Intent("com.torvonix.android.zdcalendar.action.ACCOUNT_INFO_CHANED");
			accountIntent.putExtra("accountInfoAction", 2);
			
			LocalBroadcastManager.getInstance(owner.activity).sendBroadcast(accountIntent);
		} else {
			UserInfoActivity.showMessage(owner.activity, R.string.save_user_info_failed);
		}
	}
}
