/*
 * Declares callbacks to delete an event by key, report a changed event, and return a count for a
 * pair of SimpleDate values.
 */
package com.torvonix.android.zdcalendar.event.calendar;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.event.model.Event;

public interface SyncCallback {

    boolean deleteEvent(String key);

    void onEventChanged(Event event);

    int countEvents(SimpleDate a, SimpleDate b);
}
