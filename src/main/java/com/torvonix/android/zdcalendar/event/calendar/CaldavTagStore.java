/*
 * Keeps the CalDAV sync state of events in an event_extras table joined to the clock table by
 * event_id. sync_data1 holds the resource href, sync_data2 holds either the etag or a state string
 * such as added, deleted, uploaded or changed, and sync_data3 holds the raw calendar data. Sync
 * code brings server events in through importEvents, reads local ones back out through saveEvents,
 * and then renames, marks or deletes rows. The syncing field, shared with JoinedEventLoader,
 * decides whether sync_data3 is read and written. Deletions remove the clock row and the extras
 * row together in one transaction.
 */
package com.torvonix.android.zdcalendar.event.calendar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.event.caldav.CaldavCollection;
import com.torvonix.android.zdcalendar.event.caldav.CaldavEvent;
import com.torvonix.android.zdcalendar.event.caldav.CaldavTag;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.MCalendar;
import com.torvonix.android.zdcalendar.util.CalendarShareUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osaf.caldav4j.exceptions.CalDAV4JException;
import org.osaf.caldav4j.util.ICalendarUtils;

public final class CaldavTagStore extends EventDao {
    /**
     * Columns for tag-only queries against event_extras, read back by name in readTag.
     */
    private final String[] syncColumns = {"sync_data1", "sync_data2", "sync_data3", "event_id"};
    /**
     * Reads full events from the clock/extras join and attaches each row's tag; it is also the
     * table handed to EventDao and the source of the SQLiteDatabase used here.
     */
    private final JoinedEventLoader joinedLoader;
    /**
     * Reads bare tags from event_extras, without the join.
     */
    private final CaldavTagLoader tagLoader;
    // 1 while events are read or written for a CalDAV sync; sync_data3 is only handled then
    int syncing = 0;

    public CaldavTagStore(Context context) {
        super(context);

        joinedLoader = new JoinedEventLoader(this, context,
                "event_extras INNER JOIN clock ON event_extras.event_id=clock._id");
        tagLoader = new CaldavTagLoader(context, "event_extras");
    }

    /**
     * Counts the enabled events of the given calendars.
     */
    public final int countPending(SimpleDate d, String... accounts) {
        // Builds the filter in steps: calendar_uid among the given accounts, a sync_data2 clause
        // built on 'deleted', status 0, and an alarm-time clause. A null date passes
        // Long.MIN_VALUE as the time bound.
        String selection = DbTable.buildInClauseStrings("calendar_uid", accounts);
        selection += " AND " + DbTable.buildInClause("sync_data2", false, new String[] { "deleted" });
        selection += " AND status=0";
        selection += " AND " + buildAlarmTimeClause(d == null ? Long.MIN_VALUE : d.toMillis(), 0);

        return joinedLoader.count2(selection, null);
    }

