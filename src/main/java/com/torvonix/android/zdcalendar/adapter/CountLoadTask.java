/*
 * Runs in the background to fill a CalendarGridAdapter's eventCounts with today's event count for
 * each visible calendar. doInBackground queries event instances from now to one day later and
 * clears the old counts. It stores list sizes for ordinary calendars, then derives type 2
 * calendars through countEventsOf, then adds bound counts to the c00 calendar. onPostExecute runs
 * on the UI thread, clears the adapter's loading flag and refreshes the grid.
 */
package com.torvonix.android.zdcalendar.adapter;

import android.os.AsyncTask;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.event.calendar.CalendarCache;
import com.torvonix.android.zdcalendar.event.calendar.EventInstanceQuery;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class CountLoadTask extends AsyncTask {
    final CalendarGridAdapter adapter;

    CountLoadTask(CalendarGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        SimpleDate todayDate = SimpleDate.fromMillis(System.currentTimeMillis());
        // The end date is 86,400,000 ms, one day, after now.
        SimpleDate nextDate = SimpleDate.fromMillis((System.currentTimeMillis() + 86400000L));
        EventInstanceQuery eventQuery = EventQueryFactory.getEventQuery(adapter.getContext());
        CalendarCache settingsSource = EventQueryFactory.getSettingsSource(adapter.getContext());
        TreeMap map = eventQuery.getInstancesWithRepeats(todayDate, nextDate);

        Map calendars = settingsSource.mapVisibleByUid();
        // The result is keyed by date; the entry for today maps a calendar uid to that day's event
        // list.
        Map todayCalendars = (Map) map.get(todayDate);

        // The counts are cleared before the checks, so if any source is empty the grid shows no
        // badges after the refresh.
        adapter.eventCounts.clear();

        if (!map.isEmpty() && !calendars.isEmpty() && todayCalendars != null) {
            List specials = new ArrayList();
            for (final String key : (Set<String>) calendars.keySet()) {
                final ZCalendar calendar = (ZCalendar) calendars.get(key);
                // Type 2 calendars are deferred because their counts sum other uids' counts, which
                // must already be stored.
                if (calendar.type == 2) {
                    specials.add(calendar);
                }else{
                    final List todayEvents = (List) todayCalendars.get(key);
                    adapter.eventCounts.put(key, todayEvents == null ? 0 : todayEvents.size());
                }
            }

            // The fixed c06 key is stored on its own because countEventsOf reads it for the main
            // calendar, even when it is not a visible calendar key.
            if (todayCalendars.containsKey("000000000000000000000000000000c06")){
                final List allEvents = (List) todayCalendars.get("000000000000000000000000000000c06");
                adapter.eventCounts.put("000000000000000000000000000000c06", allEvents == null ? 0 : allEvents.size());
            }

            if (!specials.isEmpty()) {
                final Iterator iterator = specials.iterator();
                while (iterator.hasNext()) {
                    ZCalendar calendar = (ZCalendar) iterator.next();
                    adapter.eventCounts.put(calendar.uid, adapter.countEventsOf(calendar));
                }
            }

            final ZCalendar calendar = (ZCalendar) calendars.get("000000000000000000000000000000c00");
            // Adds the bound uids' counts to the calendar's own stored count, so an own count of 2
            // plus bound counts of 3 stores 5.
            adapter.eventCounts.put(calendar.uid, adapter.getEventCountForKey(calendar.uid) + adapter.countEventsOf(calendar));
        }

        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        adapter.loading = false;
        adapter.notifyDataSetChanged();
    }
}
