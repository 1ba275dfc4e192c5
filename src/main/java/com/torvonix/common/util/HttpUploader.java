package com.torvonix.common.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Plain HTTP helpers over Apache HttpClient: form posts, multipart uploads and GETs. Every
 * request builds its own client; failures give null instead of throwing.
 */
public final class HttpUploader {

	private static final String TAG = "HttpUploader";

	private HttpUploader() {
	}

	/**
	 * A client with a 10 s connect timeout and a 20 s read timeout.
	 */
	public static HttpClient createClient() {
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 20000);
		return new DefaultHttpClient(params);
	}

	/**
	 * "k1=v1&k2=v2" with keys and values URL-encoded as UTF-8; null values become "".
	 */
	public static String encodeParams(Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Iterator<Map.Entry<String, String>> it = params.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, String> entry = it.next();
			if (sb.length() > 0) {
				sb.append('&');
			}
			String value = entry.getValue() == null ? "" : entry.getValue();
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(value, "UTF-8"));
		}
		return sb.toString();
	}

	public static String toQueryString(Map<String, String> params) throws UnsupportedEncodingException {
		return encodeParams(params);
	}

	/**
	 * The body of a GET as text, or null unless the status is 200.
	 */
	public static String doGet(String url) {
		HttpClient client = createClient();
		try {
			return bodyOf(client.execute(new HttpGet(url)));
		} catch (IOException e) {
			Log.w(TAG, "GET " + url + " failed: " + e);
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "bad url " + url);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * Posts the parameters as a form and returns the body as text, or null unless the status is
	 * 200.
	 */
	public static String post(String url, Map params) {
		HttpEntity entity = requestEntity(url, params);
		try {
			return entity == null ? null : EntityUtils.toString(entity, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Posts the parameters as a form and returns the response entity, or null unless the status
	 * is 200. The caller reads and closes its content.
	 */
	public static HttpEntity requestEntity(String url, Map params) {
		HttpClient client = createClient();
		try {
			HttpPost post = new HttpPost(url);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			if (params != null) {
				for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
					Map.Entry entry = (Map.Entry) it.next();
					pairs.add(new BasicNameValuePair(String.valueOf(entry.getKey()),
							entry.getValue() == null ? "" : String.valueOf(entry.getValue())));
				}
			}
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				return entity == null ? null : new BufferedHttpEntity(entity);
			}
		} catch (IOException e) {
			Log.w(TAG, "POST " + url + " failed: " + e);
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "bad url " + url);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * Posts the parameters and the file as multipart/form-data, the file in the part "file", and
	 * returns the body as text, or null unless the status is 200. Throws only when the file
	 * cannot be read.
	 */
	public static String postWithFile(String url, Map params, File file) throws IOException {
		String boundary = "----" + Long.toHexString(System.currentTimeMillis());
		byte[] body = multipartBody(boundary, params, file.getName(), "application/octet-stream",
				readFile(file));
		HttpClient client = createClient();
		try {
			HttpPost post = new HttpPost(url);
			ByteArrayEntity entity = new ByteArrayEntity(body);
			entity.setContentType("multipart/form-data; boundary=" + boundary);
			post.setEntity(entity);
			return bodyOf(client.execute(post));
		} catch (IOException e) {
			Log.w(TAG, "POST " + url + " failed: " + e);
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "bad url " + url);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * Posts the data as the part "file" of a multipart/form-data body and returns the connection,
	 * from which the caller reads the answer. An empty content type leaves the part without one.
	 */
	public static HttpURLConnection upload(String url, String fileName, String contentType,
			byte[] data) throws IOException {
		String boundary = "----" + Long.toHexString(System.currentTimeMillis());
		byte[] body = multipartBody(boundary, null, fileName, contentType, data);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(20000);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		connection.setFixedLengthStreamingMode(body.length);
		OutputStream out = connection.getOutputStream();
		try {
			out.write(body);
		} finally {
			out.close();
		}
		return connection;
	}

	private static byte[] multipartBody(String boundary, Map params, String fileName,
			String contentType, byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length + 512);
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				sb.append("--").append(boundary).append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
						.append("\"\r\n\r\n");
				sb.append(entry.getValue() == null ? "" : String.valueOf(entry.getValue()))
						.append("\r\n");
			}
		}
		sb.append("--").append(boundary).append("\r\n");
		sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(fileName)
				.append("\"\r\n");
		if (contentType != null && contentType.length() > 0) {
			sb.append("Content-Type: ").append(contentType).append("\r\n");
		}
		sb.append("\r\n");
		out.write(sb.toString().getBytes("UTF-8"));
		out.write(data);
		out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	private static byte[] readFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * The sync server's clock in milliseconds, from the Date header of its answer (whole
	 * seconds), or 0 when it cannot be reached.
	 */
	public static long getServerTime() {
		HttpClient client = createClient();
		try {
			HttpResponse response = client.execute(new HttpHead("https://sync.example/"));
			Header date = response.getFirstHeader("Date");
			if (date != null) {
				return DateUtils.parseDate(date.getValue()).getTime();
			}
		} catch (IOException e) {
			Log.w(TAG, "server time failed: " + e);
		} catch (DateParseException e) {
			Log.w(TAG, "bad server date: " + e);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return 0;
	}

	private static String bodyOf(HttpResponse response) throws IOException {
		if (response.getStatusLine().getStatusCode() != 200 || response.getEntity() == null) {
			return null;
		}
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}
}
