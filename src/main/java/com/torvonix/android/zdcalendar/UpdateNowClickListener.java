/*
 * Update-now button: closes the dialog without reaching the cancel listener, starts the update
 * through the manager's updater with the market and download URLs from resources, and logs a
 * confirm event labelled auto or manual.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.view.View;

import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendarinter.R;

final class UpdateNowClickListener implements View.OnClickListener {
	final NewVersionDialog dialog;

	UpdateNowClickListener(NewVersionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
		Activity activity = dialog.updater.activity;
		dialog.updater.updater.startUpdate(activity, activity.getString(R.string.market_url),
				activity.getString(R.string.update_url));
		if (dialog.autoUpgrade) {
			StatsReporter.logEvent("用户弹框选择", "自动升级", "确定");
		} else {
			StatsReporter.logEvent("用户弹框选择", "手动升级", "确定");
		}
	}
}
