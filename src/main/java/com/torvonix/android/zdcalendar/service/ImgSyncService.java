/*
 * Downloads remote images into the local cache and queues local images for upload, once per start
 * intent and only while the device is connected. onHandleIntent fetches each URL from
 * getAllRemoteImageUrls with downloadImage. It then hands the file paths from getLocalImageUrls to
 * ImageUploader and starts its uploads. Both collectors return empty lists unless the reminder
 * logic reports pending work, and both read background URLs of status-0 calendars that start with
 * http.
 */
package com.torvonix.android.zdcalendar.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.torvonix.android.common.utils.NetworkUtils;
import com.torvonix.android.common.utils.storage.LocalStorage;
import com.torvonix.android.common.utils.storage.StorageType;
import com.torvonix.android.zdcalendar.event.calendar.CalendarCache;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.logic.imageupload.ImageUploader;
import com.torvonix.android.zdclock.util.ApiParams;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ImgSyncService extends IntentService {
	private LocalStorage imageCache;
	private boolean syncing;

	public ImgSyncService() {
		super("ImgSyncService");
	}

	/**
	 * Returns true when the image is already cached or the response body was read, even if it
	 * could not be decoded; returns false on a 404 or an I/O error. The URL itself is the cache
	 * key.
	 */
	private boolean downloadImage(String urlString) {
		if (imageCache.isCached(urlString)) {
			return true;
		}
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(urlString);
			urlConnection = (HttpURLConnection) url.openConnection();
			if (urlConnection.getResponseCode() == 404) {
				return false;
			}
			InputStream in = new BufferedInputStream(
					urlConnection.getInputStream(), 8 * 1024);
			// Any decoding failure, including errors such as running out of memory, is caught so
			// the method still returns true; a null bitmap is simply not saved.
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				if (bitmap != null) {
					imageCache.saveBitmap(StorageType.UserData, urlString, bitmap);
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
			in.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// The connection is released on every path, including the early 404 return.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}

	/**
	 * Collects reminder icon URLs and background URLs of status-0 calendars, skipping null or
	 * empty values and any that do not start with http; https URLs pass this check.
	 */
	private static List<String> getAllRemoteImageUrls(Context context) {
		List<String> results = new ArrayList<String>();
		if (LogicFactory.getReminderLogic(context).hasPending()) {
			List<String> birthdays = EventQueryFactory
					.getReminderSource(context)
					.listIconUrls();
			for (String url : birthdays) {
				if (url == null || !url.startsWith("http")) {
					continue;
				}
				results.add(url);
			}

			CalendarCache calendarManager = EventQueryFactory
					.getSettingsSource(context);
			List<ZCalendar> cals = calendarManager
					.listByStatus(new int[]{0});
			for (ZCalendar cal : cals) {
				String url = cal.bgUrl;
				if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
					continue;
				}
				results.add(url);
			}
		}
		return results;
	}

	/**
	 * Returns local file paths, not URLs: for each status-0 calendar whose http background URL has
	 * a file in local storage, that file's path is added.
	 */
	private static List<String> getLocalImageUrls(Context context) {
		List<String> uploads = new ArrayList<String>();
		if (LogicFactory.getReminderLogic(context).hasPending()) {
			LocalStorage sm = LocalStorage.getInstance(context);
			CalendarCache calendarManager = EventQueryFactory
					.getSettingsSource(context);
			List<ZCalendar> cals = calendarManager
					.listByStatus(new int[]{0});
			for (ZCalendar cal : cals) {
				String url = cal.bgUrl;
				if (!ApiParams.isNonEmpty(url) || !url.startsWith("http")) {
					continue;
				}
				if (sm.exists(StorageType.Local, url)) {
					String localUrl = sm
							.getFilePath(StorageType.Local, url);
					uploads.add(localUrl);
				}
			}
		}
		return uploads;
	}

	protected void onHandleIntent(Intent intent) {
		imageCache = LocalStorage.getInstance(this);
		if (syncing) {
			return;
		}
		Context context = getApplicationContext();
		// Without a connection the intent is dropped, and nothing here retries it.
		if (!NetworkUtils.isConnected(context)) {
			return;
		}
		syncing = true;
		for (String url : getAllRemoteImageUrls(context)) {
			downloadImage(url);
		}
		ImageUploader uploader = ImageUploader.getInstance(context);
		// Uploads are queued only after every download attempt has finished.
		uploader.addPending(getLocalImageUrls(context));
		uploader.startUploads();
		syncing = false;
	}
}
