package com.torvonix.android.calendartable.widget;

/**
 * Follows the header scroll of a StretchableCalendarView. Marker interface with no members.
 */
public interface HeaderController {

}
