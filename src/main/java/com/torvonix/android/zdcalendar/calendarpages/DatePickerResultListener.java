/*
 * Receives the date picked for DateCalculationFragment and stores it and its mode as the new base.
 * It then updates the date text and closes the picker; the result text is not recomputed here.
 */
package com.torvonix.android.zdcalendar.calendarpages;

import com.torvonix.common.util.ChineseCalendar;

final class DatePickerResultListener implements DatePickListener {

    final DatePickerClickListener handler;

    DatePickerResultListener(DatePickerClickListener handler) {
        this.handler = handler;
    }

    @Override
    public void onDateSet(ChineseCalendar c, boolean lunar) {
        handler.fragment.baseDate = c;
        handler.fragment.lunarMode = lunar;
        handler.fragment.updateDateText();
        handler.fragment.datePickerDialog.dismiss();
    }
}
