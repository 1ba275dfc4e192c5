package com.torvonix.android.zdclock.util;

import com.torvonix.common.util.HttpUploader;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * One GET for FileDownloader. abort() may be called from another thread while the body is read.
 */
final class HttpFetcher {

	private HttpGet request;
	private long contentLength = -1;
	private boolean networkError;

	/**
	 * The body of url, or null unless the status is 200. A failure to reach the server throws and
	 * counts as a network error.
	 */
	InputStream open(String url) throws IOException {
		request = new HttpGet(url);
		HttpResponse response;
		try {
			response = HttpUploader.createClient().execute(request);
		} catch (IOException e) {
			networkError = true;
			throw e;
		}
		HttpEntity entity = response.getEntity();
		if (response.getStatusLine().getStatusCode() != 200 || entity == null) {
			request.abort();
			return null;
		}
		contentLength = entity.getContentLength();
		return entity.getContent();
	}

	/**
	 * -1 until open() has a body, or when the server sends no length.
	 */
	long getContentLength() {
		return contentLength;
	}

	boolean isNetworkError() {
		return networkError;
	}

	/**
	 * Stops the request; the read that is under way then fails, and is reported like a network
	 * error.
	 */
	void abort() {
		networkError = true;
		if (request != null) {
			request.abort();
		}
	}
}
