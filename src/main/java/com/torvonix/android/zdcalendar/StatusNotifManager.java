/*
 * Builds and posts two status bar notifications: an ongoing week view drawn with RemoteViews, and
 * a one-shot reminder about holiday or make-up workday changes. showWeekNotification first sets
 * lightTheme from the status bar text color. fillWeekViews then reads that field for every color
 * while it fills seven day cells from a WeekCalendarTable and the week's event instances. The week
 * view uses its layout id as both notification id and PendingIntent request code, so posting again
 * replaces it and setWeekNotificationEnabled cancels it by the same id. The reminder always uses
 * id 1, which is what cancelNotification removes.
 */
package com.torvonix.android.zdcalendar;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.RemoteViews;

import com.torvonix.android.calendartable.cell.CalendarDay;
import com.torvonix.android.calendartable.cell.WeekCalendarTable;
import com.torvonix.android.calendartable.exception.CalendarTableException;
import com.torvonix.android.calendartable.util.HolidayNotice;
import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.receiver.HolidayReminder;
import com.torvonix.android.zdcalendar.settings.AppConstants;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.settings.LanguageFlags;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DateUtils;
import com.torvonix.android.zdcalendarinter.R;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 通知栏通知类，发送并管理状态栏通知
 */
public class StatusNotifManager {
	/**
	 * Cell ids for the seven day columns. Index i in every seven-entry array here refers to day i
	 * of the week table, so all of them must keep the same left-to-right order.
	 */
	private static int[] weekdayIds = new int[] { R.id.first_weekday, R.id.second_weekday, R.id.third_weekday,
													R.id.fourth_weekday, R.id.fifth_weekday, R.id.sixth_weekday, R.id.seventh_weekday };
	private static int[] dateIds = new int[] { R.id.first_date, R.id.second_date, R.id.third_date, R.id.fourth_date,
												R.id.fifth_date, R.id.sixth_date, R.id.seventh_date };
	private static int[] lunarDateIds  = new int[] { R.id.first_lunar_date, R.id.second_lunar_date, R.id.third_lunar_date,
														R.id.fourth_lunar_date, R.id.fifth_lunar_date, R.id.sixth_lunar_date,
														R.id.seventh_lunar_date };
	private static int[] festTagIds = new int[] { R.id.first_fest_tag, R.id.second_fest_tag, R.id.third_fest_tag,
													R.id.fourth_fest_tag, R.id.fifth_fest_tag, R.id.sixth_fest_tag,
													R.id.seventh_fest_tag };
	private static int[] eventTagIds = new int[] { R.id.first_event_tag, R.id.second_event_tag, R.id.third_event_tag,
													R.id.fourth_event_tag, R.id.fifth_event_tag, R.id.sixth_event_tag,
													R.id.seventh_event_tag };
	/**
	 * Only six dividers sit between the seven day cells, so this array is one shorter than the
	 * others and is looped over on its own.
	 */
	private static int[] dividerIds = new int[] { R.id.first_divider_line, R.id.second_divider_line, R.id.third_divider_line,
													R.id.fourth_divider_line, R.id.fifth_divider_line, R.id.sixth_divider_line };
	/**
	 * Header labels in Sunday-first order, chosen when the first-day-of-week preference is 1
	 * (Calendar.SUNDAY).
	 */
	private static int[] weekdayNames = new int[] { R.string.sun2, R.string.mon2, R.string.tue2, R.string.wed2,
										R.string.thu2, R.string.fri2, R.string.sar2 };
	/**
	 * Monday-first order, chosen for any other preference value.
	 */
	private static int[] weekdayNamesMondayFirst = new int[] { R.string.mon2, R.string.tue2, R.string.wed2,
										R.string.thu2, R.string.fri2, R.string.sar2, R.string.sun2 };
	
	/**
	 * Created eagerly when the class loads; getInstance always returns this one object, so
	 * lightTheme is shared by all callers.
	 */
	private static StatusNotifManager instance = new StatusNotifManager();
	/**
	 * Written by showWeekNotification before each fill; stays true until the first week
	 * notification is posted.
	 */
	private boolean lightTheme = true; // 是否是浅色通知栏
	
	private StatusNotifManager() {}
	
	public static StatusNotifManager getInstance() {
		return instance;
	}
	
	/**
	 * 取消补班放假提醒通知
	 * @param context
	 */
	public static void cancelNotification(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 1 matches the id showReminderNotification posts with, so this removes the current
		// holiday reminder.
		nm.cancel(1);
	}
	
