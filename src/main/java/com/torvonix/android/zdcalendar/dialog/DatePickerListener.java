package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.zdcalendar.calendarpages.DatePickListener;
import com.torvonix.common.util.ChineseCalendar;

final class DatePickerListener
    implements DatePickListener
{
    final MonthlyCalendarFragment fragment;

    DatePickerListener(MonthlyCalendarFragment monthlyCalendarFragment)
    {
        fragment = monthlyCalendarFragment;
    }

    @Override
    public final void onDateSet(ChineseCalendar calendarDate, boolean lunar)
    {
        // Fields 1 and 2 of the picked date go to jumpToMonth as year and month. The lunar
        // flag is stored after that call.
        fragment.jumpToMonth(calendarDate.get(1), calendarDate.get(2));
        fragment.lunarMode = lunar;
        fragment.datePickerDialog.dismiss();
    }
}
