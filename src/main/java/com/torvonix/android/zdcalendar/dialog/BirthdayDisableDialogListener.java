/*
 * Dialog button handler that declines the birthday calendar: it hides the guide, stores the
 * Birthday guide flag as true, dismisses the dialog and logs the choice.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.DialogInterface;

import com.torvonix.android.zdcalendar.stats.StatsReporter;

final class BirthdayDisableDialogListener implements
		DialogInterface.OnClickListener {
	final GuideController dialog;

	BirthdayDisableDialogListener(GuideController controller) {
		this.dialog = controller;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface,
			int which) {
		this.dialog.hideGuide();
		this.dialog.setGuideShown("Birthday", true);
		dialogInterface.dismiss();
		StatsReporter.logEvent("多日历引导", "生日日历", "关闭");
	}
}
