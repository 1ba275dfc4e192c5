package com.torvonix.android.zdcalendar.constants;

import com.torvonix.android.zdcalendar.event.model.ZCalendar;

/**
 * Posted on the bus when a calendar is picked in the side bar.
 */
public final class CalendarSelectedEvent
{
  public final ZCalendar calendar;

  public CalendarSelectedEvent(ZCalendar calendar)
  {
    this.calendar = calendar;
  }
}
