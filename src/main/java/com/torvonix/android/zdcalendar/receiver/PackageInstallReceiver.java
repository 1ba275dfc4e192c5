/*
 * Runs upgrade work when the package-replaced broadcast arrives. If the installed version code is
 * above the one stored in preferences, it removes outdated almanac databases, resets weather data,
 * re-resolves the current city through CityCodeLookupTask and migrates share settings for old
 * versions. It then applies a version-20 cleanup of temporary events, stores the new version,
 * marks the app as upgraded and resets the splash update strategy. Storing the version last is
 * what stops the upgrade steps from running again when the same version is reinstalled.
 */
package com.torvonix.android.zdcalendar.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.torvonix.android.common.DeviceUtil;
import com.torvonix.android.common.share.ShareConfig;
import com.torvonix.android.common.share.ShareProvider;
import com.torvonix.android.common.share.provider.facebook.FacebookProvider;
import com.torvonix.android.common.splash.SplashManager;
import com.torvonix.android.common.splash.UpdateStrategy;
import com.torvonix.android.common.utils.NetworkUtils;
import com.torvonix.android.db.WeatherDatabase;
import com.torvonix.android.zdcalendar.StatusNotifManager;
import com.torvonix.android.zdcalendar.settings.AppConstants;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.database.DatabasePaths;
import com.torvonix.android.zdcalendar.database.EventQueries;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.android.zdclock.logic.AlarmService;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageInstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent recvedIntent) {
		if (recvedIntent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
			// 取消下载完成提醒
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(R.layout.download_notification);

			context.getSharedPreferences("update_info",
					Context.MODE_PRIVATE);
			int lastAppVersion = GlobalPrefs.getCurrentPrefVersion(context);
			int currAppVersion = DeviceUtil.getVersionCode(context);

			// Upgrade steps run only when the installed version code is above the stored one; a
			// reinstall of the same version skips them.
			if (currAppVersion > lastAppVersion) {
				// 特殊部分升级

				// 如果是almanac开头的数据库,且不是almanac_v3.db 则清除
				File dbDirPath = new File(
						DatabasePaths.getDatabaseDir(context));
				if (dbDirPath.isDirectory()) {
					String[] almanacs = dbDirPath.list();
					// Every file whose name starts with almanac is deleted except almanac_v3.db. A
					// failed delete is logged and the loop continues.
					for (String dbName : almanacs) {
						if (dbName.startsWith("almanac")
								&& !dbName.equals("almanac_v3.db")) {
							File file = new File(dbDirPath, dbName);
							if (!file.delete()) {
								Log.e("AlmanacDB",
										"Failed on clearing database "
										+ file.getAbsolutePath());
							}
						}
					}
				}

				StatusNotifManager.getInstance().refreshWeekNotification(
						context);

				long energyId = GlobalPrefs.getMorningClock(context);
				if (energyId != -1) {
					AlarmService alarmService = LogicFactory
							.getAlarmLogic(context);
					alarmService.exists(energyId);
				}

				new WeatherDatabase(context).reset();

				String cityName = null;
				// Use city from geocode
				String geocode = GlobalPrefs.getCurrentYahooCity(context);
				// Malformed geocode JSON lands in the empty catch and leaves cityName null, so the
				// location city is used instead.
				try {
					JSONObject json = new JSONObject(geocode);
					if (!json.isNull("name")) {
						cityName = json.getString("name");
					}
				} catch (JSONException e) {
				}

				// Or choose city user had picked manually.
				if (TextUtils.isEmpty(cityName)) {
					cityName = GlobalPrefs.getCurrentLocationCity(context);
				}
				// The lookup runs only when no city code is stored yet (0). A trailing 市 is
				// stripped first, so a name ending in it is looked up without it.
				if (!TextUtils.isEmpty(cityName)
						&& GlobalPrefs.getCurrentCity(context) == 0) {
					String city = cityName;
					if (city.endsWith("市")) {
						city = city.substring(0, city.length() - 1);
					}
					GlobalPrefs.clearCurrentLocation(context);

					AsyncTask<String, Void, Integer> cityCodeLookupTask = new CityCodeLookupTask(
							this, context);
					// On Honeycomb and later, the thread pool executor lets the lookup run in
					// parallel instead of queuing behind other AsyncTasks on the serial executor.
					if (AppConstants.sdkVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						cityCodeLookupTask.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, city);
					} else {
						cityCodeLookupTask.execute(city);
					}
				}

				// Whatever the cache has built, let system init the database
				// again.
				GlobalPrefs.setUpdateFromOlderVersion(context);

				 // Only upgrades from versions below 80 copy a non-empty, unexpired token from the
				 // old SDK preferences. The expiry is kept in milliseconds and passed on divided
				 // by 1000, so 90,000 becomes 90.
				 if (lastAppVersion < 80) {
					 // 将旧版本保存的微博授权信息写入分享配置
					 Oauth2AccessToken weiboToken = new Oauth2AccessToken();
					 SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND);
					 weiboToken.setToken(pref.getString("token", ""));
					 weiboToken.setExpiresTime(pref.getLong("expiresTime", 0));
					 if (!TextUtils.isEmpty(weiboToken.getToken()) && weiboToken.getExpiresTime() > System.currentTimeMillis()) {
						 ShareConfig wbconfig = ShareProvider.getProvider(context, "SinaWeibo").getConfig();
						 wbconfig.setToken(weiboToken.getToken());
						 wbconfig.setExpiresTime(weiboToken.getExpiresTime() / 1000);
					 }
				 }

				 if (lastAppVersion < 100) {
					 // 已登录Facebook且有网络时，重新获取用户资料
					 FacebookProvider facebook = (FacebookProvider) ShareProvider.getProvider(context, "Facebook");
					 if (facebook.isAvailable() && NetworkUtils.isNetworkAvailable(context)) {
						 facebook.fetchUserProfile(null);
					 }
				 }
			}

			// 判断升级后是否要弹出“以前的安排或记事可能消失”
			lastAppVersion = GlobalPrefs.getCurrentPrefVersion(context);
			// The stored version is re-read here but has not been overwritten yet, so this block
			// still sees the pre-upgrade value.
			currAppVersion = DeviceUtil.getVersionCode(context);
			// Crossing version 20 deletes temporary events and sets the upgrade warning only if
			// there were any. For example, 3 temporary events set the warning, and 0 clears it.
			if (lastAppVersion < 20 && currAppVersion >= 20) {
				int count = EventQueries.countTemporaryEvents(context);
				if (count > 0) {
					// 升级中，所以临时条目全部改正
					GlobalPrefs.setShowUpgradeWarning(context, true);
					EventQueries.deleteTemporaryEvents(context);
				} else {
					GlobalPrefs.setShowUpgradeWarning(context, false);
				}
			}

			// Must follow the checks above, since they compare against the old stored version.
			GlobalPrefs.setCurrentPrefVersion(context, currAppVersion);
			// commit writes synchronously, so the flag is saved before the receiver returns.
			GlobalPrefs.getPreferences(context).edit().putBoolean("IsUpgraded", true).commit();
			
			// 升级后重新设置成 仅wifi
			GlobalPrefs.setChineseSplashConfig(context, UpdateStrategy.ONLY_IN_WIFI);
			SplashManager.getInstance().setStrategy(context, UpdateStrategy.ONLY_IN_WIFI);
			CalendarUtils.refreshSplashData(context);
		}

	}
}
