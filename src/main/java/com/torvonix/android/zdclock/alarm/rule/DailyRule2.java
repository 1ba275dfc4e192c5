/*
 * Computes a single, non-repeating alarm time: the base time's hour and minute placed on the start
 * time's date, pushed one day later when DateFormatUtil.compareTime of the start clock time
 * against the base clock time returns 0 or 1. No period value is reported, and seconds and
 * milliseconds are cleared from the result.
 */
package com.torvonix.android.zdclock.alarm.rule;

import com.torvonix.android.common.utils.DateFormatUtil;
import com.torvonix.android.zdclock.alarm.Alarm;

import java.util.Calendar;

/**
 * 每天{@link DailyRule}
 */
public final class DailyRule2 extends RuleBase {

	@Override
	public final boolean isRepeating() {
		return false;
	}

	@Override
	public final Long getPeriodValue(Alarm alarm) {
		return null;
	}

	@Override
	public final long computeNextTime(Alarm alarm) {
		//基准时间
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(alarm.getBaseTime());
		int baseHour = calendar.get(Calendar.HOUR_OF_DAY);
		int baseMinute = calendar.get(Calendar.MINUTE);
		
		//闹钟开始生效的时间戳
		long startTime = alarm.getStartTime();
		
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(startTime);
		int startHour = calendar.get(Calendar.HOUR_OF_DAY);
		int startMinute = calendar.get(Calendar.MINUTE);
		
		calendar.set(Calendar.HOUR_OF_DAY, baseHour);
		calendar.set(Calendar.MINUTE, baseMinute);
		
		long nextTime;
		// When compare is 0 or 1, a base of 08:00 with a start on the 5th yields 08:00 on the 6th;
		// any other result keeps the 5th.
		int compare = DateFormatUtil.compareTime(startHour, startMinute, baseHour, baseMinute);
		if(compare == 0 || compare == 1){
			nextTime = calendar.getTimeInMillis() + 24 * 3600 * 1000;
			calendar.setTimeInMillis(nextTime);
		}
		
		calendar.clear(Calendar.MILLISECOND);
		calendar.clear(Calendar.SECOND);
		
		return calendar.getTimeInMillis();
	}
}
