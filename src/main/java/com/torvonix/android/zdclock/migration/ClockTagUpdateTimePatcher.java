/*
 * Version 41 step that adds the LONG column tag_update_time to the DAO's table in one addColumns
 * call. Errors are not caught here and reach the caller.
 */
package com.torvonix.android.zdclock.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.a.a.UpgradeMigration;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加标签更新时间字段
 */
public class ClockTagUpdateTimePatcher implements UpgradeMigration {
    @Override
    public final int getVersion() {
        return 41;
    }

    @Override
    public final void migrate(BaseDao dao, SQLiteDatabase db, Context context) {
        Map<String,String> alterColumns = new HashMap<>();
        alterColumns.put("tag_update_time","LONG");
        dao.addColumns(db,alterColumns);
    }
}
