/*
 * Dialog button handler that accepts the birthday calendar, doing the same saving steps as
 * BirthdayDeleteClickListener and then logging the choice.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.DialogInterface;

import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.stats.StatsReporter;

final class BirthdayEnableDialogListener implements
		DialogInterface.OnClickListener {
	final GuideController dialog;

	BirthdayEnableDialogListener(GuideController controller) {
		this.dialog = controller;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface,
			int which) {
		// A null event means no date was picked, so nothing is saved, but the calendar is still
		// enabled.
		if (this.dialog.birthdayEvent != null)
			EventQueryFactory.getReminderSource(this.dialog.context).onEventChanged(this.dialog.birthdayEvent);
		this.dialog.hideGuide();
		this.dialog.setGuideShown("Birthday", false);
		GuideController.enableBirthdayCalendar(this.dialog);
		StatsReporter.logEvent("多日历引导", "生日日历", "启用");
	}
}
