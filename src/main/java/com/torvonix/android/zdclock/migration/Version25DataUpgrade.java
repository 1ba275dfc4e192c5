/*
 * Version 25 step for usr_data that appends the type 26 presets through insertPreset. Nothing is
 * deleted first, so the rows are added beside any existing ones.
 */
package com.torvonix.android.zdclock.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.a.a.UpgradeMigration;
import com.torvonix.android.zdclock.dao.UserDataTable;

public class Version25DataUpgrade implements UpgradeMigration {

    @Override
    public int getVersion() {
        return 25;
    }

    @Override
    public void migrate(BaseDao dao, SQLiteDatabase db, Context ctx) {
        ((UserDataTable)dao).insertPreset(db, 26);
    }
}
