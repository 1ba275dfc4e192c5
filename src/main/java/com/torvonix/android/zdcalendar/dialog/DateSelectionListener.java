/*
 * Listens to the month CalendarView. It stores the month state and, only while the week view is
 * hidden, refreshes today buttons, header text, date info and the jump button, and moves the week
 * view to the chosen date. Stats are logged only for user selections and for month changes whose
 * second argument is 1.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.calendartable.v2.CalendarDay;
import com.torvonix.android.calendartable.v2.CalendarViewListener;
import com.torvonix.android.zdcalendar.stats.CalendarStats;

final class DateSelectionListener
    implements CalendarViewListener
{
    final MonthlyCalendarFragment fragment;

    DateSelectionListener(MonthlyCalendarFragment monthlyCalendarFragment)
    {
        fragment = monthlyCalendarFragment;
    }

    @Override
    public final void onDateSelected(SimpleDate date, boolean selected, boolean byUser)
    {
        // A deselection does nothing at all.
        if (selected)
        {
            // Selecting any date other than today shows the shake hint once, in week mode too.
            if (!SimpleDate.fromCalendar(fragment.today).equals(date))
            {
                fragment.maybeShowShakeToast();
            }
            // In week mode these refreshes are left to DateClickListener.
            if (!fragment.switcher.isWeekShown())
            {
                fragment.updateTodayButtons();
                fragment.refreshYearMonthText();
                fragment.refreshDateInfo();
                fragment.updateJumpButton();
                // Keeps the week view on the same day as the month view.
                fragment.weekView.setDate(date);
                if (byUser)
                {
                    CalendarStats.logDefaultCalendarBehavior("\u5207\u6362\u65E5\u671F", false);
                }
            }
        }
    }

    @Override
    public final void onMonthChanged(CalendarDay calendarDay, int i)
    {
        // Stored in both modes; only the refreshes below are skipped in week mode.
        fragment.monthState = calendarDay;
        if (!fragment.switcher.isWeekShown())
        {
            fragment.updateTodayButtons();
            fragment.refreshYearMonthText();
            fragment.refreshDateInfo();
            fragment.updateJumpButton();
            // The week view follows the month's selected date, not its first day.
            fragment.weekView.setDate(calendarDay.selectedDate);
            if (i == 1)
            {
                CalendarStats.logDefaultCalendarBehavior("\u4E0A\u4E0B\u6ED1\u52A8", false);
            }
        }
    }
}
