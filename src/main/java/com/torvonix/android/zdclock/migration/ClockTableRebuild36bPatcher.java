/*
 * Version 36 step with the same body as ClockTableRebuild36Patcher: it calls the passed DAO's
 * onCreate on the database and does nothing else.
 */
package com.torvonix.android.zdclock.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.a.a.UpgradeMigration;

public class ClockTableRebuild36bPatcher implements UpgradeMigration {
    @Override
    public final int getVersion() {
        return 36;
    }

    @Override
    public final void migrate(BaseDao dao, SQLiteDatabase db, Context context) {
        dao.onCreate(db);
    }
}
