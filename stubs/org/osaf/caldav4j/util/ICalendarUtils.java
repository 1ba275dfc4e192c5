/*
 * Stand-in for caldav4j's old (0.7-era, Slide-based) API, which Maven Central no longer serves.
 * The calendar objects are ical4j's.
 */
package org.osaf.caldav4j.util;

import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.Property;
import org.osaf.caldav4j.exceptions.CalDAV4JException;

/**
 * Helpers for ical4j calendars.
 */
public final class ICalendarUtils {

	private ICalendarUtils() {
	}

	/**
	 * The UID of the calendar's first component that has one (a VTIMEZONE, which has none, may
	 * come first).
	 *
	 * @throws CalDAV4JException if no component has a UID
	 */
	public static String getUIDValue(Calendar calendar) throws CalDAV4JException {
		for (Object o : calendar.getComponents()) {
			Property uid = ((Component) o).getProperty(Property.UID);
			if (uid != null) {
				return uid.getValue();
			}
		}
		throw new CalDAV4JException("No UID in calendar");
	}
}
