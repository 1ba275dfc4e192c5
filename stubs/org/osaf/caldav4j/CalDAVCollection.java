/*
 * Stand-in for caldav4j's old (0.7-era, Slide-based) API, which Maven Central no longer serves.
 * The HTTP work is handed on to commons-httpclient 3.1, the iCalendar text to ical4j.
 */
package org.osaf.caldav4j;

import java.io.IOException;
import java.io.StringWriter;

import net.fortuna.ical4j.data.CalendarOutputter;
import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.property.ProdId;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.osaf.caldav4j.exceptions.CalDAV4JException;
import org.osaf.caldav4j.methods.CalDAV4JMethodFactory;
import org.osaf.caldav4j.methods.HttpClient;
import org.osaf.caldav4j.util.ICalendarUtils;

/**
 * A calendar collection on a CalDAV server: adds events to it and deletes them.
 */
public class CalDAVCollection {
	private String calendarCollectionRoot;
	private final HostConfiguration hostConfiguration;
	private final String prodId;

	/**
	 * @param path the collection's path, to which event file names are appended
	 * @param prodId the PRODID given to calendars that have none
	 */
	public CalDAVCollection(String path, HostConfiguration hostConfiguration,
			CalDAV4JMethodFactory methodFactory, String prodId) {
		this.calendarCollectionRoot = path;
		this.hostConfiguration = hostConfiguration;
		this.prodId = prodId;
	}

	public String getCalendarCollectionRoot() {
		return calendarCollectionRoot;
	}

	public void setCalendarCollectionRoot(String path) {
		this.calendarCollectionRoot = path;
	}

	/**
	 * Puts the calendar at root + UID + ".ics": a new resource, or the new version of an event that
	 * changed.
	 */
	public void add(HttpClient httpClient, Calendar calendar) throws CalDAV4JException {
		String uid = ICalendarUtils.getUIDValue(calendar);
		if (calendar.getProductId() == null && prodId != null) {
			calendar.getProperties().add(new ProdId(prodId));
		}
		StringWriter text = new StringWriter();
		PutMethod put = new PutMethod(calendarCollectionRoot + uid + ".ics");
		try {
			new CalendarOutputter(false).output(calendar, text);
			put.setRequestEntity(new StringRequestEntity(text.toString(), "text/calendar", "UTF-8"));
		} catch (Exception e) {
			throw new CalDAV4JException("Problem writing calendar " + uid, e);
		}
		execute(httpClient, put);
	}

	/**
	 * Deletes the resource at the given href.
	 */
	public void delete(HttpClient httpClient, String href) throws CalDAV4JException {
		execute(httpClient, new DeleteMethod(href));
	}

	private void execute(HttpClient httpClient, HttpMethod method) throws CalDAV4JException {
		try {
			int status = httpClient.executeMethod(hostConfiguration, method);
			if (status < 200 || status >= 300) {
				throw new CalDAV4JException(method.getName() + " " + method.getPath() + " failed: " + status);
			}
		} catch (IOException e) {
			throw new CalDAV4JException("Problem executing " + method.getName() + " " + method.getPath(), e);
		} finally {
			method.releaseConnection();
		}
	}
}
