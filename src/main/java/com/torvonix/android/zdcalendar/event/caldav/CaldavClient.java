/*
 * Talks to a CalDAV server over several requests. A PROPFIND lists the calendar collections under
 * the configured calendar path, and a REPORT returns each event's href and ETag. A
 * calendar-multiget REPORT fetches full iCalendar data for chosen hrefs, and uploadEvents adds or
 * deletes events through a CalDAVCollection. The static diff methods compare server results with
 * locally stored tags and collections, sorting them into caller-supplied lists that decide what is
 * fetched or uploaded next. Requests go to config.hostConfig through the HttpClient built in the
 * constructor, and both request-body templates are read from assets once and cached in static
 * fields shared by every instance.
 */
package com.torvonix.android.zdcalendar.event.caldav;

import android.content.Context;
import android.text.TextUtils;

import com.torvonix.android.zdcalendar.util.CalendarUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import net.fortuna.ical4j.data.CalendarBuilder;
import net.fortuna.ical4j.model.Calendar;

import org.apache.webdav.lib.Property;
import org.apache.webdav.lib.util.QName;
import org.osaf.caldav4j.CalDAVCollection;
import org.osaf.caldav4j.CalDAVConstants;
import org.osaf.caldav4j.exceptions.CalDAV4JException;
import org.osaf.caldav4j.methods.CalDAV4JMethodFactory;
import org.osaf.caldav4j.methods.CalDAVReportMethod;
import org.osaf.caldav4j.methods.HttpClient;
import org.osaf.caldav4j.methods.PropFindMethod;
import org.osaf.caldav4j.model.request.CalendarData;
import org.osaf.caldav4j.model.request.CalendarMultiget;
import org.osaf.caldav4j.model.response.CalDAVResponse;
import org.w3c.dom.Node;

public final class CaldavClient {
	/**
	 * Created only when config.protocol is 1; for any other value it stays null.
	 */
	private HttpClient httpClient;
	private CalDAVCollection collection;
	private CaldavConfig config;
	private Context context;

	private CalDAV4JMethodFactory methodFactory;
	/**
	 * One builder is reused for every response that parseEvent handles.
	 */
	private CalendarBuilder calendarBuilder = new CalendarBuilder();
	
	
	/**
	 * The public constructor calls this first, so methodFactory exists before the CalDAVCollection
	 * is built with it.
	 */
	private CaldavClient(Context context) {
		this.context = context;
		this.methodFactory = new CalDAV4JMethodFactory();
	}

	public CaldavClient(Context context, CaldavConfig config) {
		this(context);
		this.config = config;

		switch (config.protocol) {
		// HTTPS
		case 1:
			this.httpClient = new CaldavHttpClient(config.password);
			break;
		default:
			break;
		}

		this.collection = new CalDAVCollection(config.calendarPath, config.hostConfig, methodFactory, config.productId);
	}

	/**
	 * Turns one multiget response into an event. A response that is not status 200 or lacks
	 * calendar-data yields null. Otherwise the ETag, href and normalized text go into a CaldavTag,
	 * the text is parsed with ical4j, and any parse failure is wrapped in CalDAV4JException.
	 */
	private CaldavEvent parseEvent(CalDAVResponse res) throws CalDAV4JException {
		if (res.getStatusCode() != 200) {
			return null;
		}

		Property pcalendarData = res.getProperty(calendarDataName);
		if (pcalendarData == null) {
			return null;
		}

		try {
			CaldavTag tag = new CaldavTag();
			tag.etag = res.getETag();
			tag.href = res.getHref();
            String s = pcalendarData.getElement().getTextContent();
            s = s.trim();
            // Forces CRLF line breaks, as iCalendar requires. Every LF becomes CRLF, then any CR
            // CR LF made from an existing CRLF collapses back, so A\r\nB\nC ends up as
            // A\r\nB\r\nC.
            tag.calendarData = s.replaceAll("\n", "\r\n").replaceAll("\r\r\n", "\r\n");
            StringReader sReader = new StringReader(tag.calendarData);
            Calendar calendar = calendarBuilder.build(sReader);

            CaldavEvent event = new CaldavEvent();
            event.tag = tag;
            event.calendar = calendar;
            return event;
		} catch (Exception exception) {
			throw new CalDAV4JException("Problem building calendar", exception);
		}
	}

