/*
 * Enable button of the Google Calendar guide: it starts Google authorization with the guide's
 * application context and logs the tap. The guide stays visible, and its shown flag is not set
 * here.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.a.GoogleAuth;
import com.torvonix.android.zdcalendar.stats.StatsReporter;

final class GoogleCalendarEnableListener implements View.OnClickListener {

	final GuideController guide;

	GoogleCalendarEnableListener(final GuideController guidecontroller) {
		super();
		guide = guidecontroller;
	}

    @Override
    public final void onClick(final View view) {
        GoogleAuth.authorize(guide.context);
        StatsReporter.logEvent("多日历引导", "谷歌日历", "启用");
    }
}
