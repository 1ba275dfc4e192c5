package com.torvonix.android.zdcalendar.widget;

/**
 * The 4x3 monthly calendar widget; its size comes from its appwidget-provider XML.
 */
public class MonthlyCalendarWidget extends BaseMonthlyCalendarWidget {
}
