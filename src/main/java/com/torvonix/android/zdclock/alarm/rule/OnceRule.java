/*
 * Gives the single trigger time of a one-off alarm. It is the base time, or, when dateText is set,
 * that time of day moved to the date obtained by passing the parsed dateText through
 * LunarFormatter.convertDate. isRepeating returns false, so the scheduler's loop skips these
 * alarms.
 */
package com.torvonix.android.zdclock.alarm.rule;

import com.torvonix.android.zdclock.alarm.Alarm;
import com.torvonix.android.zdclock.util.ApiParams;
import com.torvonix.common.util.LunarFormatter;

import java.util.Calendar;

/**
 * 
 * 一次性闹钟的计算规则，触发时间取自闹钟的基础时间，有日期文本时使用换算后的日期
 * 
 */
public final class OnceRule extends RuleBase {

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
		if (alarm == null) {
			return 0;
		}

		long startTime = alarm.getStartTime();
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(startTime);

		start.setTimeInMillis(alarm.getBaseTime());
		if (ApiParams.isNonEmpty(alarm.getDateText())) {
			int[] solarDate = LunarFormatter.parseDate(alarm.getDateText());
			int[] lunarDate = LunarFormatter.parseDate(LunarFormatter.convertDate(solarDate[0],
					solarDate[1], solarDate[2]));

			start.set(Calendar.YEAR, lunarDate[0]);
			start.set(Calendar.MONTH, lunarDate[1]);
			start.set(Calendar.DATE, lunarDate[2]);
		}
		// Only milliseconds are cleared; seconds stay as they are in the base time.
		start.clear(Calendar.MILLISECOND);

		return start.getTimeInMillis();
	}
}
