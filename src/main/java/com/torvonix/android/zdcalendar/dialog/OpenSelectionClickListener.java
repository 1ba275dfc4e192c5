/*
 * Opens the local calendar selection dialog from the settings fragment, creating it once and
 * reusing it afterwards.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendarinter.R;

final class OpenSelectionClickListener implements View.OnClickListener {
	final CalendarSettingsFragment owner;

	OpenSelectionClickListener(CalendarSettingsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.selectionDialog == null) {
			owner.selectionDialog = CalendarSelectionDialog.create();
		}
		// The arguments are refreshed on every click, so each showing preselects the fragment's
		// latest selection.
		owner.selectionDialog.getArguments().putStringArray(
				"DisplaySelection", owner.selectedCalendarIds);
		owner.selectionDialog.show(
				owner.getFragmentManager(), String.valueOf(R.layout.calendar_selection));
	}
}
