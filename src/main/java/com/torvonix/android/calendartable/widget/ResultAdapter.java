package com.torvonix.android.calendartable.widget;

/**
 * Told when a StretchableCalendarView's header starts or ends a stretch. Marker interface with no
 * members.
 */
public interface ResultAdapter {

}
