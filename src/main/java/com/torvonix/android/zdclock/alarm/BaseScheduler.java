/*
 * Computes the next trigger of every repeating alarm and registers a single wake-up broadcast with
 * the system AlarmManager. schedule merges the stored alarms with any temporary ones. For each
 * repeating alarm, scheduleAlarm works on a copy: it sets the search start, asks the rule from
 * RuleRegistry for the next occurrence, checks the end limit, stores lastAlarmTime and nextTime,
 * and passes the alarm to the subclass through applyAlarm. applySchedule then asks the subclass
 * for the earliest trigger, cancels the previously stored broadcast, sets the new one, records it
 * in SettingsStore and broadcasts that scheduling finished.
 */
package com.torvonix.android.zdclock.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torvonix.android.common.utils.DateFormatUtil;
import com.torvonix.android.zdclock.alarm.rule.Rule;
import com.torvonix.android.zdclock.alarm.rule.RuleBase;
import com.torvonix.android.zdclock.alarm.rule.RuleRegistry;
import com.torvonix.android.zdclock.prefs.SettingsStore;
import com.torvonix.common.util.NetworkException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseScheduler implements ClockScheduler {

	private Context context;

	protected BaseScheduler(Context context) {
		this.context = context;
	}

	protected abstract void applyAlarm(Alarm alarm);

	protected abstract long getNextTriggerTime();

	protected abstract List loadAlarms();

	/**
	 * Steps back from startTime by whole durations while one more step would still be after now,
	 * so the result is the earliest grid point after now. Example: start 10:30, now 10:05,
	 * duration 10 minutes gives 10:10. A startTime that is not after now is returned unchanged.
	 */
	private static long wrapTime(long startTime, long now, long duration) {
		long next = startTime;
		while (next - duration > now) {// next - duration有可能溢出?
			next -= duration;
		}

		return next;
	}

	/**
	 * 创建携带下次闹钟时间的闹钟广播
	 */
	private PendingIntent createAlarmIntent(long nextAlarmTime) {
		Intent intent = new Intent("com.torvonix.android.zdclock.ACTION_ALARM_ALERT");
		intent.putExtra("com.torvonix.android.zdclock.NextAlarmTime", nextAlarmTime);

		// Extras do not take part in PendingIntent matching, so every call yields the same
		// broadcast target, and FLAG_UPDATE_CURRENT replaces its stored time with this one.
		return PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	protected void scheduleAlarm(Alarm alarm) throws NetworkException,
			AlarmStartException, ClockDataException, AlarmExpiredException {
		long now = DateFormatUtil.currentTimeMillis();
		// Starts the search just after the last computed trigger when that trigger is still ahead,
		// so the same occurrence is not produced twice; otherwise the search starts from now.
		long startTime = now < alarm.getLastAlarmTime() ? alarm
				.getLastAlarmTime() + 1 : now;
		alarm.setStartTime(startTime);
		long nextTime = computeNextTime(alarm);
		long endTime = RuleBase.getEndMillis(alarm);
		// 类型为24的闹钟不受结束时间限制
		if (((com.torvonix.android.zdclock.f.Alarm) alarm).getRepeatMode() != 24 && endTime != 0 && nextTime > endTime) {
			throw new AlarmExpiredException();
		}

		// Must be set before computeInterval, which reads it back as the rule's occurrence.
		alarm.setLastAlarmTime(nextTime);
		// The returned trigger can be earlier than the occurrence by the gap, so the end check is
		// repeated on this value.
		long nextAlarmTime = computeInterval(alarm);
		if (((com.torvonix.android.zdclock.f.Alarm) alarm).getRepeatMode() != 24 && endTime != 0
				&& nextAlarmTime > endTime) {
			throw new AlarmExpiredException();
		}

		alarm.setNextTime(nextAlarmTime);
		applyAlarm(alarm);
	}

	protected static long computeNextTime(Alarm alarm) throws NetworkException,
			AlarmStartException, ClockDataException, AlarmExpiredException {
		Rule rule = RuleRegistry.getRule(alarm.getRepeatType());
		long nextTime = rule.computeNextTime(alarm);
		long endTime = RuleBase.getEndMillis(alarm);
		// 设置结束时间时需要这两个判断
		if (endTime != 0) {
			if (((com.torvonix.android.zdclock.f.Alarm) alarm).getRepeatMode() != 24 && nextTime > endTime) {
				throw new AlarmExpiredException();
			}
			long startTime = RuleBase.getStartMillis(alarm);
			// An end that falls before the configured start from RuleBase.getStartMillis is
			// reported with both values.
			if (endTime < startTime) {
				throw new AlarmStartException(startTime, endTime);
			}
		}

		return nextTime;
	}

	private AlarmManager getAlarmManager() {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * Returns the occurrence minus the gap when that value is still after both the start time and
	 * now. Otherwise it snaps back from the occurrence toward now in steps of a minute, an hour or
	 * a day: gaps under one hour use minutes, gaps under one day use hours, and larger gaps use
	 * days. Example: occurrence 09:00, gap 30 minutes, start and now 08:50: 08:30 is not later
	 * than 08:50, so minute steps give 08:51.
	 */
	protected static long computeInterval(Alarm alarm) {
		long nextAlarmTime = alarm.getLastAlarmTime();
		long loopGap = alarm.getGap();
		long extraEnableZoneTime = alarm.getStartTime();
		if (extraEnableZoneTime < DateFormatUtil.currentTimeMillis())
			extraEnableZoneTime = DateFormatUtil.currentTimeMillis();
		if (nextAlarmTime - loopGap > extraEnableZoneTime)
			return nextAlarmTime - loopGap;
		if (loopGap < 1000 * 60 * 60l)
			return wrapTime(nextAlarmTime, extraEnableZoneTime, 1000 * 60);
		if (loopGap < 1000 * 60 * (60 * 24l))
			return wrapTime(nextAlarmTime, extraEnableZoneTime, 1000 * 60 * 60);
		return wrapTime(nextAlarmTime, extraEnableZoneTime, 1000 * 60 * 60 * 24);
	}

	/**
	 * Replaces the list with a single-entry list holding the rule's period value, for example the
	 * base hour for DailyRule; rules that return null leave the list untouched.
	 */
	protected static void fillSingleDate(Alarm alarm) {
		Long periodValue = RuleRegistry.getRule(alarm.getRepeatType())
				.getPeriodValue(alarm);

		if (periodValue != null) {
			alarm.setWeekDays(new ArrayList());
			alarm.getWeekDays().add(periodValue);
		}
	}

	@Override
	public final synchronized void scheduleAll() {
		// Null means only the stored alarms are scheduled.
		schedule((List) null);
	}

	public final synchronized void applySchedule(int scheduleAction) {
		// A value of zero or less leaves the existing system alarm in place and only sends the
		// finish broadcast.
		long nextAlarmTime = getNextTriggerTime();
		if (nextAlarmTime > 0) {
			SettingsStore settingsStore = SettingsStore.getInstance(context);
			AlarmManager am = getAlarmManager();

			long prevScheduledTime = settingsStore.getLastAlarmTime();
			if (prevScheduledTime > 0) {
				// Because extras are ignored in matching, cancelling with the stored time targets
				// the same broadcast that is set again below.
				PendingIntent intent = createAlarmIntent(prevScheduledTime);
				am.cancel(intent);
			}

			PendingIntent intent = createAlarmIntent(nextAlarmTime);
			am.set(AlarmManager.RTC_WAKEUP, nextAlarmTime, intent);
			settingsStore.setLastAlarmTime(nextAlarmTime);

			// 设置日期变更的广播闹钟
			Intent dateIntent = new Intent();
			dateIntent.setAction("com.torvonix.android.zdclock.ACTION_DATE_CHANGED");
			dateIntent.addCategory("com.torvonix.android.zdclock.CATEGORY");

			intent = PendingIntent.getBroadcast(context, 0, dateIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			// Also arms a date-change broadcast at the first value returned by
			// DateFormatUtil.getDayBounds. It uses request code 0 but a different action, so it
			// does not replace the alarm broadcast.
			getAlarmManager().set(AlarmManager.RTC_WAKEUP,
					DateFormatUtil.getDayBounds()[0], intent);
		}
		Intent intent = new Intent("com.torvonix.android.zdclock.ACTION_SCHEDULE_FINISH");
		intent.putExtra("ScheduleAction", scheduleAction);
		intent.addCategory("com.torvonix.android.zdclock.CATEGORY");
		context.sendBroadcast(intent);
	}

	@Override
	public final void schedule(List tempAlarms) {
		// Stored alarms come first, and temporary ones are appended to the loaded list itself, so
		// that list must accept additions. If loading returns null, the temporary list is used
		// alone.
		List alarms = loadAlarms();
		if (alarms != null) {
			if (tempAlarms != null) {
				alarms.addAll(tempAlarms);
			}
			tempAlarms = alarms;
		}

		if (tempAlarms != null) {
			for (Iterator iterator = tempAlarms.iterator(); iterator.hasNext();) {
				Alarm alarm = (Alarm) iterator.next();
				try {
					Rule rule = RuleRegistry.getRule(alarm.getRepeatType());
					if (rule == null || !rule.isRepeating()) {
						//不处理不是重复的闹钟
						continue;
					}

					// Works on a copy, so the fields written during scheduling stay off the listed
					// alarm object.
					scheduleAlarm((Alarm) alarm.copy());
				} catch (ClockDataException clockDataEx) {
					Log.i("ZDClock", "invalid loop gap value...");
				} catch (AlarmExpiredException expiredEx) {
					Log.i("ZDClock", "It already over end time, this clock will be stopped");
				} catch (NetworkException networkEx) {
					networkEx.printStackTrace();
				} catch (AlarmStartException startEx) {
					startEx.printStackTrace();
				}
			}

			// Runs once after the loop, even when every alarm was skipped.
			applySchedule(0);
		}
	}

	@Override
	public final boolean isEnabled(Alarm alarm) {
		if (alarm != null) {
			Rule rule = RuleRegistry.getRule(alarm.getRepeatType());
			if (rule != null) {
				return rule.isRepeating();
			}
		}

		return false;
	}
}
