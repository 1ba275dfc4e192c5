/*
 * Reads the device's calendars from the calendar content provider and turns rows into MCalendar
 * objects, returned as a list, a count, a map keyed by account name, or a status code that
 * compares stored selections with the calendars the provider still has. Every read goes through
 * queryCursor, which always sorts by _id ascending, and through readCalendar, which relies on the
 * first four projection columns. Each cursor is closed after it has been read to the end.
 * Instances are made only through of, which stores the Context used by every provider query.
 */
package com.torvonix.android.zdcalendar.event.calendar;

import android.content.Context;
import android.database.Cursor;

import com.torvonix.android.zdcalendar.event.CalendarProviderConstants;
import com.torvonix.android.zdcalendar.event.model.MCalendar;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class CalendarRepository {
    private Context context;

    private CalendarRepository() {

    }

    public static CalendarRepository of(Context context) {
        CalendarRepository c = new CalendarRepository();
        c.context = context;
        return c;
    }

    /**
     * Reads columns by position (0 id, 1 display name, 2 account name, 3 account type), so the
     * order of CALENDARS_PROJECTION must match these indexes.
     */
    private static MCalendar readCalendar(Cursor cur) {
        MCalendar c = new MCalendar();
        c.id = cur.getLong(0);
        c.displayName = cur.getString(1);
        c.accountName = cur.getString(2);
        c.accountType = cur.getString(3);
        return c;
    }

    /**
     * A null cursor and a query with no rows both yield Collections.emptyList(), which is
     * immutable, so callers must not add to the result.
     */
    private List queryList(String selection) {
        Cursor cur = queryCursor(selection);
        List list;
        if(cur == null) {
            list = Collections.emptyList();
        } else {
            list = new ArrayList();
            while(cur.moveToNext()) {
                MCalendar c = readCalendar(cur);
                list.add(c);
            }
            cur.close();
            if(list.isEmpty()) {
                list = Collections.emptyList();
            }
        }
        return list;
    }

    private Cursor queryCursor(String selection) {
        Cursor cur = context.getContentResolver().query(CalendarProviderConstants.CALENDARS_URI,
                CalendarProviderConstants.CALENDARS_PROJECTION, selection, null,
                "_id ASC");
        return cur;
    }

    /**
     * Returns a status code: 3 when the provider is unavailable or the query gives no cursor, 0
     * when nothing is selected, 4 when the provider has no calendars, 2 when the surviving
     * selections number as many as all calendars, and otherwise 1. Example: with calendars 1, 2
     * and 3 and the selection {"1", "5"}, only "1" survives, so 1 is compared with 3 and the
     * result is 1.
     */
    public final int syncSelectedCalendars(String[] selectedIds) {
        int result;
        if(!GlobalPrefs.isCalendarProviderAvailable(context)) {
            result = 3;
        } else if(selectedIds.length == 0) {
            result = 0;
        } else {
            Cursor cur = queryCursor(null);
            if(cur == null) {
                result = 3;
            } else {
                int count = cur.getCount();
                Set ids = new HashSet();
                while(cur.moveToNext()) {
                    // Ids are compared as decimal strings because the stored selections are
                    // strings.
                    String idStr = String.valueOf(cur.getLong(0));
                    ids.add(idStr);
                }
                cur.close();
                if(count == 0) {
                    result = 4;
                } else {
                    List selected = new ArrayList(selectedIds.length);

                    boolean change = false;
                    for(int index = 0; index < selectedIds.length; ++index) {
                        String id = selectedIds[index];
                        if(!ids.contains(id)) {
                            change = true;
                        } else {
                            selected.add(id);
                        }
                    }

                    // Drop selections whose calendars no longer exist
                    if(change) {
                        String[] newSelected = new String[selected.size()];
                        selected.toArray(newSelected);
                        // Runs only when at least one selected id was missing, and passes only the
                        // surviving ids under the SelectedCalendars key.
                        GlobalPrefs.isInStringArray(this.context, "SelectedCalendars", newSelected);
                    }

                    // Counts entries rather than distinct ids, so the selection counts as covering
                    // everything whenever its surviving size equals the provider's row count.
                    result = selected.size() == count?2:1;
                }
            }
        }
        return result;
    }

    public final List getAll() {
        return queryList((String)null);
    }

    /**
     * An empty argument returns an empty list without a query, because a null selection would
     * match every calendar. Ids 4 and 7 build the selection "_id=4 OR _id=7".
     */
    public final List getByIds(long... otherIds) {
        List result;
        if(otherIds.length <= 0) {
            result = Collections.emptyList();
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("_id=").append(otherIds[0]);
            for(int i = 1; i < otherIds.length; ++i) {
                sb.append(" OR _id=").append(otherIds[i]);
            }
            result = queryList(sb.toString());
        }
        return result;
    }

    /**
     * Zero covers both a missing cursor and a provider with no calendars.
     */
    public final int count() {
        Cursor cur = queryCursor(null);
        int count;
        if(cur == null) {
            count = 0;
        } else {
            count = cur.getCount();
            cur.close();
        }
        return count;
    }

    // Calendars grouped by account name
    public final Map getGroupedByAccount() {
        Cursor cur = queryCursor(null);
        Map result;
        if(cur == null) {
            result = Collections.emptyMap();
        } else {
            // The TreeMap keeps accounts sorted by name, and each account's list keeps the _id
            // ascending order of the query.
            Map grouped = new TreeMap();
            while(cur.moveToNext()) {
                MCalendar c = readCalendar(cur);
                String account = c.accountName;
                List list = (List)grouped.get(account);
                if(list == null) {
                    list = new ArrayList(1);
                    grouped.put(account, list);
                }
                list.add(c);
            }
            cur.close();
            if(grouped.isEmpty()) {
                grouped = Collections.emptyMap();
            }
            result = grouped;
        }
        return result;
    }
}
