/*
 * Base for table DAOs: it knows one table name and runs its queries against the single database
 * that DatabaseHelper keeps open. Subclasses supply mapRow, which the list and first-row helpers
 * call for each row before they close the cursor. The cursor helpers instead return an open Cursor
 * to the caller. Schema work goes through createTable and addColumns. onUpgrade runs the
 * registered UpgradeMigration classes in the order they were added.
 */
package com.torvonix.android.zdclock.a.a;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 所有DAO的基础类
 *
 */
public abstract class BaseDao implements TableDef {
    /**
     * A single "*" entry, so queries using it return every column.
     */
    public static final String[] ALL_COLUMNS = {"*"};
    public static final String[] ID_COLUMNS = {"cid"};

    private String tableName;

    private DbDescriptor dbDescriptor;

    /**
     * Classes implementing UpgradeMigration, kept in registration order; null until
     * addUpgradeClass is first called.
     */
    private List upgradeClasses;

    protected Context context;

    public BaseDao(String tableName, Context context, DbDescriptor dbDescriptor) {
        this.context = context;
        this.tableName = tableName;
        this.dbDescriptor = dbDescriptor;
    }
    /**
     * Every DAO gets the same cached database; the descriptor only matters on the very first call
     * in the process.
     */
    public final SQLiteDatabase getDatabase() {
        return DatabaseHelper.getDatabase(context, dbDescriptor);
    }
    /**
     * Returns this so registrations can be chained, and duplicates are kept and would run twice.
     */
    public final BaseDao addUpgradeClass(Class classz) {
        if (upgradeClasses == null) {
            upgradeClasses = new ArrayList();
        }
        upgradeClasses.add(classz);
        return this;
    }
    /**
     * Maps the cursor's current row to an object.
     */
    protected abstract Object mapRow(Cursor rs);
    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
     */
    protected final long insertRow(ContentValues content) {
        SQLiteDatabase db = getDatabase();
        return db.insert(tableName, null, content);
    }
    protected final long insertRowInDb(SQLiteDatabase db, ContentValues content) {
        return db.insert(tableName, null, content);
    }
    public List listAll() {
    	SQLiteDatabase db = getDatabase();
    	Cursor c = db.query(this.tableName, ALL_COLUMNS, 
                null, null, null, null, null);
        // readAll maps every row and closes the cursor, so the caller gets a plain list.
        return readAll(c);
    }
    public final List listAll(SQLiteDatabase db) {
        return readAll(db.query(tableName, ALL_COLUMNS,
                null, null, null, null, null));
    }
    protected final Object queryFirstRow(String[] columns, String where, String[] args) {
        SQLiteDatabase db = getDatabase();
        return queryFirst(db, columns, where, args);
    }
    /**
     * Maps only the first matching row; no match yields null, and the cursor is closed in both
     * cases.
     */
    protected final Object queryFirst(SQLiteDatabase db, String[] columns,
                                                          String where, String[] args) {
        Cursor c = db.query(tableName, columns, where, args,
                null, null, null);
        try {
            if (c.moveToFirst()) {
                return mapRow(c);
            } else {
                return null;
            }
        } finally {
            c.close();
        }
    }
    /**
     * Not final, so a subclass may override it, unlike the cursor helpers below.
     */
    protected List queryList(String[] columns, String where, String[] args,
            String orderBy) {
        SQLiteDatabase db = getDatabase();
        Cursor c = db.query(tableName, columns, where, args,
                null, null, orderBy);
        return readAll(c);
    }
    /**
     * The cursor is returned open, and closing it is left to the caller.
     */
    protected final Cursor queryRows(String[] columns, String where, String[] args) {
        SQLiteDatabase db = getDatabase();
        return db.query(tableName, columns, where, args,
                null, null, null, null);
    }
    protected final Cursor queryRowsOrdered(String[] columns, String where, String[] args,
                                            String orderBy) {
        SQLiteDatabase db = getDatabase();
        return db.query(tableName, columns, where, args,
                null, null, orderBy, null);
    }
    protected List queryListSorted(String[] columns, String where, String[] args,
            String orderBy) {
        SQLiteDatabase db = getDatabase();
        Cursor c = db.query(tableName, columns, where, args,
                null, null, orderBy,
                null);
        return readAll(c);
    }
    protected final void deleteAll(SQLiteDatabase db) {
    	db.delete(tableName, null, null);
    }

