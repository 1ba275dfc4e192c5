/*
 * Maps a calendar picked through OnCalendarSelectedListener to its position in the fragment's list
 * and selects that position. It then logs the switch.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.stats.CalendarStats;
import com.torvonix.android.zdcalendar.view.OnCalendarSelectedListener;

final class CalendarClickListener
    implements OnCalendarSelectedListener
{
    final MonthlyCalendarFragment fragment;

    CalendarClickListener(MonthlyCalendarFragment monthlyCalendarFragment)
    {
        fragment = monthlyCalendarFragment;
    }

    @Override
    public final void onCalendarSelected(ZCalendar calendar)
    {
        int i = fragment.indexOfCalendar(calendar);
        fragment.selectIndex(i);
        // Logged with false, while the list-row click in CalendarItemClickListener2 logs the same
        // kind of stat with true.
        CalendarStats.logDefaultCalendarBehavior("\u70B9\u5207\u65E5\u5386", false);
    }
}