	/**
	 * Reads the value of the property element's first child node, which is the text when that
	 * child is a text node. Returns null when the property is missing or has no children.
	 */
	private static String getNodeText(Property property) {
		String result = null;
		if (property != null) {
			Node otherChild = property.getElement().getFirstChild();
			if (otherChild != null) {
				result = otherChild.getNodeValue();
			}
		}

		return result;
	}

	/**
	 * Both maps are keyed by href. Local records whose etag holds the marker changed, deleted or
	 * added are collected as local changes, and any other local record whose href the server no
	 * longer lists goes to eventsToSendToServer. Then each remote tag with a known href and etag
	 * is queued for fetching, unless a local record exists with the same etag or with a changed or
	 * deleted marker. Example: remote {a:1, b:2} and local {a:1, c:7} put c in
	 * eventsToSendToServer and b in fetchTagsToRequest, and skip a.
	 */
	public static void diffTags(HashMap<String, CaldavTag> inputTags,
			HashMap<String, CaldavTag> dbTags,
			List<CaldavTag> fetchTagsToRequest,
			List<CaldavTag> tagsChangedLocally,
			List<CaldavTag> eventsToSendToServer) {
		// 本地发生变化
		for (CaldavTag record : dbTags.values()) {
			if ("changed".equals(record.etag)
					|| "deleted".equals(record.etag)
					|| "added".equals(record.etag)) {
				tagsChangedLocally.add(record);
			} else {
				// 远程已不存在该事件
				if (!inputTags.containsKey(record.href)) {
					eventsToSendToServer.add(record);
				}
			}
		}

		// 比较EventTag Etag，以及本地变化
		for (CaldavTag remoteTag : inputTags.values()) {
			if (remoteTag.etag == null || remoteTag.href == null) {
				continue;
			}
			CaldavTag localTag = dbTags.get(remoteTag.href);

			// The added marker does not count here, so a remote tag sharing an href with a locally
			// added record is still fetched.
			boolean readyForRemoteXfer = localTag != null
					&& ("changed".equals(localTag.etag)
					|| "deleted".equals(localTag.etag)
					|| TextUtils.equals(remoteTag.etag, localTag.etag));
			if (!readyForRemoteXfer) {
				fetchTagsToRequest.add(remoteTag);
			}

		}
	}

	/**
	 * Matches collections by path. A local collection whose remote counterpart has a different
	 * ctag goes to changedCollections, and one with no counterpart goes to newCollections. With
	 * sync set, remote collections unknown locally are also appended to changedCollections, so
	 * that list can hold both local and remote objects. Example: local [/a ctag 1, /b] and remote
	 * [/a ctag 2, /c] give changed [/a local, /c remote] and new [/b].
	 */
	public static void diffCollections(List<CaldavCollection> dbCollections,
			List<CaldavCollection> remoteCollections,
			List<CaldavCollection> changedCollections,
			List<CaldavCollection> newCollections, boolean sync) {

		// Check local to remote
		for (CaldavCollection localCol : dbCollections) {
			boolean found = false;

			for (CaldavCollection remoteCol : remoteCollections) {
				if (TextUtils.equals(localCol.path, remoteCol.path)) {
					found = true;
					// Check for change in ctag
					if (!TextUtils.equals(localCol.ctag, remoteCol.ctag)) {
						changedCollections.add(localCol);
					}
					// Only the first remote collection with the same path is compared.
					break;
				}
			}

			// New collection
			if (!found) {
				newCollections.add(localCol);
			}
		}

		// Check remote to local
		if (sync) {
			for (CaldavCollection remoteCol : remoteCollections) {
				boolean found = false;

				for (CaldavCollection localCol : dbCollections) {
					if (TextUtils.equals(localCol.path, remoteCol.path)) {
						found = true;
						break;
					}
				}

				if (!found) {
					changedCollections.add(remoteCol);
				}
			}

		}
	}

