/*
 * OK button of the menstrual-cycle settings panel. It saves the calendar with status 0 and the
 * current update time, calls bindUid only when the update succeeds, and broadcasts it with action
 * 0. It then marks the MC guide shown and hides the guide.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.torvonix.android.common.utils.DateFormatUtil;
import com.torvonix.android.zdcalendar.event.calendar.CalendarCache;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;

final class MenstruationConfirmListener implements View.OnClickListener {

	final GuideController guide;

	MenstruationConfirmListener(final GuideController guidecontroller) {
		super();
		guide = guidecontroller;
	}

	@Override
	public final void onClick(final View view) {
		guide.menstruationCalendar.status = 0;
		guide.menstruationCalendar.updateTime = DateFormatUtil.now();

		final CalendarCache calendarcache = EventQueryFactory.getSettingsSource(guide.context);
		if (calendarcache.updateCalendarRecord(guide.menstruationCalendar)) {
			calendarcache.bindUid(guide.menstruationCalendar.uid);
		}

		final Intent intent = new Intent("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
		intent.putExtra("CalendarHandleAction", 0);
		intent.putExtra("calendar", guide.menstruationCalendar);
		LocalBroadcastManager.getInstance(guide.context).sendBroadcast(intent);
        // false avoids a second broadcast, since the calendar change was already sent above.
        guide.setGuideShown("MC", false);
		guide.hideGuide();
	}
}
