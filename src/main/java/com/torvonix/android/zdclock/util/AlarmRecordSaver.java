/*
 * Saves a time range record for an alarm whose repeat mode is in a fixed set of codes, and ignores
 * all other alarms. The mode decides the range's start and end.
 */
package com.torvonix.android.zdclock.util;

import android.content.Context;

import com.torvonix.android.zdclock.a.DaoFactory;
import com.torvonix.android.zdclock.a.ProfileDao;
import com.torvonix.android.zdclock.f.Alarm;
import com.torvonix.android.zdclock.f.TimeRange;

import java.util.Calendar;

public final class AlarmRecordSaver {
	private static final int[] SUPPORTED_TYPES = { 1, 6, 25, 11, 5, 2, 10, 9 };

	/**
	 * Keeps only the hour and minute in the default time zone, as milliseconds since midnight. For
	 * 14:30:45 this gives 14*3600000 + 30*60000 = 52200000, with the seconds dropped.
	 */
	private static long getTimeOfDayMillis(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		
		return (cal.get(Calendar.HOUR_OF_DAY) * 3600000L + cal
				.get(Calendar.MINUTE) * 60000L);
	}

	public static void recordAlarm(Alarm alarm, Context context) {
		int profile = alarm.getRepeatMode();
		Boolean isValid = false;
		int i = 0;
		
		while(i < SUPPORTED_TYPES.length) {
			if(profile == SUPPORTED_TYPES[i]) {
				isValid = true;
				break;
			}
			
			i += 1;
		}
		if(!isValid) {
			return ;
		}
		
		ProfileDao dao = DaoFactory.getProfileDao(context);
		profile = alarm.getRepeatMode();
		TimeRange timeRange;
		
		// Mode 11 stores the alarm time and priority as start and end. Mode 25 stores only a time
		// of day. Every other mode stores a time of day with the interval as end.
		if(profile == 11) {
			timeRange = new TimeRange();
			timeRange.setStart(alarm.getTime());
			timeRange.setEnd(alarm.getPriority());
			timeRange.setUnit(profile);
			dao.saveTimeRange(timeRange);
		} else if (profile == 25) {
			timeRange = new TimeRange();
			timeRange.setStart(getTimeOfDayMillis(alarm.getBaseTime()));
			timeRange.setUnit(profile);
			dao.saveTimeRange(timeRange);
		} else {
			timeRange = new TimeRange();
			timeRange.setStart(getTimeOfDayMillis(alarm.getBaseTime()));
			timeRange.setEnd(alarm.getInterval());
			timeRange.setUnit(profile);
			dao.saveTimeRange(timeRange);
		}
	}
}
