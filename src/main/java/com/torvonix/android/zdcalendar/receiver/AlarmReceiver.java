/*
 * Turns fired calendar reminder alarms into status-bar notifications, then hands every fired alarm
 * back to the alarm logic. handleAlarms skips the alarm whose id matches the stored morning clock.
 * It converts alarms with repeat modes 1003, 1004 and 1005 into Instance objects and passes them
 * to notifyInstances, which posts one notification per instance. notifyInstances reads the context
 * from a field, so handleAlarms must set that field first.
 */
package com.torvonix.android.zdcalendar.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.torvonix.android.calendartable.util.DateUtils;
import com.torvonix.android.common.device.DeviceTypes;
import com.torvonix.android.common.utils.DateFormatUtil;
import com.torvonix.android.zdcalendar.EventDetailActivity;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.event.calendar.EventDao;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.rule.EventConverter;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.f.Alarm;
import com.torvonix.android.zdclock.receiver.BaseAlarmReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmReceiver extends BaseAlarmReceiver {

	/**
	 * Set at the start of each handleAlarms call; notifyInstances uses it for strings, resources
	 * and system services.
	 */
	private Context context;

	/**
	 * Posts one notification per instance. All-day instances whose begin time has passed are
	 * skipped, while timed instances are posted even when their begin time is already past.
	 */
	@SuppressWarnings("deprecation")
	private void notifyInstances(List<Instance> list) {
		for (Instance instance : list) {
			int type = instance.event.allDay;
			boolean isAllDay = type == 1;
			// 已过去的全天事件不再提醒
			if (instance.begin - System.currentTimeMillis() > 0 || !isAllDay) {
				Calendar today = Calendar.getInstance();
				Calendar eventDay = Calendar.getInstance();
				eventDay.setTimeInMillis(instance.begin);
				int daysBegin = DateUtils.daysBetween(today, eventDay);

				String titleStr = null;
				// Offsets 0, 1 and 2 get fixed words. Any other offset goes to a placeholder
				// string: 5 picks x_days_later with "5", and -3 picks x_days_ago with "3" after
				// Math.abs.
				switch (daysBegin) {
				case 0:
					titleStr = context.getString(R.string.today);
					break;
				case 1:
					titleStr = context.getString(R.string.tomorrow);
					break;
				case 2:
					titleStr = context.getString(R.string.day_after_tommorow);
					break;
				default:
					int flag = daysBegin > 0 ? R.string.x_days_later
							: R.string.x_days_ago;
					daysBegin = Math.abs(daysBegin);
					titleStr = CalendarUtils.formatPlaceholders(
							context.getString(flag), String.valueOf(daysBegin));
				}

				String beginStr = null;
				// All-day instances show a fixed label; timed ones show the 24-hour start time,
				// such as 08:30.
				if (isAllDay) {
					beginStr = context.getString(R.string.quantian);
				} else {
					beginStr = DateFormatUtil.format(instance.begin,
							"HH:mm");
				}
				// The Chinese form appends the time to the day label, while other locales put the
				// time first with a space, such as "08:30 " followed by the tomorrow label.
				if (DeviceTypes.isChineseLocale()) {
					titleStr = titleStr + beginStr;
				} else {
					titleStr = beginStr + " " + titleStr;
				}

				// The event id is both the notification id and the PendingIntent request code. A
				// later reminder for the same event therefore replaces the earlier notification,
				// and FLAG_UPDATE_CURRENT swaps in the new extras.
				int notifId = instance.event.getId();
				String contentStr = instance.event.title;
				if (TextUtils.isEmpty(contentStr)) {
					contentStr = context.getString(R.string.no_title_event);
				}

				// 执行通知
				Notification notif = null;
				long when = System.currentTimeMillis();
				Intent viewintent = new Intent(context,
						EventDetailActivity.class);
				viewintent.putExtra("extra_notif_id", notifId);
				viewintent.putExtra("instance",
						instance);
				String from = isAllDay ? "AllDayEvent"
						: "RemindEvent";
				viewintent.putExtra("jumpFrom", from);

				Bitmap photoNotif = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.notif_event);
				PendingIntent contentIntent = PendingIntent.getActivity(context,
						notifId, viewintent, PendingIntent.FLAG_UPDATE_CURRENT);
				// The event title becomes the notification title and the day-and-time string its
				// text. Auto-cancel is off, so tapping opens the detail activity without removing
				// the notification.
				NotificationCompat.Builder builder = new NotificationCompat.Builder(
						context)
						.setWhen(when)
						.setSmallIcon(R.drawable.main_notif_small_icon_level, 2)
						.setContentText(titleStr).setContentTitle(contentStr)
						.setSound(GlobalPrefs.getNotifRingtone(context))
						.setContentIntent(contentIntent).setAutoCancel(false)
						.setLargeIcon(photoNotif);

				notif = builder.build();
				// 通知
				NotificationManager mNotificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				mNotificationManager.notify(notifId, notif);

				// 执行统计
				StatsReporter.logBehaviorEvent(
						"\u901a\u77e5\u6570\u91cf",
						isAllDay ? "\u5168\u5929\u4e8b\u4ef6"
								: "\u63d0\u9192\u4e8b\u4ef6");
			}
		}
	}

	/**
	 * Every alarm in the batch, converted or not, reaches updateAll at the end, after the
	 * notifications are posted.
	 */
	@Override
	protected final void handleAlarms(Context context, List<Alarm> list) {
		this.context = context;

		// Id of the morning clock alarm, which never produces an event notification here.
		long energyId = GlobalPrefs.getMorningClock(context);
		EventDao alarmDao = EventQueryFactory.getReminderSource(context);
		EventConverter converter = EventConverter.getInstance();
		int size = list.size();
		List<Instance> result = new ArrayList<Instance>(size);
		Alarm alarm;
		for (int idx = 0; idx < size; ++idx) {
			alarm = list.get(idx);
			if (alarm.getId() != energyId) {
				// Only types 1003, 1004 and 1005 are converted; other types are only
				// rescheduled.
				switch (alarm.getRepeatMode()) {
				case 1004:
				case 1003:
				case 1005:
					alarmDao.loadExtras(alarm);
					Event event = new Event();
					// The event extras are loaded into the alarm first. An alarm that fails conversion
					// produces no notification.
					if (converter.fillEvent(alarm, event)) {
						Instance inst = new Instance();
						inst.event = event;
						// The alarm's base time becomes the instance start and is read before the
						// list reaches updateAll.
						inst.begin = alarm.getBaseTime();
						result.add(inst);
					}
				}
			}
		}

		notifyInstances(result);

		// 更新闹钟
		LogicFactory.getAlarmLogic(context).updateAll(list);
	}
}
