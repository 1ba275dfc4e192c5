package com.torvonix.android.zdclock.alarm.rule;

import com.torvonix.android.zdclock.alarm.Alarm;
import com.torvonix.android.zdclock.alarm.ClockDataException;

import java.util.Calendar;
import java.util.List;

/**
 * 每年闹钟规则的计算，比如每年的5月3号10点，间隔年数保存在weekdays属性中。
 * 下次触发年份根据基础时间的年份和间隔周期数计算，月份和日期取自基础时间
 * 
 */
public final class YearlyRule extends RuleBase {

	@Override
	public final Long getPeriodValue(Alarm alarm) {
		return 1L;
	}

	@Override
	public final long computeNextTime(Alarm alarm) throws ClockDataException {
		if (alarm == null) {
			return 0;
		}

		List weekdays = alarm.getWeekDays();
		// Exactly one entry is required: the gap in years, at least 1.
		if (weekdays == null || weekdays.size() != 1) {
			throw new ClockDataException();
		}

		long gap = (Long) weekdays.get(0);
		if (gap < 1) {
			throw new ClockDataException();
		}

		int year = 0;
		int month = 0;
		int day = 0;
		long nextFireTime = alarm.getBaseTime();
		long startTime = alarm.getStartTime();
		// A base time still ahead is returned unchanged.
		if (nextFireTime > startTime) {
			return nextFireTime;
		}

		Calendar baseCal = Calendar.getInstance();
		baseCal.setTimeInMillis(nextFireTime);
		baseCal.clear(Calendar.SECOND);
		baseCal.clear(Calendar.MILLISECOND);

		int alarmYear = baseCal.get(Calendar.YEAR);
		month = baseCal.get(Calendar.MONTH);
		day = baseCal.get(Calendar.DAY_OF_MONTH);

		Calendar nowCal = Calendar.getInstance();
		nowCal.setTimeInMillis(startTime);
		int nowYear = nowCal.get(Calendar.YEAR);
		// Picks the first year from the start year on that is a whole number of gaps from the base
		// year. Example: base Y, gap 3, start Y+4 gives Y+6. If that occurrence is not later than
		// the start time, one more gap is added.
		year = (int) ((gap - (nowYear - alarmYear) % gap) % gap) + nowYear;
		baseCal.set(Calendar.YEAR, year);
		
		// 因为有闰年2.29存在,所以要保证闹钟的时间情况的重复性
		if (month == 1 && day == 29) {
			baseCal.set(Calendar.DATE, 1);
			baseCal.set(Calendar.MONTH, month);
			int m = baseCal.getActualMaximum(Calendar.DATE);
			baseCal.set(Calendar.DATE, m);

		} else {
			baseCal.set(Calendar.DATE, day);
			baseCal.set(Calendar.MONTH, month);
		}

		if (baseCal.getTimeInMillis() <= startTime) {
			baseCal.set(Calendar.DATE, 1);
			baseCal.set(Calendar.YEAR, year + (int) gap);
			baseCal.set(Calendar.MONTH, month);
			baseCal.set(Calendar.DATE, (month == 1 && day == 29) ? baseCal.getActualMaximum(Calendar.DATE) : day);
		}
		
		return baseCal.getTimeInMillis();
	}
}
