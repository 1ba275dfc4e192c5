/*
 * Stand-in for caldav4j's old (0.7-era, Slide-based) API, which Maven Central no longer serves.
 * The WebDAV work is handed on to Slide's webdavlib and commons-httpclient 3.1.
 */
package org.osaf.caldav4j.model.response;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.webdav.lib.Property;
import org.apache.webdav.lib.ResponseEntity;
import org.apache.webdav.lib.util.QName;
import org.osaf.caldav4j.CalDAVConstants;

/**
 * One response of a multistatus reply: wraps the response that Slide parsed.
 */
public class CalDAVResponse {
	private final ResponseEntity entity;

	/**
	 * Slide's response entities of a multistatus reply, each wrapped.
	 */
	public static Enumeration<CalDAVResponse> wrap(Enumeration<?> entities) {
		Vector<CalDAVResponse> responses = new Vector<CalDAVResponse>();
		while (entities.hasMoreElements()) {
			responses.add(new CalDAVResponse((ResponseEntity) entities.nextElement()));
		}
		return responses.elements();
	}

	public CalDAVResponse(ResponseEntity entity) {
		this.entity = entity;
	}

	public int getStatusCode() {
		return entity.getStatusCode();
	}

	public String getHref() {
		return entity.getHref();
	}

	/**
	 * The returned property with the given name, or null if the response holds none (a property
	 * the server does not have comes back under a 404 status).
	 */
	public Property getProperty(QName name) {
		Enumeration<?> properties = entity.getProperties();
		while (properties.hasMoreElements()) {
			Property property = (Property) properties.nextElement();
			if (property.getStatusCode() == 200 && name.matches(property.getElement())) {
				return property;
			}
		}
		return null;
	}

	/**
	 * The text of the getetag property, or null if the response holds none.
	 */
	public String getETag() {
		Property etag = getProperty(CalDAVConstants.QNAME_GETETAG);
		return etag == null ? null : etag.getPropertyAsString();
	}
}