	// 根据Tag获取完整数据
	private List<CaldavEvent> fetchEvents(String path, List<String> hrefs)
			throws CalDAV4JException {
		// Builds a calendar-multiget REPORT that asks for getetag and calendar-data of every href,
		// sent to the given collection path.
		CalendarMultiget report = new CalendarMultiget("C", "D");
		CalendarData calendarDataProperty = new CalendarData("C");
		report.addProperty(CalDAVConstants.PROP_GETETAG);
		report.setCalendarDataProp(calendarDataProperty);
		report.setHrefs(hrefs);
		CalDAVReportMethod reportMethod = methodFactory
				.createCalDAVReportMethod();
		reportMethod.setPath(path);
		reportMethod.setReportRequest(report);

		try {
			// Only transport errors are checked here; the status code is not, and whatever
			// responses came back are parsed.
			httpClient.executeMethod(this.config.hostConfig, reportMethod);
		} catch (Exception e) {
			throw new CalDAV4JException("Problem executing method", e);
		}

		List<CaldavEvent> results = new ArrayList<CaldavEvent>();
		Enumeration<?> responses = reportMethod.getResponses();
		// A response that is skipped or fails to parse is dropped on its own, so the rest of the
		// batch is still returned.
		while (responses.hasMoreElements()) {
			CalDAVResponse res = (CalDAVResponse) responses.nextElement();
			try {
				CaldavEvent event = parseEvent(res);
				if (event == null) {
					continue;
				}
				results.add(event);
			} catch (Exception e) {
                e.printStackTrace();
			}
		}

		return results;

	}

	/**
	 * Null or empty input returns an empty list without any request; otherwise the hrefs are
	 * passed in tag order.
	 */
	public final List<CaldavEvent> fetchEventsByTags(String path, List<CaldavTag> tagsToRequest) throws CalDAV4JException {
		if (tagsToRequest == null || tagsToRequest.size() == 0) {
			return Collections.emptyList();
		}

		List<String> hrefList = new ArrayList<String>(tagsToRequest.size());
		for (CaldavTag tag : tagsToRequest) {
			hrefList.add(tag.href);
		}
		return fetchEvents(path, hrefList);
	}

	/**
	 * Points the shared collection at collectionPath for the loop, then restores the previous
	 * root. An event whose tag etag is the deleted marker is deleted by href. Every other event,
	 * including one with no tag, has its calendar added.
	 */
	public final void uploadEvents(String collectionPath, List<CaldavEvent> events) throws CalDAV4JException {
		String backCollPath = collection.getCalendarCollectionRoot();
		collection.setCalendarCollectionRoot(collectionPath);

		for (CaldavEvent event : events) {
			boolean remove = event.tag != null && "deleted".equals(event.tag.etag);
			if (remove) {
				collection.delete(httpClient, event.tag.href);
			} else {
				collection.add(httpClient, event.calendar);
			}
		}

		collection.setCalendarCollectionRoot(backCollPath);
	}

