/*
 * Upgrades usr_data to version 14 by running insertDefaults, which calls deleteAll and then writes
 * the preset rows of every type in its fixed list.
 */
package com.torvonix.android.zdclock.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.a.a.UpgradeMigration;
import com.torvonix.android.zdclock.dao.UserDataTable;

public class Version14Upgrade implements UpgradeMigration {

    @Override
    public int getVersion() {
        return 14;
    }

    @Override
    public void migrate(BaseDao dao, SQLiteDatabase db, Context ctx) {
        ((UserDataTable)dao).insertDefaults(db);
    }
}
