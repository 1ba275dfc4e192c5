package com.torvonix.android.zdcalendar.view;

import com.torvonix.android.zdcalendar.event.model.ZCalendar;

/**
 * Declares the callback that receives a selected calendar.
 */
public interface OnCalendarSelectedListener {
    void onCalendarSelected(ZCalendar calendar);
}
