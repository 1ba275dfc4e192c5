/*
 * Version 32 migration that adds a TEXT column named icon_url to the dao's table through
 * addColumns. No row is updated, so existing rows hold no icon URL until something writes one.
 */
package com.torvonix.android.zdclock.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.a.a.UpgradeMigration;

import java.util.HashMap;
import java.util.Map;

public class Version32IconUpgrade implements UpgradeMigration {

    @Override
    public int getVersion() {
        return 32;
    }

    @Override
    public void migrate(BaseDao dao, SQLiteDatabase db, Context ctx) {
        Map<String, String> columns = new HashMap<String, String>();
        columns.put("icon_url", "TEXT");
        dao.addColumns(db, columns);
    }
}
