package com.torvonix.lib.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds request URLs.
 */
public final class UrlUtils {

	private UrlUtils() {
	}

	/**
	 * Appends each { name, value } pair as a URL-encoded query parameter, after "?" or, when the
	 * URL has a query already, after "&". A null value is sent empty.
	 */
	public static String buildUrl(String url, Object[]... params) {
		StringBuilder sb = new StringBuilder(url);
		char separator = url.indexOf('?') >= 0 ? '&' : '?';
		try {
			for (Object[] param : params) {
				sb.append(separator)
						.append(URLEncoder.encode(String.valueOf(param[0]), "UTF-8"))
						.append('=')
						.append(URLEncoder.encode(param[1] == null ? "" : String.valueOf(param[1]), "UTF-8"));
				separator = '&';
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
