/*
 * Enable button of the menstruation guide: it opens the cycle configuration through
 * GuideController and logs the choice.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.stats.StatsReporter;

final class PeriodEnableClickListener implements View.OnClickListener {
	final GuideController dialog;

	PeriodEnableClickListener(GuideController controller) {
		this.dialog = controller;
	}

	@Override
	public final void onClick(View v) {
		GuideController.showMenstruationConfig(this.dialog);
		StatsReporter.logEvent("多日历引导", "生理周期", "启用");
	}
}
