/*
 * Computes the next alarm on a given weekday occurrence in every n-th month, counted from the base
 * time. The rule data holds the month interval, the occurrence (0 meaning last) and a Calendar
 * day-of-week value. The base time itself is returned while it is still after the start.
 */
package com.torvonix.android.zdclock.alarm.rule;

import com.torvonix.android.zdclock.alarm.Alarm;
import com.torvonix.android.zdclock.alarm.ClockDataException;

import java.util.Calendar;
import java.util.List;

/**
 * 每隔几个月的第几个星期几<br/>
 * 
 * rule_data结构<br/>
 * 第一个为月份间隔数<br/>
 * 第二个为第几个星期<br/>
 * 最后一个为星期中的某天
 */
public final class MonthWeekRule extends RuleBase {

	@Override
	public final long computeNextTime(Alarm alarm) throws ClockDataException {
		if (alarm == null)
			return 0;

		//规则数据
		List<Long> weekDays = alarm.getWeekDays();

		if (weekDays == null || weekDays.size() != 3)
			throw new ClockDataException();
		
		long baseTime = alarm.getBaseTime();
		long startTime = alarm.getStartTime();

		if (baseTime > startTime)
			return baseTime;

		long month = weekDays.get(0).longValue();
		long week = weekDays.get(1).longValue();
		long day = weekDays.get(2).longValue();

		//星期数
		if (week > 4)
			throw new ClockDataException();

		//星期中的某天
		if (day > 7)
			throw new ClockDataException();

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(baseTime);
		int year = calendar.get(Calendar.YEAR);
		int baseMonth = calendar.get(Calendar.MONTH);

		calendar.clear(Calendar.SECOND);
		calendar.clear(Calendar.MILLISECOND);

		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTimeInMillis(startTime);
		int tempYear = startCalendar.get(Calendar.YEAR);
		int tempMonth = startCalendar.get(Calendar.MONTH);

		// Skips whole intervals from the base month toward the start month: with the base in
		// January, the start in August and an interval of 3, this gives 7 / 3 * 3 = 6 months,
		// landing in July.
		int calculateMonth = (tempYear - year) * 12 + tempMonth - baseMonth;

		long monthOffset = calculateMonth / month * month;

		calendar.add(Calendar.MONTH, (int) monthOffset);

		// Each pass pins the weekday occurrence in the current month and returns it once it is
		// later than the start, or else steps forward one interval.
		while (true) {
			// 0 表示该月的最后一个星期
			int occ = (int) week;
			if (week == 0)
				occ = -1;
			calendar.set(Calendar.DAY_OF_WEEK, (int)day);
			calendar.set(Calendar.DAY_OF_WEEK_IN_MONTH, occ);
			
			long nextTime = calendar.getTimeInMillis();

			if (nextTime > startTime)
				return nextTime;
			
			calendar.add(Calendar.MONTH, (int) month);
		}
	}

	@Override
	public final Long getPeriodValue(Alarm alarm) {
		return Long.valueOf(1L);
	}
}
