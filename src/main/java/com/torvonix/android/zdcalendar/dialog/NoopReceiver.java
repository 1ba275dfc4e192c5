/*
 * Receiver whose onReceive ignores every broadcast. It only keeps a reference to the fragment.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NoopReceiver extends BroadcastReceiver
{
    final MonthlyCalendarFragment fragment;

    NoopReceiver(MonthlyCalendarFragment monthlyCalendarFragment)
    {
        fragment = monthlyCalendarFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
    }
}
