/*
 * Posted by CalendarItemClickListener2 with a 300 ms delay to hide the fragment's cover layout
 * after a calendar row is tapped.
 */
package com.torvonix.android.zdcalendar.dialog;

final class DelayedRefreshRunnable
    implements Runnable
{
    final CalendarItemClickListener2 listener;

    DelayedRefreshRunnable(CalendarItemClickListener2 calendarItemClickListener)
    {
        listener = calendarItemClickListener;
    }

    @Override
    public final void run()
    {
        listener.fragment.coverLayout.hide();
    }
}