	/**
	 * 填充周视图
	 * @param context
	 * @param views 周视图
	 */
	private void fillWeekViews(Context context, RemoteViews views) {
		// 初始化weekday name
		int[] weekdayNames = (GlobalPrefs.getFirstDayOfWeek(context) == 1) ? 
				StatusNotifManager.weekdayNames : weekdayNamesMondayFirst;
				
		// 初始化星期
		int weekdayCount = weekdayIds.length;
		Resources res = context.getResources();
		int weekdayTextColor = res.getColor(lightTheme ? R.color.notify_week_color_light : R.color.notify_week_color_gray);
		// Labels follow the array picked above, so the header starts on the same day as the table
		// configured below.
		for (int  i = 0; i < weekdayCount; i++) {
			views.setTextViewText(weekdayIds[i], res.getString(weekdayNames[i]));
			views.setTextColor(weekdayIds[i], weekdayTextColor);
		}
		
		// 初始化divider线
		for (int id : dividerIds) {
			// RemoteViews has no direct background setter, so the view's setBackgroundResource is
			// invoked by name with the color resource id.
			views.setInt(id, "setBackgroundResource", lightTheme ?
											R.color.notify_divider_line_color_light : R.color.notify_divider_line_color_gray);
		}
		
		// 初始化日历结构WeekCalendarTable
		WeekCalendarTable weekCalendarTable = new WeekCalendarTable();
		// 初始化每周第一天，如是星期天还是星期一
		weekCalendarTable.setFirstDayOfWeek(GlobalPrefs.getFirstDayOfWeek(context));
		// If setDate throws, the trace is printed and filling goes on with whatever state the
		// table holds.
		try {// 初始化7天对应的公历和农历
			Calendar today = Calendar.getInstance();
			weekCalendarTable.setDate(context, today);
		} catch (CalendarTableException eExc) {
			eExc.printStackTrace();
		}
		
		List<CalendarDay> days = weekCalendarTable.getDays();
		final int dayCount = days.size();
		// 获取一周日程
		SimpleDate startDate = SimpleDate.fromCalendar(weekCalendarTable.getDateAt(0));
		// Adds 24 hours to the last shown day, so a week shown as the 3rd to the 9th asks for
		// instances from the 3rd up to the 10th, which takes in the whole last day.
		Calendar lastDateOfWeek = weekCalendarTable.getDateAt(dayCount - 1);
		lastDateOfWeek.setTimeInMillis(lastDateOfWeek.getTimeInMillis() + 1000 * 60 * 60 * 24);
		SimpleDate endDate = SimpleDate.fromCalendar(lastDateOfWeek);
		// The result maps SimpleDate keys to lists of instances. The lookup below rebuilds a
		// SimpleDate from each day's Calendar, so it relies on SimpleDate equality.
		final Map eventMap = EventQueryFactory.getEventQuery(context).getInstancesBetween(startDate, endDate);
		
		// 批量设置结果数据
		boolean isChinese = GlobalPrefs.isChineseRegion(context);
		for (int i = 0; i < dayCount; i++) {
			CalendarDay calDay = days.get(i);
			Calendar dayCal = weekCalendarTable.getDateAt(i);
			// The day object is given its Calendar from the table before its events are looked up.
			calDay.date = dayCal;
			// 此日有无对应事件
			List events = (List) eventMap.get(SimpleDate.fromCalendar(calDay.date));
			
			int curDateViewId = dateIds[i];
			int curLunarTextViewId = lunarDateIds[i];
			int curFestImgViewId = festTagIds[i];
			// Days with flag 2 use the festival color on both date and lunar text, whatever their
			// weekday. Other days are colored by weekday below.
			if (calDay.hasFlag(2)) {
				views.setViewVisibility(curDateViewId, View.VISIBLE);
				views.setTextColor(curDateViewId, context.getResources().getColor(R.color.notify_festival_color));
				views.setTextColor(curLunarTextViewId, context.getResources().getColor(R.color.notify_festival_color));
				views.setTextViewText(curDateViewId, dayCal.get(Calendar.DATE) + "");
			} else {
				Resources dayRes = null;
				int weekDay = dayCal.get(Calendar.DAY_OF_WEEK);
				// The cases cover all seven DAY_OF_WEEK values, so each date gets a color. Weekend
				// dates use one color in both themes; weekdays depend on lightTheme.
				switch (weekDay) {
				case Calendar.MONDAY :
				case Calendar.TUESDAY:
				case Calendar.WEDNESDAY:
				case Calendar.THURSDAY:
				case Calendar.FRIDAY:
					dayRes = context.getResources();
					views.setTextColor(curDateViewId, dayRes.getColor(lightTheme ? R.color.notify_weekday_color_light :
																		R.color.notify_weekday_color_gray));
					break;
				case Calendar.SATURDAY:
				case Calendar.SUNDAY:
					dayRes = context.getResources();
					views.setTextColor(curDateViewId, dayRes.getColor(R.color.notify_weekend_color));
					break;
				}
				views.setViewVisibility(curDateViewId, View.VISIBLE);
				views.setTextViewText(curDateViewId, dayCal.get(Calendar.DATE) + "");
				views.setTextColor(curLunarTextViewId, context.getResources().getColor(lightTheme ? R.color.notify_lunar_color_light :
																		R.color.notify_lunar_color_gray));
			}
			// 农历日期
			String lunarDateString = calDay.getFestivalName();
			// A non-empty festival name takes the lunar slot and marks the day as a holiday.
			// Otherwise the lunar display text is shown and no mark is set.
			boolean isHoliday = false;
			if (!TextUtils.isEmpty(lunarDateString)) {
			    isHoliday = true;
			} else {
			    lunarDateString = calDay.lunar.getDisplayText(context);
			}
			views.setTextViewText(curLunarTextViewId, lunarDateString);
			// 节假日、调休标识
			if (isHoliday) {
			    // In the Chinese region the festival name shows as text with the tag hidden.
			    // Elsewhere the tag image shows and the text is hidden. INVISIBLE keeps the cell's
			    // space, so columns stay aligned.
			    if (isChinese) {
			        views.setViewVisibility(curFestImgViewId, View.INVISIBLE);
			        views.setViewVisibility(curLunarTextViewId, View.VISIBLE);
			    } else {
			        views.setViewVisibility(curFestImgViewId, View.VISIBLE);
                    views.setImageViewResource(curFestImgViewId, lightTheme ?
                                                            R.drawable.fest_tag_light : R.drawable.fest_tag);
                    views.setViewVisibility(curLunarTextViewId, View.INVISIBLE);
			    }
			} else {
                // Plain days show lunar text only when LanguageFlags.isChineseOrMalayLunar is set.
                // The festival tag is always hidden.
                views.setViewVisibility(curLunarTextViewId, LanguageFlags.isChineseOrMalayLunar ? View.VISIBLE : View.INVISIBLE);
                views.setViewVisibility(curFestImgViewId, View.INVISIBLE);
			}
			// 事件标签
			if (events != null && !events.isEmpty()) {
				views.setViewVisibility(eventTagIds[i], View.VISIBLE);
			} else {
				views.setViewVisibility(eventTagIds[i], View.INVISIBLE);
			}
		}
	}
	
