package com.torvonix.android.zdcalendar.view;

/**
 * Settings of the calendar view.
 */
public final class CalendarViewConfig {
    /**
     * Final, so a week always has seven days.
     */
    public final int weekDays = 7;

    public int firstDayOfWeek = 1;

    public int minYear = 1902;

    public int maxYear = 2035;

    public boolean showLunar = true;

    /**
     * A tap on a day of the week strip selects it.
     */
    public boolean selectionMode = true;

    public Class viewClass;

}
