package com.torvonix.android.zdcalendar.constants;

/**
 * Posted when the selection of device calendars is saved; calendarIds holds the selected ids.
 */
public final class LocalCalendarChangedEvent
{
  public final boolean changed;
  public final String[] calendarIds;

  public LocalCalendarChangedEvent(boolean changed, String[] calendarIds)
  {
    this.changed = changed;
    this.calendarIds = calendarIds;
  }
}
