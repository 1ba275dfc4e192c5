/*
 * Stand-in for caldav4j's old (0.7-era, Slide-based) API, which Maven Central no longer serves.
 * The WebDAV work is handed on to Slide's webdavlib and commons-httpclient 3.1.
 */
package org.osaf.caldav4j.methods;

/**
 * Creates the CalDAV methods.
 */
public class CalDAV4JMethodFactory {

	public CalDAVReportMethod createCalDAVReportMethod() {
		return new CalDAVReportMethod();
	}

	public PropFindMethod createPropFindMethod() {
		return new PropFindMethod();
	}
}
