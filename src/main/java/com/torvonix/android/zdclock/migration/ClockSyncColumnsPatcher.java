/*
 * Version 33 step that adds the clock_uid, update_time and status columns and then calls
 * resetStatus on the same table. The column add is not guarded, so its failure aborts the step;
 * only errors from resetStatus are logged and skipped.
 */
package com.torvonix.android.zdclock.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.a.a.UpgradeMigration;
import com.torvonix.android.zdclock.dao.ClockDaoImpl;

import java.util.HashMap;
import java.util.Map;

public class ClockSyncColumnsPatcher implements UpgradeMigration {
    @Override
    public final int getVersion() {
        return 33;
    }

    @Override
    public final void migrate(BaseDao dao, SQLiteDatabase db, Context context) {
        Map<String, String> newColumns = new HashMap<>();
        newColumns.put("clock_uid", "TEXT");
        newColumns.put("update_time", "LONG");
        newColumns.put("status", "INT");

        dao.addColumns(db, newColumns);

        // The cast happens after addColumns, so a DAO of the wrong type fails only after the
        // columns are already added.
        ClockDaoImpl clockDao = (ClockDaoImpl) dao;
        try {
            clockDao.resetStatus(db);
        } catch (Exception e) {
            Log.e("ClockDAOPatcher33", e.toString());
        }
    }
}
