/*
 * Save choice of the close prompt. It stores the menstrual-cycle calendar and broadcasts it the
 * same way as the panel's OK button, and then also dismisses the prompt.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.torvonix.android.common.utils.DateFormatUtil;
import com.torvonix.android.zdcalendar.event.calendar.CalendarCache;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;

final class MenstruationSaveDialogListener implements DialogInterface.OnClickListener {
	final GuideController guide;

	MenstruationSaveDialogListener(final GuideController guidecontroller) {
		super();
		guide = guidecontroller;
	}

	@Override
	public final void onClick(final DialogInterface dialoginterface, final int i) {
		// Status 0 and a fresh update time are set on the shared calendar object before it is
		// written.
		guide.menstruationCalendar.status = 0;
		guide.menstruationCalendar.updateTime = DateFormatUtil.now();

		final CalendarCache calendarcache = EventQueryFactory.getSettingsSource(guide.context);
		// bindUid runs only when the update reports success.
		if (calendarcache.updateCalendarRecord(guide.menstruationCalendar)) {
			calendarcache.bindUid(guide.menstruationCalendar.uid);
		}

		final Intent intent = new Intent("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
		intent.putExtra("CalendarHandleAction", 0);
		intent.putExtra("calendar", guide.menstruationCalendar);
		LocalBroadcastManager.getInstance(guide.context).sendBroadcast(intent);
        // false because the calendar broadcast has just gone out; passing true would add an
        // action-1 broadcast for the same uid.
        guide.setGuideShown("MC", false);
		guide.hideGuide();
		dialoginterface.dismiss();
	}
}
