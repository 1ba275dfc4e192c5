/*
 * Version 28 migration that calls the dao's onCreate. AdTable registers it, so upgrading through
 * version 28 creates the torvonix_ad table with its full column set.
 */
package com.torvonix.android.zdclock.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.a.a.UpgradeMigration;

public class Version28Upgrade implements UpgradeMigration {
    @Override
    public int getVersion() {
        return 28;
    }

    @Override
    public void migrate(BaseDao dao, SQLiteDatabase db, Context ctx) {
        dao.onCreate(db);
    }
}
