package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.stats.StatsReporter;

final class PeriodToggleClickListener implements View.OnClickListener {
	final GuideController dialog;

	PeriodToggleClickListener(GuideController paramGuideController) {
		this.dialog = paramGuideController;
	}

	@Override
	public final void onClick(View paramView) {
		// Mirrors BirthdayToggleClickListener for the "MC" guide key: confirm when done, else hide
		// and log.
		if (GuideController.isPeriodGuideDone(this.dialog)) {
			new MenstruationCloseListener(this.dialog).onClick(paramView);
		} else {
			this.dialog.hideGuide();
			this.dialog.setGuideShown("MC", true);
			StatsReporter.logEvent("多日历引导", "生理周期", "关闭");
		}
	}
}
