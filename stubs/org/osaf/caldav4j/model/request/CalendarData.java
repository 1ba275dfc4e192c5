/*
 * Stand-in for caldav4j's old (0.7-era, Slide-based) API, which Maven Central no longer serves.
 * The WebDAV work is handed on to Slide's webdavlib and commons-httpclient 3.1.
 */
package org.osaf.caldav4j.model.request;

/**
 * The CalDAV calendar-data property of a request: asks for each resource's whole iCalendar text.
 */
public class CalendarData {
	final String prefix;

	/**
	 * @param prefix the prefix bound to the CalDAV namespace in the request
	 */
	public CalendarData(String prefix) {
		this.prefix = prefix;
	}
}
