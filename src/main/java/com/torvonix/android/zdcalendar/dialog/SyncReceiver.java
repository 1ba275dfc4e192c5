/*
 * On any broadcast, reloads cell data for the range calendarData already covers, from firstDate to
 * lastDate. SyncCallback does the redraw.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SyncReceiver extends BroadcastReceiver
{
    final MonthlyCalendarFragment fragment;

    SyncReceiver(MonthlyCalendarFragment monthlyCalendarFragment)
    {
        fragment = monthlyCalendarFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // When calendarData is not created yet, the broadcast is ignored.
        if (fragment.calendarData != null)
        {
            fragment.calendarData.load(fragment.calendarData.firstDate(), fragment.calendarData.lastDate(), new SyncCallback(this));
        }
    }
}
