/*
 * Version 7 migration that adds two TEXT columns, ring_tone_path and ring_tone_name, to the dao's
 * table in one addColumns call. No values are written, so rows that already exist start without a
 * ring tone path or name.
 */
package com.torvonix.android.zdclock.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.a.a.UpgradeMigration;

import java.util.HashMap;
import java.util.Map;

public class Version7Upgrade implements UpgradeMigration {
    @Override
    public int getVersion() {
        return 7;
    }

    @Override
    public void migrate(BaseDao dao, SQLiteDatabase db, Context context) {
        Map<String, String> columns = new HashMap<String, String>();
        columns.put("ring_tone_path", "TEXT");
        columns.put("ring_tone_name", "TEXT");
        dao.addColumns(db, columns);
    }
}