    /**
     * Imports events from a caldav calendar.
     */
    public final int importEvents(MCalendar calendar, List<CaldavEvent> resourceList, final EventFilter prProcessor) {
        // map of events earlier pulled in server
        // key is UID value is event db id
        List<CaldavTag> tags = new ArrayList<CaldavTag>();
        // Collects the tags first so that one IN query finds every href already stored. With an
        // empty list the selection is null, so the lookup maps every joined row and the import
        // loop does nothing.
        for (CaldavEvent res: resourceList) {
            tags.add(res.tag);
        }
        // find all events which already exist
        final Map<String, String> tagEventIds = queryUidToEventId(buildUidInClause(tags));
        // key of the calendar the events belong to
        String calendarKey = CalendarShareUtils.makeKey(calendar.accountType, calendar.accountName);

        int savedCounter = 0;

        // Saves and restores the flag rather than resetting it to 0, so a call made while already
        // syncing leaves it at 1. While it is set, toContentValues also writes sync_data3.
        int previousSyncing = syncing;
        syncing = 1;
        for (CaldavEvent res: resourceList) {
            try {
                Event e = res.toEvent(calendar);
                e.calendarUid = calendarKey;
                // The map is keyed by href, so a resource already stored gets its local id and a
                // new one gets null.
                e.id = tagEventIds.get(res.tag.href);
                e.status = 0;

                // The filter only affects the returned count; with no filter, every resource that
                // converts is counted.
                if (prProcessor == null || prProcessor.accept(e)) {
                    savedCounter++;
                }

                onEventChanged(e);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        syncing = previousSyncing;

        return savedCounter;
    }

    /**
     * Loads the tags whose href starts with the href of the collection.
     * @param hrefSearch the collection whose href is the prefix
     * @return the matching tags
     */
    public final List<CaldavTag> loadExtras(CaldavCollection hrefSearch) {
        // Prefix match: a path of '/cal/' gives sync_data1 LIKE '/cal/%'. escapeSql keeps a quote
        // in the path from ending the literal.
        String selection = "sync_data1 LIKE '" + escapeSql(hrefSearch.path) + "%'";
        return tagLoader.queryList(syncColumns, selection, (String) null);
    }

    /**
     * Returns the events of the given tags together with the events that are pending creation.
     */
    public final List<CaldavEvent> saveEvents(List<CaldavTag> tags) {
        // No tags means an empty result, even if rows marked 'added' exist.
        String selection = buildUidInClause(tags);
        if (selection == null) {
            return Collections.emptyList();
        }

        // Example: hrefs a and b give sync_data1 IN ('a','b') OR sync_data2='added'.
        selection += " OR sync_data2='added'";

        int previousSyncing = syncing;
        // Set so that each loaded event's tag also carries sync_data3; restored right after the
        // query.
        syncing = 1;
        List<Event> events = joinedLoader.queryList(DbTable.ALL_COLUMNS, selection, (String) null);
        syncing = previousSyncing;

        List<CaldavEvent> createdEvents = new ArrayList<CaldavEvent>(events.size());

        for (Event e: events) {
            CaldavEvent createdEvent = CaldavEvent.fromEvent(e);
            // Events that CaldavEvent.fromEvent cannot convert are dropped from the result.
            if (createdEvent != null) {
                createdEvents.add(createdEvent);
            }
        }

        return createdEvents;
    }

    public final void scheduleSync() {
        // Physically remove uploaded events with status 1.
        List<String> eventIds = queryEventIds("sync_data2='uploaded' AND status=1");
        // Removes both the clock row and the extras row of each of those events.
        deleteByIds(eventIds);
    }

    /**
     * Sets the href of each created event to the prefix followed by its UID and ".ics".
     */
    public final void renameResources(String hrefPrefix,
            List<CaldavEvent> createdEvents) {
        ContentValues extraValues = new ContentValues();
        // A one-element argument array, reused for every update's event_id=? binding.
        String[] eventIds = new String[1];

        SQLiteDatabase db = joinedLoader.getDatabase();
        // All renames commit together. An exception escaping the loop ends the transaction without
        // success, which rolls every update back.
        db.beginTransaction();

        try {
            for (CaldavEvent createdEvent : createdEvents) {
                eventIds[0] = createdEvent.tag.eventId;
                String uid;

                try {
                    uid = ICalendarUtils.getUIDValue(createdEvent.calendar);
                } catch (CalDAV4JException e) {
                    // This UID is pathologically wrong, there's nothing we can
                    // do.
                    continue;
                }

                // Example: prefix '/cal/' and UID 'abc' give '/cal/abc.ics'.
                String rename = hrefPrefix + uid + ".ics";

                // Updates both the caller's tag object and the stored row, so the list passed in
                // reflects the new hrefs.
                createdEvent.tag.href = rename;
                extraValues.put("sync_data1", rename);
                db.update("event_extras", extraValues,
                        "event_id=?", eventIds);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Update the sync status to the event extra.
     * 
     * @param status the new sync status.
     */
    public final void markSyncStatus(List<CaldavTag> synced, String status) {
        // Matches rows by href; an empty list changes nothing.
        String selection = buildUidInClause(synced);
        if (selection == null) {
            return;
        }
        ContentValues extraValues = new ContentValues();
        // The status overwrites whatever sync_data2 held, including an etag.
        extraValues.put("sync_data2", status);

        joinedLoader.update(
                "event_extras",
                extraValues,
                selection, null);
    }

    @Override
    public final boolean deleteEvent(String key) {
        // Only when the base delete succeeds is the extras row marked deleted. The result stays true
        // only if exactly one row was updated.
        boolean isDeleted = super.deleteEvent(key);
        if (isDeleted) {
            String[] selectArgs = new String[] { key };
            
            ContentValues extraValues = new ContentValues();
            extraValues.put("sync_data2", "deleted");
            if (joinedLoader.update("event_extras", extraValues,
                    "event_id=?", selectArgs) != 1) {
                isDeleted = false;
            }
        }
        return isDeleted;
    }

    @Override
    protected final ContentValues toContentValues(Event e) {
        ContentValues values = super.toContentValues(e);

        CaldavTag tag = e.caldavTag;
        // An event without a tag gets no tag columns.
        if (tag != null) {
            values.put("sync_data1", tag.href);
            values.put("sync_data2", tag.etag);
            // Only during a sync is the raw calendar data put into the values; otherwise they hold
            // no sync_data3 entry.
            if (syncing == 1) {
                values.put("sync_data3", tag.calendarData);
            }
        }

        return values;
    }

    /**
     * Reads the tag columns by name, so they may sit anywhere in the cursor among other columns.
     * includeData decides whether sync_data3 is read. event_id is read as a long and turned into
     * text, so 42 becomes "42".
     */
    static CaldavTag readTag(Cursor c, boolean includeData) {
        CaldavTag tag = new CaldavTag();
        tag.href = c.getString(c.getColumnIndex("sync_data1"));
        tag.etag = c.getString(c.getColumnIndex("sync_data2"));
        if (includeData) {
            tag.calendarData = c.getString(c.getColumnIndex("sync_data3"));
        }
        tag.eventId = String.valueOf(c.getLong(c.getColumnIndex("event_id")));

        return tag;
    }

    @Override
    protected final DbTable getDatabase() {
        // Hands EventDao the joined loader as its table.
        return joinedLoader;
    }

    /**
     * @return the tag of the event with the given id, or null.
     */
    public final CaldavTag countByCalendarUid(String calendarUid) {
        CaldavTag tag = null;
        // A null or empty argument returns null without a query.
        if (!TextUtils.isEmpty(calendarUid)) {
            String selection = "event_id=?";
            String[] selectArgs = new String[] { calendarUid };

            tag = (CaldavTag) tagLoader.queryFirstRow(syncColumns, selection, selectArgs);
        }
        return tag;
    }

    /**
     * Sets the sync state (e.g. "changed") of the event whose clock has the given sync key.
     */
    public final void updateEventState(String clockUid, String state) {
        ContentValues extraValues = new ContentValues();
        extraValues.put("sync_data2", state);
        // The subquery turns the clock sync key into event ids, so any number of extras rows may
        // change.
        joinedLoader.update("event_extras", extraValues,
                "event_id IN (SELECT _id FROM clock WHERE clock_uid=?)", new String[] { clockUid });
    }

    /**
     * Physically delete tag and its Event.
     */
    public final void deleteTags(List<CaldavTag> extras) {
        // An empty list issues no delete.
        if (extras.size() != 0) {
            List<String> eventIds = new ArrayList<String>(extras.size());
            for (CaldavTag extra: extras) {
                eventIds.add(extra.eventId);
            }
            deleteByIds(eventIds);
        }
    }

    /**
     * Physically deletes the events whose href starts with one of the given hrefs.
     */
    public final void deleteByHref(List<String> hrefs) {
        // Example: hrefs '/a/' and '/b/' give (sync_data1 LIKE '/a/%' OR sync_data1 LIKE '/b/%').
        // An empty list returns early.
        String selection = buildLikeClause("sync_data1", hrefs);
        if (selection == null) {
            return;
        }
        
        // The ids are collected first because the delete then runs on the two tables separately.
        List<String> eventIds = queryEventIds(selection);
        deleteByIds(eventIds);
    }

    // Doubles single quotes so the value can stand inside a SQL string literal.
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * Returns null for no values. The parentheses keep the OR chain grouped when a caller appends
     * AND clauses, as getCalendarCounts does.
     */
    private static String buildLikeClause(String column, List<String> hrefs) {
        int hrefsSize = hrefs.size();
        if (hrefsSize == 0) {
            return null;
        }
        
        final StringBuilder selection = new StringBuilder();
        selection.append('(').append(column + " LIKE '").append(escapeSql(hrefs.get(0))).append("%'");
        for (int i = 1; i < hrefsSize; i++) {
            selection.append(" OR ").append(column + " LIKE '").append(escapeSql(hrefs.get(i))).append("%'");
        }
        selection.append(')');

        return selection.toString();
    }
    
    /**
     * Values go in unquoted, which suits numeric ids: ["3","7"] gives _id IN (3,7). Null entries
     * are skipped, and no values returns null.
     */
    private static String buildInClause(String column, List<String> eventIds) {
        int eventIdsSize = eventIds.size();
        if (eventIdsSize == 0) {
            return null;
        }

        final StringBuilder selection = new StringBuilder();
        selection.append(column + " IN (");
        String s = eventIds.get(0);
        if (s != null) {
            selection.append(s);
        }

        for (int i = 1; i < eventIdsSize; i++) {
            s = eventIds.get(i);
            if (s != null) {
                selection.append(',').append(s);
            }
        }
        selection.append(')');

        return selection.toString();
    }

    /**
     * Queries the join, so only events with both a clock row and an extras row are found. Ids come
     * back as text, and a null cursor yields an empty list.
     */
    private List<String> queryEventIds(String selection) {
        final String[] eventId = new String[] { "event_id" };
        Cursor cursor = joinedLoader.getDatabase().query(
                "event_extras INNER JOIN clock ON event_extras.event_id=clock._id",
                eventId, selection, null, null, null, null);
        if (cursor != null) {
            List<String> eventIds = new ArrayList<String>(cursor.getCount());
            while (cursor.moveToNext()) {
                eventIds.add(String.valueOf(cursor.getLong(0)));
            }
            cursor.close();
            return eventIds;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Deletes clock rows by _id and extras rows by event_id in one transaction, so both tables
     * lose the same events or, on failure, neither does.
     */
    private void deleteByIds(List<String> eventIds) {
        if (eventIds.size() != 0) {
            String clockSelect = buildInClause("_id", eventIds);
            String eventSelect = buildInClause("event_id", eventIds);

            if (clockSelect != null && eventSelect != null) {
                SQLiteDatabase db = joinedLoader.getDatabase();
                db.beginTransaction();
                try {
                    joinedLoader.delete("clock", clockSelect);
                    joinedLoader.delete("event_extras", eventSelect);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Returns null for an empty list. Values are quoted and escaped: ["a", "b'c"] gives sync_data1
     * IN ('a','b''c'). After the first tag, tags with an empty href are skipped.
     */
    private static String buildUidInClause(List<CaldavTag> tags) {
        int tagsSize = tags.size();
        if (tagsSize == 0) {
            return null;
        }
        final StringBuilder selection = new StringBuilder();
        selection.append("sync_data1 IN (").append('\'').append(escapeSql(tags.get(0).href)).append('\'');

        for (int i = 1; i < tagsSize; i++) {
            if (!TextUtils.isEmpty(tags.get(i).href)) {
                selection.append(',').append('\'').append(escapeSql(tags.get(i).href)).append('\'');
            }
        }

        selection.append(')');

        return selection.toString();
    }

    /**
     * Maps href to event id for the joined rows. Rows with a null href are left out, a repeated
     * href keeps the last row read, and a null cursor gives an empty map.
     */
    private Map<String, String> queryUidToEventId(String selection) {
        final String[] columns = new String[] { "event_id", "sync_data1" };
        Cursor cursor = joinedLoader.getDatabase().query(
                "event_extras INNER JOIN clock ON event_extras.event_id=clock._id",
                columns, selection, null, null, null, null);
        if (cursor != null) {
            Map<String, String> results = new HashMap<String, String>();
            while (cursor.moveToNext()) {
                String id = String.valueOf(cursor.getLong(0));
                String uid = cursor.getString(1);
                if (uid != null) {
                    results.put(uid, id);
                }
            }
            cursor.close();
            return results;
        } else {
            return Collections.emptyMap();
        }
    }
    
    /**
     * Counts, per calendar, the events whose calendar_uid starts with a fixed account type,
     * combined with a sync_data2 clause built on 'deleted'.
     */
    @Override
    public final Map getCalendarCounts() {
        List<String> accounts = new ArrayList<String>(1);
        accounts.add("com.google");
        String selection = buildLikeClause("calendar_uid", accounts);
        
        selection += " AND " + DbTable.buildInClause("sync_data2", false, new String[] { "deleted" });
        
        return countPerCalendar(selection);
    }
    
    /**
     * Uses the same filter as getCalendarCounts, but with the sync_data2 clause built on 'added'.
     */
    @Override
    public final Map getUpdatedCalendarCounts() {
        List<String> accounts = new ArrayList<String>(1);
        accounts.add("com.google");
        String selection = buildLikeClause("calendar_uid", accounts);
        
        selection += " AND " + DbTable.buildInClause("sync_data2", false, new String[] { "added" });
        
        return countPerCalendar(selection);
    }
}
