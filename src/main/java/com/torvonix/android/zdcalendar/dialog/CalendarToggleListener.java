/*
 * Flips a calendar row's checked state in the selection dialog. It reads the MCalendar from the
 * clicked view's tag, toggles its id in the owner's selected set and redraws the row's icon.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.event.model.MCalendar;

final class CalendarToggleListener implements View.OnClickListener {
	final CalendarSelectionDialog owner;
	CalendarToggleListener(CalendarSelectionDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		MCalendar calendar = (MCalendar) v.getTag();
		if (owner.selectedCalendarIds.contains(calendar.id)) {
			owner.selectedCalendarIds.remove(calendar.id);
			owner.updateCheckIcon(v, false);
		} else {
			owner.selectedCalendarIds.add(calendar.id);
			owner.updateCheckIcon(v, true);
		}
	}
}
