/*
 * Stand-in for caldav4j's old (0.7-era, Slide-based) API, which Maven Central no longer serves.
 * The WebDAV work is handed on to Slide's webdavlib and commons-httpclient 3.1.
 */
package org.osaf.caldav4j;

import org.apache.webdav.lib.util.QName;

/**
 * Namespaces and property names used in CalDAV requests and responses.
 */
public final class CalDAVConstants {
	public static final String NS_DAV = "DAV:";
	public static final String NS_CALDAV = "urn:ietf:params:xml:ns:caldav";

	/** Local name of the DAV: getetag property, as passed to CalendarMultiget.addProperty. */
	public static final String PROP_GETETAG = "getetag";

	public static final QName QNAME_GETETAG = new QName(NS_DAV, PROP_GETETAG);
	public static final QName QNAME_DISPLAYNAME = new QName(NS_DAV, "displayname");
	public static final QName QNAME_CALENDAR_DESCRIPTION = new QName(NS_CALDAV, "calendar-description");

	private CalDAVConstants() {
	}
}
