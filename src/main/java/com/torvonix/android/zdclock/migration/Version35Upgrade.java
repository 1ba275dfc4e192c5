/*
 * Version 35 step for usr_data that replaces the type 28 presets. removeDefaultEntries first
 * deletes every type 28 row, then insertPreset writes the current list, so the two calls must stay
 * in this order.
 */
package com.torvonix.android.zdclock.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.a.a.UpgradeMigration;
import com.torvonix.android.zdclock.dao.UserDataTable;

public class Version35Upgrade implements UpgradeMigration {

    @Override
    public int getVersion() {
        return 35;
    }

    @Override
    public void migrate(BaseDao dao, SQLiteDatabase db, Context ctx) {
        ((UserDataTable)dao).removeDefaultEntries(db);
        ((UserDataTable)dao).insertPreset(db, 28);
    }
}
