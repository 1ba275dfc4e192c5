/*
 * Holds the settings CaldavClient needs for one account: protocol code, host configuration,
 * credentials, calendar path and iCalendar product id. create fills them in for HTTPS against the
 * shared default host, building the path from the username passed through UrlUtils.encode.
 */
package com.torvonix.android.zdcalendar.event.caldav;

import com.torvonix.android.zdcalendar.util.UrlUtils;

import org.apache.commons.httpclient.HostConfiguration;

public final class CaldavConfig {
	/**
	 * 默认的Google CalDAV主机配置
	 */
	public static final HostConfiguration sharedHostConfig = new HostConfiguration();
	static {
		sharedHostConfig.setHost("apidata.googleusercontent.com", 443, "https");
	}

	public int protocol;
	public HostConfiguration hostConfig;
	public String username;
	public String password;
	public String calendarPath;
	public String productId;

	public CaldavConfig() {

	}

	public static CaldavConfig create(String username, String password) {
		CaldavConfig cc = new CaldavConfig();
		// 1: HTTPS
		cc.protocol = 1;
		// Every config returned by create shares this one HostConfiguration instance.
		cc.hostConfig = sharedHostConfig;
		cc.username = username;
		cc.password = password;
		cc.calendarPath = String.format("/caldav/v2/%s", UrlUtils.encode(username));
		cc.productId = "-//Example Vendor//iCal4j 1.0//EN";
		
		return cc;
	}

}
