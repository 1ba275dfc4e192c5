/*
 * When the installed version code is above the stored preference version, resets the weather
 * database and, if no current city is set, resolves one by name. The name comes from the saved
 * Yahoo city JSON or else the location city; CityUpdateTask then finds its code in the background.
 */
package com.torvonix.android.zdcalendar.upgrade;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.torvonix.android.common.DeviceUtil;
import com.torvonix.android.db.WeatherDatabase;
import com.torvonix.android.zdcalendar.settings.AppConstants;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateChecker {

	public static void checkCityUpdate(Context context) {
		context.getSharedPreferences("update_info", Context.MODE_PRIVATE);
		int prefVersion = GlobalPrefs.getCurrentPrefVersion(context);
		int versionCode = DeviceUtil.getVersionCode(context);
		if (versionCode > prefVersion) {
			new WeatherDatabase(context).reset();
			
			String yahooCityJson = GlobalPrefs.getCurrentYahooCity(context);
			String cityName = null;
			try {
				JSONObject jsonObject = new JSONObject(yahooCityJson);
				if (!jsonObject.isNull("name")) {
					cityName = jsonObject.getString("name");
				}
			} catch (JSONException e) {}
			// Bad or nameless JSON leaves the name empty, so the location city is used instead.
			if (TextUtils.isEmpty(cityName)) {
				cityName = GlobalPrefs.getCurrentLocationCity(context);
			}
			
			if (!TextUtils.isEmpty(cityName)) {
				int currentID = GlobalPrefs.getCurrentCity(context);
				if (currentID == 0) {
					if (cityName.endsWith("\u5e02")) {
						cityName = cityName.substring(0, cityName.length() - 1);
					}
					GlobalPrefs.clearCurrentLocation(context);
					
					AsyncTask task = new CityUpdateTask(context);
					// executeOnExecutor exists only from API 11, where it runs the task on the
					// shared thread pool instead of the default serial queue.
					if (AppConstants.sdkVersion >= 11) {
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { cityName });
					} else {
						task.execute(new String[] { cityName });
					}
				}
			}
		}
	}
	
}