	/**
	 * 补班放假提醒。点击进入应用
	 * @param context Context for posting reminder notification
	 * @param notificationNotice 提醒的类别和节假日名称
	 */
	public static void showReminderNotification(Context context, HolidayNotice notificationNotice) {
		String title = null, content = null;
		
		// 点击进入应用
		Intent intent = new Intent(context, ZDCalendarActivity.class);
		intent.putExtra("jumpFrom", HolidayReminder.class.getName());
		// The request code is the notice type, so each type gets its own PendingIntent.
		// FLAG_CANCEL_CURRENT replaces any earlier one with the same code.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationNotice.type, intent, 
													PendingIntent.FLAG_CANCEL_CURRENT);
		
		// 节假日名称，明天星期几，根据不同的类别显示不同的内容
		String festivalName = notificationNotice.getName(); // 节假日名称
		String weekday = DateUtils.getTomorrowWeekday(context);
		// Types 0, 1 and 2 each pick a title with the festival name and content with tomorrow's
		// weekday. Any other type leaves both null.
		switch (notificationNotice.type) {
		case 0:
			title = context.getString(R.string.transfer_on_notification_title, festivalName);
			content = context.getString(R.string.transfer_on_notification_content, weekday);
			break;
		case 1:
			title = context.getString(R.string.transfer_off_notification_title, festivalName);
			content = context.getString(R.string.transfer_off_notification_content, weekday);
			break;
		case 2:
			title = context.getString(R.string.work_notification_title, festivalName);
			content = context.getString(R.string.work_notification_content, weekday);
			break;
		}
		
