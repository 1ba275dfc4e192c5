/*
 * Close button of the Google Calendar guide: it hides the guide, clears its ShouldShowGuide flag
 * so it is not offered again, and broadcasts action 1 for the Google calendar uid.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.stats.StatsReporter;

final class GoogleCalendarCloseListener implements View.OnClickListener {

	final GuideController guide;

	GoogleCalendarCloseListener(final GuideController guidecontroller) {
		super();
		guide = guidecontroller;
	}

	@Override
	public final void onClick(final View view) {
        guide.hideGuide();
        guide.setGuideShown("GoogleCalendar", true);
        StatsReporter.logEvent("多日历引导", "谷歌日历", "关闭");
	}
}