    /**
     * Runs SELECT count(*) with the given filter; a cursor with no row gives 0.
     */
    protected final int count(String where, String[] args) {
        SQLiteDatabase db = getDatabase();
        Cursor c = db.query(tableName, new String[]{"count(*)"}, where, args,
                null, null, null);
        try {
            if (c.moveToFirst()) {
                return c.getInt(0);
            } else {
                return 0;
            }
        } finally {
            c.close();
        }
    }
    /**
     * Fetches all matching rows just to test that at least one exists; a null cursor counts as no
     * match.
     */
    protected final boolean exists(SQLiteDatabase db, String where, String[] args) {
        Cursor c = db.query(tableName, BaseDao.ALL_COLUMNS, where, args,
                null, null, null);
        try {
            return c != null && c.getCount() > 0;
        } finally {
            if (c != null)
                c.close();
        }
    }
    /**
     * Builds the SQL as "CREATE TABLE name(key type,key type)", with column order following the
     * map's key order. For example, {cid: "INTEGER PRIMARY KEY", name: "TEXT"} gives CREATE TABLE
     * t(cid INTEGER PRIMARY KEY,name TEXT). The comma is skipped for the final key by comparing
     * references against the last array element. An empty map gives "CREATE TABLE t()", which
     * SQLite rejects with an exception.
     */
    protected final void createTable(SQLiteDatabase db, Map fields) {
        StringBuffer createSql = new StringBuffer();
        createSql.append("CREATE TABLE " + tableName + "(");
        Object cols[] = fields.keySet().toArray();
        for (Object key : cols) {
            createSql.append(key + " " + fields.get(key));
            if (key != cols[cols.length - 1]) {
                createSql.append(",");
            }
        }
        createSql.append(")");
        db.execSQL(createSql.toString());
    }
    public final List readAll(Cursor table) {
        return readList(table, table.getCount());
    }
    /**
     * Issues one ALTER TABLE per map entry, with the column name in backquotes and the map value
     * as its type; a null map does nothing.
     */
    public final void addColumns(SQLiteDatabase db, Map fields) {
        if (fields != null) {
            Object[] keys = fields.keySet().toArray();
            for (Object k : keys) {
            	db.execSQL("ALTER TABLE " + tableName + " ADD `"+k.toString()+"` "+ fields.get(k));
            }
        }
    }
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion) {
        if (upgradeClasses != null) {
            for (Object i : upgradeClasses) {
                Class migrateClass = (Class) i;
                try {
                    UpgradeMigration smigration = (UpgradeMigration) migrateClass.newInstance();
                    if (oldVersion <= smigration.getVersion()) {
                        smigration.migrate(this, db, context);
                    }
                } catch (Exception ex) {
                    Log.e("BaseDAO", "onUpdate", ex);
                }
            }
        }
    }

    /**
     * Stops when the cursor passes its last row or size rows are read, and closes the cursor even
     * if mapRow throws. An empty cursor yields an empty list.
     */
    private List readList(Cursor cur, int size) {
        List stations = new ArrayList();
        cur.moveToFirst();
        int count = 0;
        try {
            while (!cur.isAfterLast() && ++count <= size) {
                Object station = mapRow(cur);
                stations.add(station);
                cur.moveToNext();
            }
        } finally {
            cur.close();
        }
        return stations;
    }

    protected static int getInt(Cursor cur, String columnName) {
        // A column absent from the cursor gives index -1 from getColumnIndex.
        return cur.getInt(cur.getColumnIndex(columnName));
    }
    protected static Long getLong(Cursor cur, String columnName) {
        return cur.getLong(cur.getColumnIndex(columnName));
    }
    protected static String getString(Cursor cur, String columnName) {
        return cur.getString(cur.getColumnIndex(columnName));
    }


    /**
     * Null-tolerant toString: null stays null instead of throwing.
     */
    public static String toStr(Object a) {
        if (a != null)
            return a.toString();
        else
            return null;
    }
    protected final Context getContext() {
        return context;
    }

    public final String getTableName() {
        return tableName;
    }
}
