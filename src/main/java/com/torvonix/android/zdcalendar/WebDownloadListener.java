/*
 * Hands each download request from the web view to WebViewActivity.startDownload with only its
 * URL, dropping user agent, content disposition, MIME type and length.
 */
package com.torvonix.android.zdcalendar;

import android.webkit.DownloadListener;

final class WebDownloadListener implements DownloadListener {
	final WebViewActivity activity;

	WebDownloadListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		WebViewActivity.startDownload(activity, url);
	}
}
