/*
 * Walks forward from the base time one week at a time until DateFormatUtil's week of month equals
 * the stored index and the instant is after the start time. Index 0 selects the month's last week,
 * recomputed for each candidate's month, and indexes above 4 are rejected.
 */
package com.torvonix.android.zdclock.alarm.rule;

import com.torvonix.android.common.utils.DateFormatUtil;
import com.torvonix.android.zdclock.alarm.Alarm;
import com.torvonix.android.zdclock.alarm.ClockDataException;

import java.util.List;

/**
 * 每月固定周次的闹钟规则计算，weekdays中保存周次（不大于4），
 * 从基础时间开始逐周推进，直到周次匹配且晚于开始时间
 * 
 */
public final class WeeklyRule extends RuleBase {

	@Override
	public final Long getPeriodValue(Alarm alarm) {
		return null;
	}

	@Override
	public final long computeNextTime(Alarm alarm) throws ClockDataException {
		List weekdays = alarm.getWeekDays();

		if (weekdays == null || weekdays.isEmpty()) {
			throw new ClockDataException();
		}

		int alarmDay = ((Long) weekdays.get(0)).intValue();
		if (alarmDay > 4) {
			throw new ClockDataException();
		}

		long nextTime = alarm.getBaseTime();
		long startTime = alarm.getStartTime();
		final long weeksInMillis = 1000L * 60L * 60L * 24L * 7L;

		// The loop has no other exit, so it relies on reaching a matching week. Each step adds
		// exactly seven days of milliseconds.
		for (int day = alarmDay; true; nextTime += weeksInMillis) {

			int nowWeek = DateFormatUtil.getWeekOfMonth(nextTime);
			if (alarmDay == 0) {
				day = DateFormatUtil.getLastWeekOfMonth(nextTime);
			}

			if (nowWeek == day && nextTime > startTime) {
				break;
			}
		}

		return nextTime;
	}
}
