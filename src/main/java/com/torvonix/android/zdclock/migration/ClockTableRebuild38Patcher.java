/*
 * Version 38 step that only calls the passed DAO's onCreate on the given database, so its effect
 * is whatever that onCreate creates.
 */
package com.torvonix.android.zdclock.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.a.a.UpgradeMigration;

public class ClockTableRebuild38Patcher implements UpgradeMigration {
    @Override
    public final int getVersion() {
        return 38;
    }

    @Override
    public final void migrate(BaseDao dao, SQLiteDatabase db, Context context) {
        dao.onCreate(db);
    }
}
