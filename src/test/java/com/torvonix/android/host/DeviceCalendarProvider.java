/*
 * Serves calendars, events and reminders from an SQLite database created on first use. The first
 * path segment of a Uri names the table, and an optional second segment is an _id added to the
 * selection. Event queries read a view that joins each event with its calendar's columns. Inserts
 * and updates on events recompute lastDate for every event row.
 */
package com.torvonix.android.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The device's calendar provider (CalendarContract, authority com.android.calendar), which the
 * host lacks: the calendars, events and reminders tables of content://com.android.calendar/<table>
 * and <table>/<id>, in a database of its own. Events are read with their calendar's columns, as a
 * device joins them, and each event's lastDate is kept as the provider keeps it: its end, open for
 * a repeating event.
 */
public class DeviceCalendarProvider extends ContentProvider {

    /**
     * Null until db() first runs; db() is synchronized so concurrent callers cannot create it
     * twice.
     */
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        return true;
    }

    private synchronized SQLiteDatabase db() {
        if (db == null) {
            // A null path gives an in-memory database, so its rows live only as long as this
            // provider instance.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, calendar_displayName TEXT,"
                    + " account_name TEXT, account_type TEXT, calendar_access_level INTEGER DEFAULT 700,"
                    + " ownerAccount TEXT)");
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT,"
                    + " description TEXT, dtstart INTEGER, dtend INTEGER, duration TEXT, eventTimezone TEXT,"
                    + " allDay INTEGER DEFAULT 0, rrule TEXT, organizer TEXT, guestsCanModify INTEGER DEFAULT 0,"
                    + " original_id TEXT, originalInstanceTime INTEGER, eventStatus INTEGER,"
                    + " deleted INTEGER DEFAULT 0, lastDate INTEGER)");
            db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER, minutes INTEGER,"
                    + " method INTEGER)");
            // An inner join: an event whose calendar_id matches no calendar row is not returned by
            // queries.
            db.execSQL("CREATE VIEW events_view AS SELECT events.*, calendar_displayName, account_name,"
                    + " account_type, calendar_access_level, ownerAccount"
                    + " FROM events JOIN calendars ON calendar_id = calendars._id");
        }
        return db;
    }

    /**
     * The segment is used as the table name unchecked; an unknown name fails inside SQLite.
     */
    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    /**
     * For …/events/5 with selection "title=?" this gives "(title=?) AND _id=5"; the parentheses
     * keep an OR in the selection from escaping the id check. A non-numeric id segment makes
     * parseId throw.
     */
    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        String byId = "_id=" + ContentUris.parseId(uri);
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    private int written(Uri uri, int rows) {
        if ("events".equals(table(uri))) {
            // A CASE with no ELSE yields NULL, so a repeating event gets an open lastDate. Any
            // other event gets dtend, or dtstart when dtend is null.
            db().execSQL("UPDATE events SET lastDate = CASE WHEN rrule IS NULL OR rrule = ''"
                    + " THEN COALESCE(dtend, dtstart) END");
        }
        return rows;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String table = "events".equals(table(uri)) ? "events_view" : table(uri);
        return db().query(table, projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insert returns -1 on failure, which becomes a null Uri; lastDate is recomputed either
        // way.
        long id = db().insert(table(uri), null, values);
        written(uri, 1);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return written(uri, db().update(table(uri), values, where(uri, selection), args));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Deletes leave the lastDate of the remaining rows untouched; deleting a calendar leaves
        // its events, which then drop out of the view.
        return db().delete(table(uri), where(uri, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
