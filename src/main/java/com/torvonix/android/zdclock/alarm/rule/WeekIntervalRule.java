/*
 * Computes the next alarm on chosen weekdays of every n-th week from the base time. The first rule
 * value is the week interval, which must be at least 1, and the rest are Calendar day-of-week
 * values, tried in sorted order.
 */
package com.torvonix.android.zdclock.alarm.rule;

import com.torvonix.android.zdclock.alarm.Alarm;
import com.torvonix.android.zdclock.alarm.ClockDataException;
import com.torvonix.android.zdclock.logic.impl.IdListUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * x周每周几<br/>
 * rule_data结构<br/>
 * 第一个为周间隔<br/>
 * 接下来为每周的日程集合
 */
public final class WeekIntervalRule extends RuleBase {

	@Override
	public final boolean isRepeating() {
		return true;
	}

	@Override
	public final Long getPeriodValue(Alarm alarm) {
		return Long.valueOf(1L);
	}

	@Override
	public final long computeNextTime(Alarm alarm) throws ClockDataException {
		if (alarm == null)
			return 0;

		//规则数据
		List<Long> weekDays = alarm.getWeekDays();

		if (weekDays == null || weekDays.size() < 2)
			throw new ClockDataException();

		//周间隔
		long weekInterval = ((Long) weekDays.get(0)).longValue();

		if (weekInterval < 1)
			throw new ClockDataException();

		//闹钟开始生效的时间戳
		long startTime = alarm.getStartTime();

		//基准时间
		long baseTime = alarm.getBaseTime();

		if (baseTime > startTime)
			return baseTime;

		long oneWeekMillis = 7 * 24 * 3600 * 1000L * weekInterval;

		//排除周间隔后的日期集合
		List<Long> tempWeekDays = new ArrayList<Long>();
		tempWeekDays.addAll(weekDays);
		tempWeekDays.remove(0);
		IdListUtil.sortIds(tempWeekDays);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(baseTime);
		calendar.clear(Calendar.SECOND);
		calendar.clear(Calendar.MILLISECOND);
		
		// Jumps ahead by whole intervals not exceeding the gap to the start: with a 2-week
		// interval and a start 30 days after the base, the jump is 28 days.
		long weekStart = (startTime - baseTime) / oneWeekMillis
				* oneWeekMillis;
		calendar.setTimeInMillis(weekStart + calendar.getTimeInMillis());

		while (true) {

			long date = calendar.getTimeInMillis();

			for (Iterator<Long> it = tempWeekDays.iterator(); it.hasNext();) {
				Long weekDay = (Long) it.next();

				calendar.set(Calendar.DAY_OF_WEEK, weekDay.intValue());
				long nextTime = calendar.getTimeInMillis();

				if (nextTime > startTime)
					return nextTime;
			}

			// Steps from the week anchor saved before the weekday sets, so the next period is not
			// shifted by the last day tried.
			calendar.setTimeInMillis(date + oneWeekMillis);
		}
	}
}
