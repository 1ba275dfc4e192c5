/*
 * Any broadcast it receives, whatever its action, reloads the fragment's calendar data.
 * RefreshCallback then redraws the views when the data is ready.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RefreshReceiver extends BroadcastReceiver
{
    final MonthlyCalendarFragment fragment;

    RefreshReceiver(MonthlyCalendarFragment monthlyCalendarFragment)
    {
        fragment = monthlyCalendarFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        fragment.calendarData.load(new RefreshCallback(this));
    }
}
