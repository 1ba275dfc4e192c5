/*
 * Performs app-wide startup in onCreate, which runs once per process. It registers the crash
 * handler ahead of analytics, starts the clock service, and loads holiday, festival and lunar name
 * data. It then registers broadcast receivers and an observer on event data, and schedules
 * recurring work: the midnight alarm, event alarms, the weather refresh and reminder updates. Two
 * flag-gated steps select every provider calendar and save calendar settings when a fixed uid is
 * missing. getSettingsManager returns the crash handler built here.
 */
package com.torvonix.android.zdcalendar;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.torvonix.android.calendartable.util.FestivalUtil;
import com.torvonix.android.common.AppEnv;
import com.torvonix.android.common.splash.SplashManager;
import com.torvonix.android.common.utils.AssetUtils;
import com.torvonix.android.zdcalendar.event.EventContentObserver;
import com.torvonix.android.zdcalendar.event.EventUris;
import com.torvonix.android.zdcalendar.event.ScheduleAlarmTask;
import com.torvonix.android.zdcalendar.event.calendar.CalendarCache;
import com.torvonix.android.zdcalendar.event.calendar.CalendarRepository;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.MCalendar;
import com.torvonix.android.zdcalendar.receiver.FirstDayOfWeekChangedReceiver;
import com.torvonix.android.zdcalendar.receiver.LocaleChangeReceiver;
import com.torvonix.android.zdcalendar.receiver.ScreenOnReceiver;
import com.torvonix.android.zdcalendar.receiver.SplashUpdatedReceiver;
import com.torvonix.android.zdcalendar.service.UpdateWeatherService;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.settings.LanguageFlags;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.CalendarUtils2;
import com.torvonix.android.zdcalendar.util.CrashHandler;
import com.torvonix.android.zdcalendar.util.DebugUtils;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.service.BaseZDClockService;
import com.torvonix.common.util.ChineseCalendar;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class ZDCalendarApplication extends Application {

    /**
     * Crash handler created and registered in onCreate; it stays null until then.
     */
    private CrashHandler settingsManager;

    /**
     * Runs when takeFlag reports ShowSelectCalendarPromptOnStart and the calendar provider is
     * available. It saves every calendar's id, as a string, as the selected set, so ids 3 and 7
     * become {"3", "7"}. An empty calendar list saves nothing.
     */
    private void showCalendarSelectPrompt() {
        if (GlobalPrefs.takeFlag(this, "ShowSelectCalendarPromptOnStart")) {
            if (GlobalPrefs.isCalendarProviderAvailable(this)) {
                List<MCalendar> calendars = CalendarRepository.of(this).getAll();
                int size = calendars.size();
                if (size > 0) {
                    String[] selected = new String[size];
                    for (int x = 0; x < size; x++) {
                        selected[x] = String.valueOf(calendars.get(x).id);
                    }

                    CalendarUtils2.saveSelectedCalendars(this, selected);
                }
            }
        }
    }

    public final CrashHandler getSettingsManager() {
        return settingsManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LanguageFlags.initLanguageFlags();
        // Registered before StatsReporter loads Analytics, whose crash handler passes on to the
        // handler in place then.
        settingsManager = CrashHandler.getInstance(this);
        settingsManager.register();
        StatsReporter.init(this);

        LogicFactory.getAlarmLogicForeground(this);
        LogicFactory.getReminderLogicForeground(this);
        startService(new Intent(this, BaseZDClockService.class));
        FestivalUtil.loadRegion(getApplicationContext(), GlobalPrefs.getHolidayRegion(this), false);
        FestivalUtil.ensureRegionLoaded(getApplicationContext(), GlobalPrefs.getFestivalGroup(this), false, false);
        ChineseCalendar.loadNames(this);

        // SCREEN_ON is delivered only to receivers registered at runtime, so these receivers
        // listen only while this process lives; the first-day-of-week receiver is local and hears
        // only in-app broadcasts.
        registerReceiver(new ScreenOnReceiver(), new IntentFilter(Intent.ACTION_SCREEN_ON));
        registerReceiver(new LocaleChangeReceiver(), new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
        registerReceiver(new SplashUpdatedReceiver(), new IntentFilter("com.torvonix.android.action.ACTION_SPLASH_UPDATED"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(new FirstDayOfWeekChangedReceiver(), new IntentFilter("com.torvonix.android.zdcalendar.action.FIRST_DAY_OF_WEEK_CHANGED"));

        showCalendarSelectPrompt();

        // Creates the storage folder before SplashManager is given paths inside it. mkdir creates
        // only the last level, so the parent must already exist, and the splash subfolder is not
        // created here.
        File inter = new File(AssetUtils.getStoragePath(".zdcalendarinter"));
        if (!inter.exists()) {
            inter.mkdir();
        }

        SplashManager.configure(this, "http://networkimage.example/api", AssetUtils.getStoragePath(".zdcalendarinter"), AssetUtils.getStoragePath(".zdcalendarinter/splash"));
        TimeChangeManager.scheduleMidnightAlarm(this);

        if (!GlobalPrefs.isFirstIn(this)) {
            ScheduleAlarmTask.schedule(this);
        }

        // With notifyForDescendants set to true, changes to any URI under CONTENT_URI reach the
        // observer.
        getContentResolver().registerContentObserver(EventUris.CONTENT_URI, true, new EventContentObserver(this));

        Intent intent = new Intent(this, UpdateWeatherService.class);
        // With request code 0 and FLAG_UPDATE_CURRENT, each start gets the same PendingIntent, so
        // setRepeating replaces the earlier alarm instead of adding another.
        PendingIntent pi = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Refresh the weather every two hours, starting at the top of an hour
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        // Adding one hour minus 1 ms and then clearing minutes, seconds and milliseconds rounds up
        // to the next full hour. For example, 10:20 becomes 11:19:59.999 and then 11:00, while
        // 10:00:00.000 becomes 10:59:59.999 and then stays 10:00.
        calendar.setTimeInMillis(System.currentTimeMillis() + 60 * 60 * 1000 - 1);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);

        // An RTC alarm does not wake a sleeping device; the refresh is delivered when the device
        // next wakes.
        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), 120 * 60 * 1000, pi);

        ReminderNotifier.scheduleHolidayReminder(this);
        ReminderNotifier.scheduleMainNotifUpdate(this);

        // Debug features are switched on for any build that AppEnv does not report as release.
        if (!AppEnv.isRelease(this)) DebugUtils.debugAvailable = true;

        CalendarCache cc = EventQueryFactory.getSettingsSource(this);
        // The settings are saved only when the IsAddMultiCalendars flag is taken and the cache has
        // no entry with this fixed uid; if that entry exists, the step is skipped.
        if (GlobalPrefs.takeFlag(this, "IsAddMultiCalendars")) {
            if (!cc.existsByUid("000000000000000000000000000000c00")) {
                cc.saveFromContext(this, true);
            }
        }

        CalendarUtils.refreshSplashData(this);
    }

}
