/*
 * Toggles whether one calendar is bound to the settings fragment's calendar when its row is
 * clicked. It flips the calendar's uid in the fragment's shared bound-id set and redraws that
 * row's check icon.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendarinter.R;

final class CalendarBindClickListener implements View.OnClickListener {
	final CalendarSettingsFragment owner;
	final ZCalendar calendar;
	CalendarBindClickListener(CalendarSettingsFragment owner, ZCalendar calendar) {
		this.owner = owner;
		this.calendar = calendar;
	}

	@Override
	public void onClick(View v) {
		CalendarUtils.hideSoftKeyboard(owner.getActivity(), v);
		// The state before the click decides both steps: the uid is added or removed, and the icon
		// is drawn as the opposite, !binded.
		boolean binded = owner.boundCalendarIds.contains(calendar.uid);
		if (binded) {
			owner.boundCalendarIds.remove(calendar.uid);
		} else {
			owner.boundCalendarIds.add(calendar.uid);
		}
		owner.updateCheckIcon(v, R.id.bind_main_calendar, !binded);
	}
}
