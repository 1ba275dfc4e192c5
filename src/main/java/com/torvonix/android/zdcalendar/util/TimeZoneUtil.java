/*
 * Helpers for clock alarms, centred on realigning matching clocks after a time zone change.
 * startTimeZoneTask runs updateClockTimeZone through TimeZoneTask. That method moves each matching
 * clock to 08:20 on the same calendar day in the current zone, saves the clocks in one batch,
 * reschedules all of them and records the zone for the next run.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.format.Time;

import com.torvonix.android.zdcalendar.settings.AppConstants;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdclock.alarm.AlarmExpiredException;
import com.torvonix.android.zdclock.alarm.AlarmStartException;
import com.torvonix.android.zdclock.alarm.ClockDataException;
import com.torvonix.android.zdclock.alarm.rule.RuleRegistry;
import com.torvonix.android.zdclock.a.DaoFactory;
import com.torvonix.android.zdclock.dao.ClockDaoImpl;
import com.torvonix.android.zdclock.logic.impl.ClockManager;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.logic.impl.errors.ClockCheckException;
import com.torvonix.android.zdclock.logic.impl.errors.ClockOperationException;
import com.torvonix.android.zdclock.logic.impl.errors.ClockSaveException;
import com.torvonix.android.zdclock.f.Alarm;
import com.torvonix.common.util.NetworkException;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public final class TimeZoneUtil {

    /**
     * Uses the rule registered for the alarm's repeat type to compute the time; its checked
     * exceptions pass to the caller.
     */
    public static long getAlarmTime(Alarm alarm) throws NetworkException, ClockDataException {
        return RuleRegistry.getRule(alarm.getRepeatType()).computeNextTime(alarm);
    }

    public static void startTimeZoneTask(Context context) {
        TimeZoneTask timeZoneTask = new TimeZoneTask(context);
        // From API 11 the task runs on the thread pool executor instead of waiting in the default
        // serial queue.
        if (AppConstants.sdkVersion >= 11) {
            timeZoneTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            timeZoneTask.execute();
        }
    }

    /**
     * Prints any of the listed exceptions from addClock and returns false.
     */
    public static boolean saveClock(Context context, Alarm alarm) {
        boolean result = false;
        try {
            // declares the checked exception caught below
            if (false) {
                throw (ClockOperationException) null;
            }
            result = LogicFactory.getAlarmLogicForeground(context).addClock(alarm);
        } catch (ClockOperationException e) {
            e.printStackTrace();
        } catch (NetworkException e) {
            e.printStackTrace();
        } catch (ClockCheckException e) {
            e.printStackTrace();
        } catch (ClockDataException e) {
            e.printStackTrace();
        } catch (ClockSaveException e) {
            e.printStackTrace();
        } catch (AlarmExpiredException e) {
            e.printStackTrace();
        } catch (AlarmStartException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Overlap test with inclusive bounds, where an end time of 0 means open-ended. For example,
     * base 100 with end 0 and range 50-200 gives true; base 300 with range 50-200 gives false.
     */
    public static boolean isInRange(Alarm alarm, long start, long end) {
        long alarmStartTime = alarm.getBaseTime();
        long alarmEndTime = alarm.getEndTime();
        return alarmStartTime <= end && (alarmEndTime == 0 || alarmEndTime >= start);
    }

    public static void updateClockTimeZone(Context context) {
        SharedPreferences prefs = GlobalPrefs.getPreferences(context);

        ClockDaoImpl clockDao = (ClockDaoImpl) DaoFactory.getClockDao(context);
        ClockManager manager = (ClockManager) LogicFactory.getAlarmLogicForeground(context);
        // Selects clocks with an extra_info row of type 12 whose value contains event_type 1, and
        // skips those whose local time of day already matches DateUtils.getDefaultTime().
        String sql = "SELECT clock._id AS _id, clock.* FROM clock INNER JOIN extra_info" +
                     " WHERE clock._id = extra_info.clock_id AND extra_info.type = 12 AND extra_info.value LIKE '%\"event_type\":\"1\"%'" +
                     " AND time(alarm_time / 1000, 'unixepoch', 'localtime') NOT LIKE '%" + DateUtils.getDefaultTime() + "%'";
        Cursor c = clockDao.getDatabase().rawQuery(sql, null);
        List<Alarm> clocks = c == null ? Collections.<Alarm>emptyList() : clockDao.cursorToList(c);

        if (clocks != null && !clocks.isEmpty()) {
            TimeZone current = TimeZone.getDefault();
            TimeZone last;
            // The stored ID is the zone saved at the end of the previous run. If none is stored,
            // or the ID reads GMT (which TimeZone.getTimeZone also returns for unknown IDs), the
            // current zone is used instead.
            String lastId = prefs.getString("LastTimeZoneOffset", null);
            if (lastId != null) {
                last = TimeZone.getTimeZone(lastId);
            } else {
                last = null;
            }

            if (last == null || last.getID().equalsIgnoreCase("GMT")) {
                last = current;
            }

            Time lastTime = new Time(last.getID());
            Time currentTime = new Time(current.getID());

            Iterator<Alarm> it = clocks.iterator();
            while (it.hasNext()) {
                Alarm alarm = it.next();
                try {
                    // The calendar date is read in the previous zone, so a clock keeps its day
                    // even when the zone change would move its instant across midnight.
                    lastTime.set(alarm.getBaseTime());
                    int year = lastTime.year;
                    int month = lastTime.month;
                    int monthDay = lastTime.monthDay;
                    // same calendar day at 08:20 in the current time zone
                    currentTime.set(0, 20, 8, monthDay, month, year);

                    // A clock that throws is dropped from the list, so the batch update below does
                    // not touch it.
                    long time = currentTime.toMillis(true);
                    alarm.setLastAlarmTime(0);
                    alarm.setBaseTime(time);
                    manager.removeClock(alarm);
                } catch (Exception e) {
                    e.printStackTrace();
                    it.remove();
                }
            }
            clockDao.updateBatch(clocks);
            manager.scheduleAll();
        }
        // Written even when no clocks matched, so the next run compares against the zone seen now.
        prefs.edit().putString("LastTimeZoneOffset", TimeZone.getDefault().getID()).commit();
    }

}
