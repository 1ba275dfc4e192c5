/*
 * Stand-in for caldav4j's old (0.7-era, Slide-based) API, which Maven Central no longer serves.
 * The WebDAV work is handed on to Slide's webdavlib and commons-httpclient 3.1.
 */
package org.osaf.caldav4j.methods;

import java.io.IOException;
import java.util.Enumeration;

import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpState;
import org.apache.webdav.lib.methods.ReportMethod;
import org.osaf.caldav4j.model.request.CalendarMultiget;
import org.osaf.caldav4j.model.response.CalDAVResponse;

/**
 * REPORT: Slide's method, whose multistatus responses come back as CalDAVResponses. The body is
 * either set with setRequestBody(String) or built from a calendar-multiget request.
 */
public class CalDAVReportMethod extends ReportMethod {

	/**
	 * Sends the given calendar-multiget as the request body.
	 */
	public void setReportRequest(CalendarMultiget multiget) {
		setRequestBody(multiget.toXML());
	}

	/**
	 * Adds the Content-Length that commons-httpclient 3.1, unlike the 2.0 that Slide was built on,
	 * leaves out; without it the body would not reach the server.
	 */
	public void addRequestHeaders(HttpState state, HttpConnection conn) throws IOException {
		super.addRequestHeaders(state, conn);
		if (getRequestHeader("Content-Length") == null) {
			setRequestHeader("Content-Length", String.valueOf(getRequestContentLength()));
		}
	}

	/**
	 * The responses of the multistatus reply (Slide keeps them by href, so not in document order).
	 */
	public Enumeration<CalDAVResponse> getResponses() {
		return CalDAVResponse.wrap(super.getResponses());
	}
}
