/*
 * Version 25 migration that adds an INT column named security to whatever table the dao serves.
 * The type string carries no default and no rows are updated, so this changes only the schema.
 */
package com.torvonix.android.zdclock.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.a.a.UpgradeMigration;

import java.util.HashMap;
import java.util.Map;

public class Version25SecurityUpgrade implements UpgradeMigration {
    @Override
    public int getVersion() {
        return 25;
    }

    @Override
    public void migrate(BaseDao dao, SQLiteDatabase db, Context context) {
        Map<String, String> columns = new HashMap<String, String>();
        columns.put("security", "INT");
        dao.addColumns(db, columns);
    }
}
