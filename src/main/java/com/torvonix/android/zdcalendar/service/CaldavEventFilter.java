/*
 * Decides which fetched CalDAV events get imported, using the sync start time of the owning
 * CaldavSyncService.
 */
package com.torvonix.android.zdcalendar.service;

import com.torvonix.android.zdcalendar.event.calendar.EventFilter;
import com.torvonix.android.zdcalendar.event.model.Event;

final class CaldavEventFilter implements EventFilter {
	final CaldavSyncService service;

	CaldavEventFilter(CaldavSyncService service) {
		this.service = service;
	}

	@Override
	public final boolean accept(Event event) {
		// Keeps non-null events whose syncState is null and that either recur or start at or after
		// syncStartTime; a one-off event starting yesterday is dropped, a recurring one is kept.
		return (event != null)
				&& ((event.syncState == null)
						&& ((event.rrule != null) || (event.startTime.getTime() >= service.syncStartTime)));
	}
}
