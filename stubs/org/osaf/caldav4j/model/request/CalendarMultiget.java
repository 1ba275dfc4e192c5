/*
 * Stand-in for caldav4j's old (0.7-era, Slide-based) API, which Maven Central no longer serves.
 * The WebDAV work is handed on to Slide's webdavlib and commons-httpclient 3.1.
 */
package org.osaf.caldav4j.model.request;

import java.util.ArrayList;
import java.util.List;

import org.osaf.caldav4j.CalDAVConstants;

/**
 * A CalDAV calendar-multiget REPORT body: the DAV: properties and calendar-data to return for
 * each of the given hrefs.
 */
public class CalendarMultiget {
	private final String caldavPrefix;
	private final String davPrefix;
	private final List<String> properties = new ArrayList<String>();
	private CalendarData calendarData;
	private List<String> hrefs = new ArrayList<String>();

	public CalendarMultiget(String caldavPrefix, String davPrefix) {
		this.caldavPrefix = caldavPrefix;
		this.davPrefix = davPrefix;
	}

	/**
	 * Asks for a DAV: property, given by its local name, e.g. CalDAVConstants.PROP_GETETAG.
	 */
	public void addProperty(String davProperty) {
		properties.add(davProperty);
	}

	public void setCalendarDataProp(CalendarData calendarData) {
		this.calendarData = calendarData;
	}

	public void setHrefs(List<String> hrefs) {
		this.hrefs = hrefs;
	}

	/**
	 * The request as an XML document.
	 */
	public String toXML() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xml.append('<').append(caldavPrefix).append(":calendar-multiget xmlns:").append(caldavPrefix)
				.append("=\"").append(CalDAVConstants.NS_CALDAV).append("\" xmlns:").append(davPrefix)
				.append("=\"").append(CalDAVConstants.NS_DAV).append("\">\n");
		xml.append('<').append(davPrefix).append(":prop>\n");
		for (String property : properties) {
			xml.append('<').append(davPrefix).append(':').append(property).append("/>\n");
		}
		if (calendarData != null) {
			xml.append('<').append(calendarData.prefix).append(":calendar-data/>\n");
		}
		xml.append("</").append(davPrefix).append(":prop>\n");
		for (String href : hrefs) {
			xml.append('<').append(davPrefix).append(":href>").append(escape(href))
					.append("</").append(davPrefix).append(":href>\n");
		}
		xml.append("</").append(caldavPrefix).append(":calendar-multiget>\n");
		return xml.toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
