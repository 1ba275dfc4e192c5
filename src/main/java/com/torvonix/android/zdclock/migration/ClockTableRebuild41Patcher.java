/*
 * Version 41 step that only calls the given DAO's onCreate on the database, so the result depends
 * wholly on that DAO's onCreate.
 */
package com.torvonix.android.zdclock.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.a.a.UpgradeMigration;

public class ClockTableRebuild41Patcher implements UpgradeMigration {
    @Override
    public final int getVersion() {
        return 41;
    }

    @Override
    public final void migrate(BaseDao dao, SQLiteDatabase db, Context context) {
        dao.onCreate(db);
    }
}
