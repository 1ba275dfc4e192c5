/*
 * Version 34 step that adds the TEXT column icon_url to the DAO's table. An exception from
 * addColumns is logged under the ClockDAOPatcher34 tag with only its toString and no stack trace,
 * and the step then returns normally.
 */
package com.torvonix.android.zdclock.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.a.a.UpgradeMigration;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加图标路径字段
 */
public class ClockIconUrlPatcher implements UpgradeMigration {
    @Override
    public final int getVersion() {
        return 34;
    }

    @Override
    public final void migrate(BaseDao dao, SQLiteDatabase db, Context context) {
        Map<String, String> alterColumns = new HashMap<>();
        alterColumns.put("icon_url", "TEXT");
        try {
            dao.addColumns(db, alterColumns);
        } catch (Exception e) {
            Log.e("ClockDAOPatcher34", e.toString());
        }
    }
}
