/*
 * Lets a caller judge each imported event; accepted events are counted.
 */
package com.torvonix.android.zdcalendar.event.calendar;

import com.torvonix.android.zdcalendar.event.model.Event;

public interface EventFilter {
    boolean accept(Event event);
}
