/*
 * Opens the app database once per process at version 42 and caches it in static fields. When the
 * file is new or older, it creates or upgrades every table that the descriptor lists. Table
 * classes are instantiated by reflection through a Context constructor and driven via TableDef. A
 * failure on one table is logged and the rest still run.
 */
package com.torvonix.android.zdclock.a.a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.List;

public final class DatabaseHelper extends SQLiteOpenHelper {
    private static volatile SQLiteDatabase database;
    private static volatile DatabaseHelper instance;
    /**
     * Static because the SQLiteOpenHelper callbacks read it during getWritableDatabase and have no
     * other way to reach the descriptor.
     */
    private static DbDescriptor config;
    private Context context;

    private DatabaseHelper(Context context, String dbName) {
    	// Version 42: a stored version below this triggers onUpgrade, and a missing file triggers
    	// onCreate.
    	super(context, dbName, null, 42);
        this.context = context;
    }
    public synchronized static SQLiteDatabase getDatabase(Context context, DbDescriptor config) {
        if (database == null) {
            // Must be set before getWritableDatabase below, since that call runs onCreate or
            // onUpgrade synchronously and they read this field.
            DatabaseHelper.config = config;
            if (instance == null) {
                instance = new DatabaseHelper(context, config.getDbName());
            }
            // Once cached, later calls return this database and ignore their context and config
            // arguments.
            database = instance.getWritableDatabase();
        }
        return database;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        DbDescriptor config = DatabaseHelper.config;
        Context context = this.context;
        List tables = config.getTables();
        for(Object tobj : tables) {
            Class clazz = (Class) tobj;
            try {
                Constructor constructor = clazz.getConstructor(Context.class);
                final TableDef table = (TableDef) constructor.newInstance(context);
                table.onCreate(db);
            } catch(Exception ex) {
                Log.e("SQLiteManager.onCreate", "create table  " + clazz.getName(), ex);
            }
        }
        
        
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DbDescriptor config = DatabaseHelper.config;
        Context context = this.context;
        List tables = config.getTables();
        for(Object tobj : tables) {
            Class clazz = (Class) tobj;
            try {
                Log.i("ZDClock","now onUpgrade Sqlite!");
                Constructor constructor = clazz.getConstructor(Context.class);
                final TableDef table = (TableDef) constructor.newInstance(context);
                table.onUpgrade(db, oldVersion);
            } catch(Exception ex) {
                Log.e("SQLiteManager.onUpdate", "update table " + clazz.getName(), ex);
            }
        }
    }

}
