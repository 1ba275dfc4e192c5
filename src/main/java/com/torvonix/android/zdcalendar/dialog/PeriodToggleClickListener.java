/*
 * Close control of the menstruation guide, the counterpart of BirthdayToggleClickListener.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.stats.StatsReporter;

final class PeriodToggleClickListener implements View.OnClickListener {
	final GuideController dialog;

	PeriodToggleClickListener(GuideController controller) {
		this.dialog = controller;
	}

	@Override
	public final void onClick(View view) {
		// Once the guide is done, closing is handed to MenstruationCloseListener with the same
		// view; otherwise the guide is hidden and its MC flag stored as true.
		if (GuideController.isPeriodGuideDone(this.dialog)) {
			new MenstruationCloseListener(this.dialog).onClick(view);
		} else {
			this.dialog.hideGuide();
			this.dialog.setGuideShown("MC", true);
			StatsReporter.logEvent("多日历引导", "生理周期", "关闭");
		}
	}
}
