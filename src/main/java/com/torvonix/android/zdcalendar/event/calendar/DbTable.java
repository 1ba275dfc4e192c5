/*
 * Gives subclasses a base for one SQLite table in the clock schema database: the constructor opens
 * the database once, queries run against the table name it was given, and each cursor row goes to
 * the subclass's readRow to build a row object. The read helpers close their cursors themselves,
 * so callers get plain objects or counts back; queryRaw is the exception and returns an open
 * cursor. The static builders produce "in" and "not in" clauses with the values inlined as
 * literals, for where strings that are used without selection arguments.
 */
package com.torvonix.android.zdcalendar.event.calendar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.ZdclockSchema;
import com.torvonix.android.zdclock.a.a.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class DbTable {
    protected Context context;
    public static final String[] ALL_COLUMNS = new String[]{"*"};
    private SQLiteDatabase database;
    private String[] columns = ALL_COLUMNS;
    private String tableName;

    public DbTable(Context context, String tableName) {
        this.context = context;
        this.tableName = tableName;
        // The database handle is fetched here and reused by every method, so all subclasses work
        // on whatever DatabaseHelper returns for this schema.
        this.database = DatabaseHelper.getDatabase(this.context, ZdclockSchema.getInstance());
    }

    /**
     * Only the first matching row is read, always with row index 0; when nothing matches the
     * result is null.
     */
    private Object queryFirst(SQLiteDatabase database, String[] columns, String where, String[] args) {
        Cursor cur = database.query(this.tableName, columns, where, args, null, null, null);
        Object row;
        try {
            if (cur.moveToFirst()) {
                row = this.readRow(cur, 0);
            } else {
                row = null;
            }
        } finally {
            cur.close();
        }
        return row;
    }

    /**
     * Selects every column only to count rows, and any match gives true. A failure while counting
     * closes the cursor and rethrows the original error.
     */
    private boolean hasRows(SQLiteDatabase database, String where, String[] args) {
        boolean found = false;
        Cursor cursor = database.query(this.tableName, ALL_COLUMNS, where, args, null, null, null);
        if (cursor != null) {
            int count = 0;
            try {
                count = cursor.getCount();
            } catch (Throwable throwable) {
                if (cursor != null) {
                    cursor.close();
                }
                throw throwable;
            }
            if (count > 0) {
                found = true;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return found;
    }

    /**
     * Reads at most count rows, starting from the first, and passes each row's position to
     * readRow. The cursor is closed even when readRow throws. readAll passes getCount, so it reads
     * every row.
     */
    private List readList(Cursor cur, int count) {
        int i = 0;
        List list = new ArrayList();
        cur.moveToFirst();
        try {
            while (!cur.isAfterLast()) {
                if (i >= count) {
                    break;
                }
                list.add(this.readRow(cur, i));
                i++;
                cur.moveToNext();
            }
            return list;
        } finally {
            cur.close();
        }
    }

    /**
     * Joins the values with commas after the column name. Example: ("id", true, 1, 2, 3) builds
     * "id in (1,2,3)", and with include false it builds "id not in (1,2,3)". With no values the
     * result is "id in ()".
     */
    public static String buildInClause(String string, boolean include, int... integers) {
        StringBuilder s = new StringBuilder();
        s.append(string).append(include ? " in (" : " not in (");
        boolean flag = false;
        int length = integers.length;
        int index = 0;
        while (true) {
            if (index >= length) {
                break;
            }
            int j = integers[index];
            if (flag) {
                s.append(",");
            } else {
                flag = true;
            }
            s.append(Integer.toString(j));
            index++;
        }
        s.append(")");
        return s.toString();
    }

    /**
     * Each value becomes a single-quoted literal, so ("name", false, "O'Hara") builds "name not in
     * ('O''Hara')". A null element becomes the text 'null' through String.valueOf.
     */
    public static String buildInClause(String string, boolean include, String... strings) {
        StringBuilder s = new StringBuilder();
        s.append(string).append(include ? " in (" : " not in (");
        boolean flag = false;
        for (String str : strings) {
            if (flag) {
                s.append(",");
            }
            else {
                flag = true;
            }
            // Quotes inside a value are doubled so it stays one SQL literal
            s.append("'" + String.valueOf(str).replace("'", "''") + "'");
        }

        s.append(")");
        return s.toString();
    }

    /**
     * Unlike the other read helpers, the returned cursor stays open and the caller must close it.
     */
    protected final Cursor queryRaw(String[] columns, String where, String[] args) {
        return this.database.query(this.tableName, columns, where, args, null, null, null, null);
    }

    public static String buildInClauseInts(String string, int... integers) {
        return buildInClause(string, true, integers);
    }

    public abstract Object readRow(Cursor cursor, int index);

    public final SQLiteDatabase getDatabase() {
        return this.database;
    }

    public final List readAll(Cursor cursor) {
        return this.readList(cursor, cursor.getCount());
    }

    public final boolean exists(String where, String[] args) {
        return this.hasRows(this.database, where, args);
    }

    /**
     * No selection arguments are passed, so where must hold its values inline, for example a
     * clause built by buildInClause.
     */
    protected final List queryList(String[] columns, String where, String sortOrder) {
        return this.readAll(this.database.query(this.tableName, columns, where, null, null, null, sortOrder));
    }

    protected final Object queryFirstRow(String[] columns, String selection, String[] selectionArgs) {
        return this.queryFirst(this.database, columns, selection, selectionArgs);
    }

    /**
     * Asks SQLite for count(*) so that no rows are loaded; a result with no row gives 0.
     */
    protected final int count2(String selection, String[] args) {
        Cursor cur = this.database.query(this.tableName, new String[]{"count(*)"}, selection, args, null, null, null);
        int result;
        try {
            if (cur.moveToFirst()) {
                result = cur.getInt(0);
            } else {
                result = 0;
            }
        } finally {
            cur.close();
        }
        return result;
    }

    public static String toStringOrNull(Object object) {
        String result;
        if (object != null) {
            result = object.toString();
        } else {
            result = null;
        }
        return result;
    }

    public static String buildInClauseStrings(String column, String... strings) {
        return buildInClause(column, true, strings);
    }

    /**
     * Takes a table name instead of using this object's own, so it can change rows of any table in
     * the same database.
     */
    public final int update(String tableName, ContentValues values, String where,
                            String[] whereArgs) {
        return this.database.update(tableName, values, where, whereArgs);
    }

    /**
     * Also acts on the table it is given. With no arguments the where clause must be literal, and
     * a null clause deletes every row of that table.
     */
    public final int delete(String table, String whereClause) {
        return this.database.delete(table, whereClause, null);
    }

    public final int deleteWhere(String where, String[] whereArgs) {
        return this.database.delete(this.tableName, where, whereArgs);
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
     */
    public final long insert(ContentValues values) {
        return this.database.insert(this.tableName, null, values);
    }

}
