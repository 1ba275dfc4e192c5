/*
 * Computes the next weekly alarm on one of the sorted day-of-week values (Sunday 1 to Saturday 7),
 * starting from the start time's weekday and keeping the base time's hour and minute. When the
 * start is past the last chosen day it jumps into the following week; otherwise it moves forward
 * to the next chosen day. getPeriodValue reports the base time's weekday.
 */
package com.torvonix.android.zdclock.alarm.rule;

import com.torvonix.android.common.utils.DateFormatUtil;
import com.torvonix.android.zdclock.alarm.Alarm;
import com.torvonix.android.zdclock.alarm.ClockDataException;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * 每周{@link WeeklyRule}
 * rule_data结构<br/>
 * 数组元素为日期的集合<br/>
 * 目前用了周天为每周开头
 */
public final class WeeklyRule2 extends RuleBase {

	@Override
	public final Long getPeriodValue(Alarm alarm) {
		Calendar baseCalendar = Calendar.getInstance();
		baseCalendar.setTimeInMillis(alarm.getBaseTime());
		return Long.valueOf(baseCalendar.get(Calendar.DAY_OF_WEEK));
	}

	@Override
	public final long computeNextTime(Alarm alarm) throws ClockDataException {
		if (alarm == null)
			return 0;

		//日期集合 该集合中的日期都已经做过排序处理
		List<Long> weekDays = alarm.getWeekDays();
		requireNonEmpty(weekDays);

		//基准时间
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(alarm.getBaseTime());
		int baseTimeOfHour = calendar.get(Calendar.HOUR_OF_DAY);
		int baseTimeOfMinute = calendar.get(Calendar.MINUTE);

		//闹钟开始生效的时间戳
		long startTime = alarm.getStartTime();

		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(startTime);
		int startHour = calendar.get(Calendar.HOUR_OF_DAY);
		int startMinute = calendar.get(Calendar.MINUTE);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);	//周日为1到周六为7

		//最后一个日程日期
		long lastClockDate = weekDays.get(weekDays.size() - 1).longValue();
		
		int compare = DateFormatUtil.compareTime(startHour, startMinute, baseTimeOfHour, baseTimeOfMinute);
		//若开始生效日期找出来的日程小于今天,则从最开始日程的下周开始寻找
		if (dayOfWeek > lastClockDate || (dayOfWeek == lastClockDate && compare <= 1)) {
			//增加周数
			long dayInterval = 24 * 60 * 60 * 1000 * (7 - dayOfWeek);
			calendar.setTimeInMillis(calendar.getTimeInMillis() + dayInterval
					+ (Long.valueOf(weekDays.get(0)) * 24 * 60 * 60 * 1000));
		} else {
			// When no chosen day is after the start weekday and the match test does not break, the
			// calendar stays on the start date.
			Iterator<Long> weekDaysIter = weekDays.iterator();
			while (weekDaysIter.hasNext()) {
				long clockDay = weekDaysIter.next().longValue();
				//找出的日程星期等于当前日程星期时 ，再比较小时跟分钟以得出是否需要增加周数
				if (clockDay == dayOfWeek) {
					int comapreValue = DateFormatUtil.compareTime(baseTimeOfHour, baseTimeOfMinute, startHour, startMinute);
					if(comapreValue == 0){
						break;
					}
					
				}
				//找出下一个比开始日程大的星期
				if (clockDay > dayOfWeek) {
					long dayInterval = 24 * 60 * 60 * 1000 * (clockDay - dayOfWeek);
					calendar.setTimeInMillis(calendar.getTimeInMillis() + dayInterval);
					break;
				}

			}
		}

		calendar.clear(Calendar.MILLISECOND);
		calendar.clear(Calendar.SECOND);

		// Only the clock time comes from the base; the date chosen above is kept.
		calendar.set(Calendar.HOUR_OF_DAY, baseTimeOfHour);
		calendar.set(Calendar.MINUTE, baseTimeOfMinute);

		return calendar.getTimeInMillis();
	}
}
