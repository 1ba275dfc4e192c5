/*
 * Handles both buttons of the selection dialog. On save it turns the selected Long ids into
 * decimal strings and posts a LocalCalendarChangedEvent with a changed flag on the bus; any other
 * button only dismisses.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.constants.BusProvider;
import com.torvonix.android.zdcalendarinter.R;

import java.util.Set;

final class SaveClickListener implements View.OnClickListener {
	final CalendarSelectionDialog owner;
	SaveClickListener(CalendarSelectionDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.save_local:
				String[] selection = new String[owner.selectedCalendarIds.size()];
				int i = 0;
				for (Long calId: (Set<Long>) owner.selectedCalendarIds) {
					selection[i++] = calId.toString();
				}
				// The changed flag compares against the stored preference, not against the
				// preselection the dialog opened with.
				BusProvider.getBus().post(owner.produceLocalCalendarChangedEvent(owner.hasSelectionChanged(), selection));
				break;
			default:
				break;
		}
		// Every button dismisses the dialog, after any post.
		owner.dismiss();
	}
}