		// 补班放假提醒
		NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context);
		// DEFAULT_ALL applies the default sound, vibration and lights. Auto-cancel removes the
		// notification once it is tapped.
		Notification notification = notiBuilder
				.setSmallIcon(R.drawable.notif_small_icon).setContentText(content)
				.setContentTitle(title).setContentIntent(pendingIntent)
				.setDefaults(NotificationCompat.DEFAULT_ALL)
				.setAutoCancel(true).build();
		
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id means a newer reminder replaces the one already shown.
		nm.notify(1, notification);
		StatsReporter.logBehaviorEvent("通知数量", "补班放假");
	}
	
	/**
	 * 显示周视图通知
	 * @param context
	 */
	private void showWeekNotification(Context context) {
		Notification notification = new Notification();
		// FLAG_NO_CLEAR together with FLAG_ONGOING_EVENT keeps the week view from being dismissed
		// by the user or by clear-all.
		notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
		// 图标
		notification.icon = R.drawable.notif_small_icon_level;
		Time time = new Time();
		time.setToNow();
		// The icon level is the day of the month (1 to 31), so the level-based icon drawable can
		// vary with the date.
		notification.iconLevel = time.monthDay;
		// 设置优先级Jelly Bean才支持优先级
		if (AppConstants.sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			// The priority field only exists from Jelly Bean, hence the version check.
			notification.priority = Notification.PRIORITY_MAX;
		}
		
		// This must run before fillWeekViews, which reads lightTheme for every color it sets.
		lightTheme = isLightTheme(context);
		// 初始化周视图
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notify_week_view);
		fillWeekViews(context, views);
		notification.contentView = views;
		
		// 初始化PendingIntent
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(new ComponentName(context.getApplicationContext(), ZDCalendarActivity.class));
		intent.putExtra("jumpFrom", this.getClass().getName());
		// FLAG_UPDATE_CURRENT keeps one PendingIntent for this request code and refreshes its
		// extras on each repost.
		notification.contentIntent = PendingIntent.getActivity(context, R.layout.notify_week_view,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// 发送通知
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reposting with the same id replaces the visible week view in place, which is how date
		// changes refresh it.
		nm.notify(R.layout.notify_week_view, notification);
	}
	
	/**
	 * 获取通知栏是浅色或者是深色效果
	 * @param context
	 * @return true：浅色、false：深色
	 */
	private static boolean isLightTheme(Context context) {
		// Gingerbread以下直接按深色处理
		if (AppConstants.sdkVersion < Build.VERSION_CODES.GINGERBREAD) {
			// Below Gingerbread the status bar is treated as dark without reading any style.
			return false;
		}
		
		int[] attrs = new int[] { android.R.attr.textColor };
        TypedArray array = null;
        // 获取主题色，如果失败的话，默认白色
        try {
            // This reads textColor from the status bar event-title style. If the call throws,
            // array stays null and white is used.
            array = context.obtainStyledAttributes(android.R.style.TextAppearance_StatusBar_EventContent_Title, attrs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int textColor = array != null ? array.getColor(0, Color.WHITE) : Color.WHITE;
        if (array != null) {
            // The TypedArray is recycled once its color is read, since obtainStyledAttributes
            // arrays come from a shared pool.
            array.recycle();
        }
        // The result is simply CalendarUtils.isLightColor applied to the title text color.
        return CalendarUtils.isLightColor(textColor);
	}
	
	/**
	 * 显示或者隐藏日历周视图通知
	 * @param context
	 * @param on
	 */
	public final void setWeekNotificationEnabled(Context context, boolean on) {
		// The preference is stored first, so refreshWeekNotification later sees the same on/off
		// state.
		GlobalPrefs.setEventStatusNotifEnabled(context, on);
		if (on) {
			// 显示周视图通知
			showWeekNotification(context);
		} else {
			// 删除周视图通知
			NotificationManager nm = (NotificationManager)context.getSystemService(
												Context.NOTIFICATION_SERVICE);
			// The cancel uses the layout id, matching the id showWeekNotification posts with.
			nm.cancel(R.layout.notify_week_view);
		}
	}
	
	/**
	 * 当日期切换时，重新刷新周视图
	 */
	public final void refreshWeekNotification(Context context) {
		// Date changes only repost the week view when it has been enabled; otherwise nothing is
		// shown or cancelled.
		if (GlobalPrefs.isEventStatusNotifEnabled(context)) {
			showWeekNotification(context);
		}
	}
}
