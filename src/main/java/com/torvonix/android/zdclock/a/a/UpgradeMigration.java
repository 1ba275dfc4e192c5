/*
 * One schema step, run by BaseDao.onUpgrade when the stored version is at or below getVersion.
 */
package com.torvonix.android.zdclock.a.a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 *  升级
 *
 */
public interface UpgradeMigration {
    public void migrate(BaseDao dao, SQLiteDatabase db, Context ctx);
    public int getVersion();
}
