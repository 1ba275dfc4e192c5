/*
 * Opens an input stream for a URL over HTTP in one of two ways and returns null when the request
 * fails. openStream uses HttpURLConnection with a 10-second connect timeout and keeps the
 * connection so disconnect can close it later. fetchStream uses the Apache HttpClient with an
 * 8-second connect timeout and a 16-second socket timeout.
 */
package com.torvonix.download;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public final class HttpDownloader implements DownloadSource {
	/**
	 * Holds only the latest connection from openStream; each call replaces it.
	 */
	HttpURLConnection connection = null;

	@Override
	public final InputStream openStream(String urlStr) {
		InputStream is = null;
		try {
			URL url = new URL(urlStr);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(10000);
			connection.connect();
			is = connection.getInputStream();
		} catch (IOException e) {
			Log.v("downLoadFile", e.getMessage());
		}
		return is;
	}

	@Override
	public final void disconnect() {
		if (connection != null) {
			connection.disconnect();
		}
	}

	@Override
	public final InputStream fetchStream(String url) {
		InputStream stream = null;
		final BasicHttpParams httpParams = new BasicHttpParams();
		final int timeoutConnection = 8000;
		HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
		final int timeoutSocket = 16000;
		HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);

		HttpClient client = new DefaultHttpClient(httpParams);
		HttpGet request = new HttpGet(url);
		try {
			HttpResponse response = client.execute(request);

			// 请求http成功
			if (response.getStatusLine().getStatusCode() == 200) {
				stream = response.getEntity().getContent();
			} else {
				if (response.getEntity() != null) {
					response.getEntity().consumeContent();
				}
				client.getConnectionManager().shutdown();
			}
		} catch (ClientProtocolException e) {
			client.getConnectionManager().shutdown();
		} catch (IOException e) {
			client.getConnectionManager().shutdown();
		}
		return stream;
	}
}
