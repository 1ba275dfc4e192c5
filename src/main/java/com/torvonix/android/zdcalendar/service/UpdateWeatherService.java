/*
 * Starts a WeatherRefreshTask for each start request. It first broadcasts WEATHER_REFRESH with
 * refreshState 0 and cancels any task from an earlier request, so only the newest task is left
 * uncancelled. onDestroy cancels whatever task remains.
 */
package com.torvonix.android.zdcalendar.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 由其他组件辅助触发天气更新的服务，后台刷新天气信息
 */
public class UpdateWeatherService extends Service {
	private WeatherRefreshTask weatherTask;
	
	public void onStart(Intent intent, int startId) {
		refreshWeather(intent);
	}
	
	public int onStartCommand(Intent intent, int flags, int startId) {
		refreshWeather(intent);
		return START_NOT_STICKY | START_REDELIVER_INTENT;
	}
	
	private void refreshWeather(Intent intent) {
		int refreshAction = 0;
		boolean autoLocation = false;
		// Without an intent the refresh runs with action 0 and no automatic location.
		if (intent != null) {
			refreshAction = intent.getIntExtra("com.torvonix.android.zdcalendar.EXTRA_KEY_REFRESH_ACTION", 0);
			autoLocation = intent.getBooleanExtra("autoLocation", false);
		}
		Intent i = new Intent("com.torvonix.android.zdcalendar.WEATHER_REFRESH");
		i.putExtra("refreshState", 0);
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(
				getApplicationContext());
		lbm.sendBroadcast(i);
		if (weatherTask != null) {
			// cancel(true) may interrupt the old task's thread; a new task is always built because
			// an AsyncTask can be executed only once.
			weatherTask.cancel(true);
		}
		weatherTask = new WeatherRefreshTask(this, refreshAction, autoLocation);
		weatherTask.execute();
	}
	
	public IBinder onBind(Intent intent) {
		return null;
	}


	public void onDestroy() {
		super.onDestroy();
		if (weatherTask != null) {
			weatherTask.cancel(true);
			weatherTask = null;
		}
	}
}
