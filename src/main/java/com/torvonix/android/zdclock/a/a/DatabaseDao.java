/*
 * Minimum shared by DAOs: list all rows, name the table, reach the database.
 */
package com.torvonix.android.zdclock.a.a;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * 数据库操作协议
 *
 *
 */
public interface DatabaseDao {
    public List listAll();
    public String getTableName();
    public SQLiteDatabase getDatabase();
}
