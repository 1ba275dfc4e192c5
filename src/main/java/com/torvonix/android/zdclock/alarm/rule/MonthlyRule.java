/*
 * Computes the next trigger for alarms that repeat every gap months, where gap is repeatInterval.
 * Without dateText, it advances the base time's month and keeps its day and time of day. With
 * dateText, it parses a lunar date, steps lunar months, and converts each candidate to a solar
 * date through LunarFormatter. A day missing from the target month is clamped to that month's last
 * day.
 */
package com.torvonix.android.zdclock.alarm.rule;

import com.torvonix.android.zdclock.alarm.Alarm;
import com.torvonix.android.zdclock.alarm.ClockDataException;
import com.torvonix.common.util.ChineseCalendar;
import com.torvonix.common.util.LunarFormatter;

import java.util.Calendar;

/**
 * 
 * 每个月闹钟的规则计算，比如每个月的3号10点。
 * 如果目标月份没有对应的日期，则使用该月的最后一天
 * 
 */
public final class MonthlyRule extends RuleBase {

	@Override
	public final Long getPeriodValue(Alarm alarm) {
		return null;
	}

	@Override
	public final long computeNextTime(Alarm alarm) throws ClockDataException {
		long gap = alarm.getRepeatInterval();
		// A zero or negative month gap is rejected.
		if (gap <= 0) {
			throw new ClockDataException();
		}

		long startTime = alarm.getStartTime();
		Calendar calFrom = java.util.Calendar.getInstance();
		String dateText = alarm.getDateText();

		calFrom.setTimeInMillis(alarm.getBaseTime());
		calFrom.clear(Calendar.SECOND);
		calFrom.clear(Calendar.MILLISECOND);

		long nextFireTime = 0;
		if (dateText == null || dateText.equals("")) {
			// A base time still ahead of the start is itself the first occurrence.
			if (alarm.getBaseTime() > startTime) {
				nextFireTime = alarm.getBaseTime();
			} else {
				long year = calFrom.get(Calendar.YEAR);
				long month = calFrom.get(Calendar.MONTH);
				long day = calFrom.get(Calendar.DATE);

				// nextFireTime starts at zero, so at least one gap is added. Each pass adds gap
				// months to the previous candidate and carries overflow into the year. The day is
				// set to 1 before the month's length is read, and the original day is kept for
				// later months. Example: base January 31, gap 1: February gives 28 or 29, then
				// March gives 31.
				while (nextFireTime <= startTime) {
					long totalMonth = month + gap;
					year = year + totalMonth / 12;
					month = totalMonth % 12;
					calFrom.set(Calendar.YEAR, (int) year);
					calFrom.set(Calendar.MONTH, (int) month);

					calFrom.set(Calendar.DATE, 1);
					
					long fireDay = calFrom.getActualMaximum(Calendar.DATE);
					if (day <= fireDay)
						fireDay = day;
					
					calFrom.set(Calendar.DATE, (int) fireDay);
					nextFireTime = calFrom.getTimeInMillis();
				}
			}
		} else {
			int[] lunarDate = LunarFormatter.parseDate(dateText);
			long lunarYear = lunarDate[0];
			long lunarMonth = lunarDate[1];
			long lunarDay = lunarDate[2];
			
			Calendar calLocal = LunarFormatter.toCalendar((int) lunarYear,
					(int) lunarMonth, (int) lunarDay);
			// Only the date fields are replaced, so hour and minute come from the base time.
			calFrom.set(calLocal.get(Calendar.YEAR),
					calLocal.get(Calendar.MONTH), calLocal.get(Calendar.DATE));
			if (calFrom.getTimeInMillis() > startTime) {
				// 闹钟农历第一次触发时间还没到
				nextFireTime = calFrom.getTimeInMillis();
			} else {
				while (nextFireTime <= startTime) {
					long lunarTotalMonth = lunarMonth + gap;
					lunarYear = lunarYear + lunarTotalMonth / 12;
					lunarMonth = lunarTotalMonth % 12;

					// lunarMonth is handled as zero-based: it wraps modulo 12, and
					// ChineseCalendar.getMonthDays receives month + 1.
					long lunarFireDay = ChineseCalendar.getMonthDays((int)lunarYear, (int)lunarMonth + 1);
					if (lunarDay <= lunarFireDay)
						lunarFireDay = lunarDay;
					
					Calendar calLunar = LunarFormatter.toCalendar((int)lunarYear, (int)lunarMonth, (int)lunarFireDay);
					calFrom.set(calLunar.get(Calendar.YEAR), calLunar.get(Calendar.MONTH), calLunar.get(Calendar.DATE));
					nextFireTime = calFrom.getTimeInMillis();
				}

			}
		}

		return nextFireTime;
	}
}
