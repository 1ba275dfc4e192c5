/*
 * One list row: a date header when instance is null, an event row otherwise.
 */
package com.torvonix.android.zdcalendar;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.event.model.Instance;

final class EventListItem {
	SimpleDate date;
	Instance instance;
	private EventListItem() {
	}

	EventListItem(byte b) {
		this();
	}
}
