/*
 * Stand-in for caldav4j's old (0.7-era, Slide-based) API, which Maven Central no longer serves.
 * The WebDAV work is handed on to Slide's webdavlib and commons-httpclient 3.1.
 */
package org.osaf.caldav4j.exceptions;

/**
 * A CalDAV request or calendar operation failed.
 */
public class CalDAV4JException extends Exception {
	private static final long serialVersionUID = 1L;

	public CalDAV4JException(String message) {
		super(message);
	}

	public CalDAV4JException(String message, Throwable cause) {
		super(message, cause);
	}
}
