/*
 * Routes time-related broadcasts to TimeChangeManager, then schedules the next midnight alarm
 * again after each handled one. A manual time change runs the time-set task and then the
 * date-change task. The app's midnight action and the system date change run only the date-change
 * task. A time zone change runs only the time-zone task.
 */
package com.torvonix.android.zdcalendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 广播接收器，接收系统广播
 */
public class TimeChangeManager$TimeChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // 系统时间改变表示用户手动更改了时间
        if (action.equals(Intent.ACTION_TIME_CHANGED)) {
            TimeChangeManager.onTimeSet(context);
            TimeChangeManager.onDateChanged(context);
            TimeChangeManager.scheduleMidnightAlarm(context);
        } else if (action.equals("com.torvonix.android.zdcalendar.action.DATE_CHANGED")) {
        	TimeChangeManager.onDateChanged(context);
            TimeChangeManager.scheduleMidnightAlarm(context);
        } else if (action.equals(Intent.ACTION_DATE_CHANGED)) {
            TimeChangeManager.onDateChanged(context);
            TimeChangeManager.scheduleMidnightAlarm(context);
        } else if (action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
            TimeChangeManager.onTimeZoneChanged(context);
            TimeChangeManager.scheduleMidnightAlarm(context);
        }
    }
}
