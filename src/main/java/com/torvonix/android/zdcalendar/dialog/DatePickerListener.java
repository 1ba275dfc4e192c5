package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.zdcalendar.calendarpages.DatePickListener;
import com.torvonix.lib.calendar.model.CalendarDate;

final class DatePickerListener
    implements DatePickListener
{
    final MonthlyCalendarFragment fragment;

    DatePickerListener(MonthlyCalendarFragment monthlyCalendarFragment)
    {
        fragment = monthlyCalendarFragment;
    }

    @Override
    public final void onDateSet(CalendarDate calendarDate, boolean lunar)
    {
        // Fields 1 and 2 of the picked date go to selectYearMonth as year and month. The lunar
        // flag is stored after that call.
        fragment.selectYearMonth(calendarDate.get(1), calendarDate.get(2));
        fragment.useLunar = lunar;
        fragment.datePickerDialog.dismiss();
    }
}
