/*
 * Takes the date chosen in the fragment's picker, stores it as the fragment's current date,
 * redraws the date and result text, and then closes the picker; the boolean argument is not read.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import com.torvonix.common.util.ChineseCalendar;

final class DatePickDoneListener
    implements DatePickListener
{

    final LunarSolarConvertFragment fragment;

    DatePickDoneListener(LunarSolarConvertFragment lunarsolarconvertfragment)
    {
        fragment = lunarsolarconvertfragment;
    }

    @Override
    public final void onDateSet(ChineseCalendar chinesecalendar, boolean flag)
    {
        fragment.currentDate = chinesecalendar;
        fragment.updateDateText();
        fragment.updateDisplay();
        fragment.datePickerDialog.dismiss();
    }
}