	/**
	 * Loaded from assets on the first fetchCalendars call and then reused by all instances.
	 */
	private static String propfindTemplate;
	/**
	 * Sends a depth-1 PROPFIND to the calendar path and accepts status 207 or 200. Each response
	 * whose getcontenttype includes text/calendar becomes a CaldavCollection with href, ctag,
	 * display name and description. Failures leave through sneakyThrow as the original exception,
	 * although none is declared.
	 */
	public final List<CaldavCollection> fetchCalendars() {

		try {
			if (propfindTemplate == null) {
                propfindTemplate = CalendarUtils.readAssetText(context,
                        "caldav/propfind_calendars.xml");
			}
			PropFindMethod propFind = methodFactory.createPropFindMethod();
			propFind.setDepth(1);
			// The template is a format string whose placeholder receives the calendar path.
			String properties = String.format(propfindTemplate,
					config.calendarPath);
			propFind.setRequestBody(properties);
			propFind.setPath(this.config.calendarPath);

			int statusCode;
			try {
				statusCode = httpClient.executeMethod(this.config.hostConfig,
						propFind);
				// 207: Multi-Status
				if (statusCode != 207 && statusCode != 200) {
					throw new CalDAV4JException("request failed: " + statusCode);
				}

				QName queryName = new QName("DAV:", "getcontenttype");
				QName getctag = new QName("http://calendarserver.org/ns/",
						"getctag");
				QName disName = CalDAVConstants.QNAME_DISPLAYNAME;
				QName descriptionProp = CalDAVConstants.QNAME_CALENDAR_DESCRIPTION;

				List<CalDAVResponse> responses = Collections.list(propFind.getResponses());
				List<CaldavCollection> collections = new ArrayList<CaldavCollection>(responses.size());

				for (CalDAVResponse response : responses) {
                    Property pcontentType = response.getProperty(queryName);
                    if (pcontentType == null) {
                        continue;
                    }
                    String contentType = getNodeText(pcontentType);
                    // Resources of other content types are skipped, leaving only calendar
                    // collections.
                    if (!contentType.contains("text/calendar")) {
                        // 应该包含 Calendar Data
                        continue;
                    }

                    CaldavCollection collection = new CaldavCollection();
                    collection.path = response.getHref();
                    collection.ctag = getNodeText(response.getProperty(getctag));
                    collection.displayName = getNodeText(response
                            .getProperty(disName));
                    collection.description = getNodeText(response
                            .getProperty(descriptionProp));
                    collections.add(collection);

				}
				
				return collections;

			} catch (Exception exception) {
				// A CalDAV4JException passes through unchanged; anything else is wrapped with its
				// message.
				throw exception instanceof CalDAV4JException ? (CalDAV4JException) exception
						: new CalDAV4JException(exception.getMessage(),exception);
			}
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}

	}

	private static String eventTagsTemplate;
	private static final QName calendarDataName = new QName(
			"urn:ietf:params:xml:ns:caldav", "calendar-data");
	/**
	 * Sends a depth-1 REPORT with the cached template and requires status 207 exactly. Each
	 * response carrying getetag becomes a CaldavTag in a map keyed by href. Responses without
	 * getetag are skipped, and a repeated href keeps the last tag.
	 */
	public final HashMap<String, CaldavTag> fetchEventTags(String path) {
		try {
			if (eventTagsTemplate == null) {
                eventTagsTemplate = CalendarUtils.readAssetText(context,
                        "caldav/get_event_tags.xml");
			}
			CalDAVReportMethod reportMethod = methodFactory.createCalDAVReportMethod();
			reportMethod.setDepth(1);
			reportMethod.setRequestBody(eventTagsTemplate);
			reportMethod.setPath(path);

			int statusCode;
			try {
				statusCode = httpClient.executeMethod(this.config.hostConfig, reportMethod);

				// 207: Multi-Status
				if (statusCode != 207) {
					throw new CalDAV4JException("request failed: " + statusCode);
				}

				QName ETAG_QNAME = CalDAVConstants.QNAME_GETETAG;

                List<CalDAVResponse> responses = Collections.list(reportMethod.getResponses());
                HashMap<String, CaldavTag> map = new HashMap<String, CaldavTag>(responses.size());
                for (CalDAVResponse response : responses) {
                    Property property = response.getProperty(ETAG_QNAME);
                    if (property != null) {
                        CaldavTag tag = new CaldavTag();
                        tag.href = response.getHref();
                        tag.etag = getNodeText(property);
                        map.put(tag.href, tag);
                    }
                }

				return map;

			} catch (Exception exception) {
				throw exception instanceof CalDAV4JException ? (CalDAV4JException) exception
						: new CalDAV4JException(exception.getMessage(),exception);
			}

		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the throwable is rethrown as is. Returning RuntimeException
		// lets callers write throw sneakyThrow(t), so the compiler treats the call as ending the
		// method.
		throw (T) thrown;
	}
}
