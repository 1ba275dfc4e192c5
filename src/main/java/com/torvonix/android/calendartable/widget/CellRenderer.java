package com.torvonix.android.calendartable.widget;

/**
 * Draws one cell of a HighPerformanceCalendarView. Marker interface with no members.
 */
public interface CellRenderer {

}
