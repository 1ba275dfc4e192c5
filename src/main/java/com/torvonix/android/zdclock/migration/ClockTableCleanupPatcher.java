/*
 * Version 31 step that casts the dao to MediaSettingsDao and inserts the snooze template into its
 * table. A DAO of any other type fails the cast with ClassCastException before anything is
 * written.
 */
package com.torvonix.android.zdclock.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.a.a.UpgradeMigration;
import com.torvonix.android.zdclock.dao.MediaSettingsDao;

public class ClockTableCleanupPatcher implements UpgradeMigration {
    @Override
    public final int getVersion() {
        return 31;
    }

    @Override
    public final void migrate(BaseDao dao, SQLiteDatabase db, Context context) {
        MediaSettingsDao mediaSettingsDao = (MediaSettingsDao) dao;
        mediaSettingsDao.insertSnoozeTemplate(db);
    }
}
