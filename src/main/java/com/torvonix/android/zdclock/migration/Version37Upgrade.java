/*
 * Version 37 migration that repeats the three MediaSettingsDao template inserts of version 36 and
 * then calls resetTemplatesExceptSpecial. The reset therefore runs only after all three inserts
 * have been applied to the same db, and the dao must be a MediaSettingsDao to pass the cast.
 */
package com.torvonix.android.zdclock.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.a.a.UpgradeMigration;
import com.torvonix.android.zdclock.dao.MediaSettingsDao;

public class Version37Upgrade implements UpgradeMigration {

    @Override
    public int getVersion() {
        return 37;
    }

    @Override
    public void migrate(BaseDao dao, SQLiteDatabase db, Context ctx) {
        MediaSettingsDao mediaDao = (MediaSettingsDao)dao;
        mediaDao.insertDefaultTemplate(db);
        mediaDao.insertFallbackTemplates(db);
        mediaDao.insertBuiltinTemplates(db);
        mediaDao.resetTemplatesExceptSpecial(db);
    }
}
