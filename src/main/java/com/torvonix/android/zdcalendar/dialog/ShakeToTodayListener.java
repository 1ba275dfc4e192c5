package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.stats.CalendarStats;

final class ShakeToTodayListener
    implements com.torvonix.android.zdcalendar.util.ShakeListener
{
    final MonthlyCalendarFragment fragment;

    ShakeToTodayListener(MonthlyCalendarFragment monthlyCalendarFragment)
    {
        fragment = monthlyCalendarFragment;
    }

    @Override
    public final boolean isShakeEnabled()
    {
        // Always enabled, so every shake reaches onShake.
        return true;
    }

    @Override
    public final void onShake()
    {
        SimpleDate date = fragment.getSelectedDate();
        // only react when the selected date is not already today
        if (!SimpleDate.fromCalendar(fragment.today).equals(date))
        {
            // The sound plays before the jump to today. The stat records whether week mode was on.
            fragment.playShakeSound();
            fragment.selectToday();
            CalendarStats.logDefaultCalendarBehavior("\u6447\u4E00\u6447", fragment.isWeekMode());
        }
    }
}
