/*
 * On each broadcast, shows a reminder notification for the festival returned for today. It does so
 * only in the evening and only when the stored holiday remind time is before today, then sets the
 * need-remind flag and updates that time.
 */
package com.torvonix.android.zdcalendar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.calendartable.util.Festival;
import com.torvonix.android.calendartable.util.FestivalUtil;
import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.common.utils.DateFormatUtil;
import com.torvonix.android.zdcalendar.StatusNotifManager;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;

import java.util.Calendar;

public class HolidayReminder extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 放假提醒
		Calendar date = Calendar.getInstance();
		Festival festival = FestivalUtil.getAlarmDay(context,
				SimpleDate.fromCalendar(date));
		int hour = date.get(Calendar.HOUR_OF_DAY);

		// The hour test admits 20:00 through 23:59. The stored-time test stops a repeat once the
		// remind time has been updated below.
		if (festival != null && hour > 19 && hour < 24
				&& DateFormatUtil.isBeforeToday(GlobalPrefs.getHolidayRemindTime(context))) {
			StatusNotifManager.showReminderNotification(context, festival);
			GlobalPrefs.setHolidayNeedRemind(context, true);
			GlobalPrefs.setHolidayRemindTime(context);
		}
	}
}
