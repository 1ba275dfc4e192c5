/*
 * Keeps the clock running while the service lives. On creation it records the first run time,
 * starts the strike logic, toggles settings and schedules all alarms. It then registers a receiver
 * for the minute tick and another for time or date changes, which restarts the strike logic. Each
 * start applies the keep-CPU-awake setting by acquiring or releasing a wake lock, and destruction
 * unregisters both receivers and releases the lock.
 */
package com.torvonix.android.zdclock.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.torvonix.android.common.utils.PowerUtils;
import com.torvonix.android.zdclock.logic.AlarmService;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.prefs.SettingsStore;

import java.util.ArrayList;
import java.util.List;

public class BaseZDClockService extends Service {
	private AlarmService alarmScheduler;
	private BroadcastReceiver timeTickReceiver;
	private BroadcastReceiver timeSetReceiver;
	private PowerManager.WakeLock wakeLock;
	/**
	 * Raw list of device model strings, filled once in the static initializer.
	 */
	public static final List unsupportedModels = new ArrayList();

	static 
	{
		unsupportedModels.add("HUAWEI T8300");
		unsupportedModels.add("U9200");
		unsupportedModels.add("GT-I9003");
		unsupportedModels.add("ME722");
		unsupportedModels.add("ME511");
		unsupportedModels.add("U8860");
		unsupportedModels.add("MT710");
		unsupportedModels.add("ME501");
		unsupportedModels.add("LG-P990");
		unsupportedModels.add("ZTE-T U960");
		unsupportedModels.add("C6603");
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		SettingsStore.getInstance(getApplicationContext()).recordFirstRunTime();
		// Kept in a field because onCreate uses it again for getAlarmManager and scheduleAll.
		this.alarmScheduler = LogicFactory.getAlarmLogic(getApplicationContext());
		refreshAlarms();
		List alarmManager = this.alarmScheduler.getAlarmManager();
		if (alarmManager != null)
			alarmManager.isEmpty();
		
		//获取设置
		LogicFactory.getSettingsLogic(this).toggle();
		
		//获取闹铃
		this.alarmScheduler.scheduleAll();
		Log.d("BaseZDClockService", "registerTimeChangedReceiver");
		// Receivers are kept in fields so onDestroy can unregister these exact instances.
		this.timeTickReceiver = new TimeTickReceiver(this);
		BroadcastReceiver tickReceiver = this.timeTickReceiver;
		IntentFilter tickFilter = new IntentFilter();
		tickFilter.addAction("android.intent.action.TIME_TICK");
		// TIME_TICK reaches only receivers registered at runtime, so the tick relay lasts only as
		// long as this service.
		registerReceiver(tickReceiver, tickFilter);
		IntentFilter timeSetFilter = new IntentFilter();
		timeSetFilter.addAction("android.intent.action.TIME_SET");
		timeSetFilter.addAction("android.intent.action.DATE_CHANGED");
		this.timeSetReceiver = new TimeSetReceiver(this);
		BroadcastReceiver setReceiver = this.timeSetReceiver;
		// Both a clock change and a date change restart the strike logic through refreshAlarms.
		registerReceiver(setReceiver, timeSetFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null checks and resets keep a second onDestroy from unregistering a receiver twice,
		// which would throw.
		if (this.timeTickReceiver != null) {
			unregisterReceiver(this.timeTickReceiver);
			this.timeTickReceiver = null;
		}
		if (this.timeSetReceiver != null) {
			unregisterReceiver(this.timeSetReceiver);
			this.timeSetReceiver = null;
		}
		
		releaseWakeLock();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// The setting is read again on each start, so a change applies at the next start. A lock
		// is created at most once while one is held.
		if(SettingsStore.getInstance(getApplicationContext()).isKeepCpuWake()) {
			if(this.wakeLock == null) {
				wakeLock = PowerUtils.newWakeLock(this);
				wakeLock.acquire();
			}
		} else {
			releaseWakeLock();
		}
	}

	/**
	 * TimeSetReceiver also calls this; final so that path cannot be overridden.
	 */
	protected final void refreshAlarms() {
		LogicFactory.getStrikeLogic(getApplicationContext()).start();
	}

	private void releaseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}
	
}
