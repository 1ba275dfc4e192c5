/*
 * Runs when the update dialog is cancelled, which both the ignore button and a back press cause.
 * It saves update info with false as the first flag and the dialog's autoUpgrade value as the
 * second, then logs an ignore event labelled by upgrade mode.
 */
package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

import com.torvonix.android.zdcalendar.stats.StatsReporter;

final class NewVersionCancelListener implements DialogInterface.OnCancelListener {
	final NewVersionDialog dialog;

	NewVersionCancelListener(NewVersionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onCancel(DialogInterface dialog1) {
		if (dialog.autoUpgrade) {
			UpdateManager.saveUpdateInfo(dialog.updater, dialog.getContext(), false, true);
			StatsReporter.logEvent("用户弹框选择", "自动升级", "忽略");
		} else {
			UpdateManager.saveUpdateInfo(dialog.updater, dialog.getContext(), false, false);
			StatsReporter.logEvent("用户弹框选择", "手动升级", "忽略");
		}
	}
}
