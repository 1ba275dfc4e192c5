/*
 * Two server helpers behind a lazily created single instance. One reads a gzip-compressed JSON
 * reply into a fixed map. The other adds device and user query parameters to a request URL.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;

import com.torvonix.android.common.DeviceUtil;
import com.torvonix.android.common.UuidUtils;
import com.torvonix.android.common.utils.DeviceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerRequestHelper {

	private static ServerRequestHelper instance;
	private Context appContext;

	private ServerRequestHelper(Context context) {
		appContext = context;
	}

	public static ServerRequestHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ServerRequestHelper(context
					.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Decompresses the stream, joins its lines with CRLF and parses the result as JSON. The
	 * returned map always has result_code, description and imgs. A missing field, or a read or
	 * parse error, leaves the defaults of -1, "" and "". The stream is closed in every case.
	 */
	public static Map parseGzipResponse(InputStream inputStream) {
		int resultCode = -1;
		String line = "";
		String description = "";
		Object imgs = "";
		InputStreamReader streamReader = null;
		BufferedReader bufferedReader;
		StringBuilder builder;
		JSONObject json;
		try {
			streamReader = new InputStreamReader(
					new GZIPInputStream(inputStream));
			bufferedReader = new BufferedReader(streamReader);
			builder = new StringBuilder();
			while (true) {
				line = bufferedReader.readLine();
				if (line == null)
					break;
				builder.append(line);
				builder.append("\r\n");
			}
			streamReader.close();
			bufferedReader.close();
			json = new JSONObject(builder.toString());
			// Each field is read only when it is present and not JSON null.
			if (!json.isNull("result_code"))
				resultCode = json.getInt("result_code");
			if (!json.isNull("description"))
				description = json.getString("description");
			if (!json.isNull("imgs"))
				imgs = json.getString("imgs");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// If the gzip reader was never built, for example because the stream did not start
			// with a gzip header, the raw stream is closed instead.
			try {
				if (streamReader != null) {
					streamReader.close();
				} else {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		HashMap result = new HashMap();
		result.put("result_code", Integer.valueOf(resultCode));
		result.put("description", description);
		result.put("imgs", imgs);
		return result;
	}

	/**
	 * Appends sid, uuid, phone model, system version, app version, channel, language, platform and
	 * user id, with each value URL-encoded as UTF-8. Because a question mark is added, the URL
	 * must not already contain a query. user_id is -1 unless the reminder logic has a pending
	 * entry, in which case it is that entry's user id.
	 */
	public final String buildRequestUrl(String url)
			throws UnsupportedEncodingException {
		StringBuilder builder = new StringBuilder();

		long l = -1L;
		if (LogicFactory.getReminderLogic(appContext).hasPending()) {
			l = LogicFactory.getReminderLogic(appContext).getCurrent()
					.getUserId();
		}

		builder
				.append(url)
				.append(
						"?sid="
								+ URLEncoder.encode(
										DeviceUtils.getSid(appContext), "UTF-8"))
				.append(
						"&uuid="
								+ URLEncoder.encode(
										UuidUtils.getUuid(appContext), "UTF-8"))
				.append(
						"&pm="
								+ URLEncoder.encode(
										DeviceUtil.getPhoneModel(), "UTF-8"))
				.append(
						"&sys="
								+ URLEncoder.encode(
										DeviceUtil.getSystemVersion(), "UTF-8"))
				.append(
						"&app_ver="
								+ URLEncoder
										.encode(
												(DeviceUtil
														.getAppVersion(appContext))
														+ "",
												"UTF-8"))
				.append(
						"&channel="
								+ URLEncoder.encode(
										DeviceUtils.getChannel(appContext), "UTF-8"))
				.append(
						"&language="
								+ URLEncoder.encode(Locale.getDefault()
										.toString(), "UTF-8"))
				.append("&platform=0")
				.append("&user_id=" + l);

		return builder.toString();
	}
}
