/*
 * When the action completes, moves fragment.today to the current time and refreshes calendar data.
 * TodayCallback selects today once the refresh is done.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.zdcalendar.ActionCallback;

final class TodayListener
    implements ActionCallback
{
    final MonthlyCalendarFragment fragment;

    TodayListener(MonthlyCalendarFragment monthlyCalendarFragment)
    {
        fragment = monthlyCalendarFragment;
    }

    @Override
    public final void onDone()
    {
        // Set before the refresh starts, so TodayCallback reads the new time.
        fragment.today.setTimeInMillis(System.currentTimeMillis());
        fragment.calendarData.refresh(new TodayCallback(this));
    }
}
