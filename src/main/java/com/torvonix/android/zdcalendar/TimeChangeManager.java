/*
 * Coordinates the app's reactions to clock, date and time zone changes. onDateChanged refreshes
 * the home screen widgets, marks the main calendar data as outdated, reposts the week notification
 * when it is enabled, and then calls each registered ActionCallback. scheduleMidnightAlarm sets a
 * single alarm for just after the next midnight. That alarm fires TimeChangeReceiver, which
 * schedules the next one, so the daily refresh chains itself.
 */
package com.torvonix.android.zdcalendar;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.TimeZoneUtil;
import com.torvonix.android.zdcalendar.widget.BaseMonthlyCalendarWidget;
import com.torvonix.android.zdcalendar.widget.SingleDateWidget;
import com.torvonix.android.zdcalendar.widget.TodoListWidget;
import com.torvonix.android.zdcalendar.widget.WeatherWidget;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * 时钟设置改变监听
 * 
 */
public final class TimeChangeManager {
    /**
     * Static shared list. A listener stays in it until removeListener is called. Adding the same
     * listener twice makes it run twice per date change, and remove drops only one copy.
     */
    private static List listeners = new ArrayList(3);

    /**
     * 添加系统变化监听器
     */
    public static void addListener(ActionCallback listener) {
        listeners.add(listener);
    }

    /**
     * 移除系统变化监听器
     */
    public static void removeListener(ActionCallback listener) {
        listeners.remove(listener);
    }

    /**
     * 系统时间被修改后需要执行的任务
     */
    public static void onTimeSet(Context context) {
        // 重新设置提醒任务
        ReminderNotifier.scheduleMainNotifUpdate(context);
    }
    
    /**
     * 手机时区改变后需要执行的任务
     */
    public static void onTimeZoneChanged(Context context) {
        TimeZoneUtil.startTimeZoneTask(context.getApplicationContext());
    }

    /**
     * 日期改变后需要刷新桌面小部件和周视图通知，并通知监听器
     */
    public static void onDateChanged(Context context) {
        // Monthly widgets are refreshed only when at least one exists. The other widgets are
        // refreshed every time.
        if (BaseMonthlyCalendarWidget.hasWidgets(context)) {
            BaseMonthlyCalendarWidget.refreshWidgets(context, true);
        }
        
        TodoListWidget.refresh(context);
        
        final SingleDateWidget singleDateWidget = new SingleDateWidget();
        singleDateWidget.refresh(context);
        
        final WeatherWidget weatherWidget = new WeatherWidget();
        weatherWidget.refresh(context);
        
        // 标记主程序数据已过期
        GlobalPrefs.setCalendarAppOutdated(context, true);
        
        StatusNotifManager.getInstance().refreshWeekNotification(context);
        
        // 通知监听器
        for (Iterator iter = listeners.iterator(); iter.hasNext();) {
            ActionCallback element = (ActionCallback) iter.next();
            element.onDone();
        }
    }
    
    /**
     * 设置第二天零点时的闹钟，用于检测日期变化
     */
    public static void scheduleMidnightAlarm(Context context) {
    	Calendar nextDay = Calendar.getInstance();
    	// Milliseconds are not cleared. For example, 15:20:07.450 on the 5th becomes 00:00:00.450
    	// on the 6th, and the extra 1000 ms below gives 00:00:01.450.
    	nextDay.add(Calendar.DAY_OF_YEAR, 1);
    	nextDay.set(Calendar.HOUR_OF_DAY, 0);
    	nextDay.set(Calendar.MINUTE, 0);
    	nextDay.set(Calendar.SECOND, 0);
    	
    	long nextTime = nextDay.getTimeInMillis();
    	Intent intent = new Intent(context, TimeChangeManager$TimeChangeReceiver.class);
    	intent.setPackage(context.getPackageName());
    	intent.setAction("com.torvonix.android.zdcalendar.action.DATE_CHANGED");
    	String action = "com.torvonix.android.zdcalendar.action.DATE_CHANGED";
    	// The request code is the same on every call, so FLAG_UPDATE_CURRENT reuses one
    	// PendingIntent and am.set replaces the earlier alarm instead of adding another.
    	int requestCode = Math.abs(action.hashCode());
		PendingIntent intent2 = PendingIntent.getBroadcast(context, requestCode, 
    							intent, PendingIntent.FLAG_UPDATE_CURRENT);
    	final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device. The extra second makes sure the alarm lands after midnight
        // has passed.
        am.set(AlarmManager.RTC_WAKEUP, nextTime + 1000L, intent2);
    }

}
