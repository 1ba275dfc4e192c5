/*
 * Finds the next trigger of an alarm that rings every gap within a daily window. The window opens
 * at the hour and minute from getStartMillis and closes at endTime's hour and minute, and the gap
 * in milliseconds is the first weekDays entry. Times are compared as minutes of the day, the count
 * of whole gaps already passed gives the next slot, and DateFormatUtil.compareTime and isAfter
 * decide when the alarm falls back to the window's opening time on the start day or the following
 * day.
 */
package com.torvonix.android.zdclock.alarm.rule;

import com.torvonix.android.common.utils.DateFormatUtil;
import com.torvonix.android.zdclock.alarm.Alarm;
import com.torvonix.android.zdclock.alarm.ClockDataException;
import com.torvonix.common.util.NetworkException;

import java.util.Calendar;
import java.util.List;

/**
 * 
 * 每日间隔时刻闹钟规则计算，也就是每隔n小时n分钟闹铃，间隔周期信息保存在weekdays属性中。
 * 下次触发时间在基础时刻和结束时刻之间按间隔推算，超出结束时刻时回到基础时刻
 */
public final class TimesOfDayRule extends RuleBase {

	@Override
	public final Long getPeriodValue(Alarm alarm) {
		return null;
	}

	@Override
	public final long computeNextTime(Alarm alarm) throws NetworkException,
			ClockDataException {
		if (alarm == null) {
			return 0;
		}

		long alarmBaseTime = getStartMillis(alarm);

		List weekdays = alarm.getWeekDays();

		if (weekdays == null || weekdays.isEmpty() ) {
			throw new ClockDataException();
		}

		long gapTime = ((Long) alarm.getWeekDays().get(0)).longValue();
		if (gapTime <= 0) {
			throw new ClockDataException();
		}

		// Splits the gap into whole hours, total minutes and leftover minutes, dropping seconds.
		// Example: 90 minutes gives hour 1, total 90 and minute 30.
		int gapHour = (int) (gapTime / (1000 * 60 * 60));
		int gapTotalMinute = (int) (gapTime / (1000 * 60));
		int gapMinute = gapTotalMinute - gapHour * 60;

		final long startTime = alarm.getStartTime();
		Calendar startCal = Calendar.getInstance();
		startCal.setTimeInMillis(startTime);
		int startHour = startCal.get(Calendar.HOUR_OF_DAY);
		int startMinu = startCal.get(Calendar.MINUTE);
		int startTimeInMinute = startHour * 60 + startMinu;

		long endTime = alarm.getEndTime();
		Calendar baseCal = Calendar.getInstance();
		baseCal.setTimeInMillis(alarmBaseTime);

		int alarmBaseHour = baseCal.get(Calendar.HOUR_OF_DAY);
		int alarmBaseMinu = baseCal.get(Calendar.MINUTE);
		int alarmBaseTimeInMinute = alarmBaseHour * 60 + alarmBaseMinu;

		Calendar endCal = Calendar.getInstance();
		endCal.setTimeInMillis(endTime);
		int endHour = endCal.get(Calendar.HOUR_OF_DAY);
		int endMinu = endCal.get(Calendar.MINUTE);
		
		// 检测开始时间与结束时间的关系，以及时段是否跨天
		boolean acrossDayFlag = false;
		if (DateFormatUtil.compareTime(endHour, endMinu, startHour, startMinu) == 0
			&& DateFormatUtil.isAfter(alarmBaseHour, alarmBaseMinu, endHour, endMinu)) {
			startHour += 24;
			startTimeInMinute += 24 * 60;
			acrossDayFlag = true;
		}

		// When isAfter reports the opening after the closing, the end hour is lifted by 24 so the
		// window runs past midnight.
		if (DateFormatUtil.isAfter(alarmBaseHour, alarmBaseMinu, endHour, endMinu)) {
			endHour += 24;
		}

		int hour = alarmBaseHour;
		int minute = alarmBaseMinu;
		//判断decorate后的starttime是否在alarm基础时间之后
		if (DateFormatUtil.isAfter(startHour, startMinu, alarmBaseHour, alarmBaseMinu) || acrossDayFlag) {
			// 在触发时间基础数据之后，那么就是间隔周期计算出来的时间了
			int n = (startTimeInMinute - alarmBaseTimeInMinute) / gapTotalMinute + 1;
			int totalMinute = gapMinute * n + alarmBaseMinu;
			hour = gapHour * n + alarmBaseHour + totalMinute / 60;
			minute = totalMinute % 60;
		}

		long nextFireTime = 0;
		if (DateFormatUtil.compareTime(hour, minute, endHour, endMinu) == 0) {

			// 需要把分和秒设置回原
			if (DateFormatUtil.isAfter(alarmBaseHour, alarmBaseMinu, 
					startHour >= 24 ? startHour - 24 : startHour, startMinu)) {
				// Falls back to the opening hour and minute on the start day when isAfter puts the
				// opening after the start, and on the following day otherwise.
				baseCal.setTimeInMillis(startTime);
			} else {
				baseCal.setTimeInMillis(startTime + 1000L * 60L * 60L * 24L);
			}
			
			baseCal.set(Calendar.HOUR_OF_DAY, alarmBaseHour);
			baseCal.set(Calendar.MINUTE, alarmBaseMinu);

			nextFireTime = baseCal.getTimeInMillis();
		} else {
			// Removes the 24-hour lift added for a window that crosses midnight; a lenient
			// Calendar would roll an hour of 24 or more into the next day.
			hour = acrossDayFlag ? hour -24 : hour;
			baseCal.setTimeInMillis(startTime);
			baseCal.set(Calendar.HOUR_OF_DAY, hour);
			baseCal.set(Calendar.MINUTE, minute);

			nextFireTime = baseCal.getTimeInMillis();
		}

		Calendar nextFireTimeCal = Calendar.getInstance();
		nextFireTimeCal.setTimeInMillis(nextFireTime);
		// Seconds and milliseconds inherited from startTime are cleared here.
		nextFireTimeCal.clear(Calendar.MILLISECOND);
		nextFireTimeCal.clear(Calendar.SECOND);
		return nextFireTimeCal.getTimeInMillis();
	}
}
