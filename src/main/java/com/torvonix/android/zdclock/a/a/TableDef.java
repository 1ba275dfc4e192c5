/*
 * Hooks that DatabaseHelper calls on each table class when the file is created or upgraded.
 */
package com.torvonix.android.zdclock.a.a;

import android.database.sqlite.SQLiteDatabase;

/**
 * 表创建(OnCreate)、升级(OnUpdate)接口定义
 *
 */
public interface TableDef {
    public void onCreate(SQLiteDatabase db);
    public void onUpgrade(SQLiteDatabase db, int oldVersion);
}
