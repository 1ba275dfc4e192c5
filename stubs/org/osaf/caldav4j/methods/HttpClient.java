/*
 * Stand-in for caldav4j's old (0.7-era, Slide-based) API, which Maven Central no longer serves.
 * The WebDAV work is handed on to Slide's webdavlib and commons-httpclient 3.1.
 */
package org.osaf.caldav4j.methods;

/**
 * The client that CalDAV methods run on: a plain commons-httpclient 3.1 client, so
 * executeMethod(HostConfiguration, HttpMethod) comes from there.
 */
public class HttpClient extends org.apache.commons.httpclient.HttpClient {
}
