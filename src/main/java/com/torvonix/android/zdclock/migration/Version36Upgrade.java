/*
 * Version 36 migration that casts the dao to MediaSettingsDao and runs its three template inserts
 * in a fixed order: the default template, then the fallback templates, then the built-in ones. Any
 * other dao type fails the cast with ClassCastException.
 */
package com.torvonix.android.zdclock.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.a.a.UpgradeMigration;
import com.torvonix.android.zdclock.dao.MediaSettingsDao;

public class Version36Upgrade implements UpgradeMigration {

    @Override
    public int getVersion() {
        return 36;
    }

    @Override
    public void migrate(BaseDao dao, SQLiteDatabase db, Context ctx) {
        MediaSettingsDao mediaDao = (MediaSettingsDao)dao;
        mediaDao.insertDefaultTemplate(db);
        mediaDao.insertFallbackTemplates(db);
        mediaDao.insertBuiltinTemplates(db);
    }
}
