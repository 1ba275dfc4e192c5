/*
 * Version 40 step that adds server_update_time as LONG and is_hold as INT to the DAO's table in
 * one addColumns call. It has the same version number and the same columns as
 * ClockHoldColumnsPatcher, and failures are not caught, so they reach the caller.
 */
package com.torvonix.android.zdclock.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.a.a.UpgradeMigration;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加与v40相同的同步字段
 */
public class ClockHoldColumnsAltPatcher implements UpgradeMigration {
    @Override
    public final int getVersion() {
        return 40;
    }

    @Override
    public final void migrate(BaseDao dao, SQLiteDatabase db, Context context) {
        Map<String, String> alterColumns = new HashMap<>();
        alterColumns.put("server_update_time", "LONG");
        alterColumns.put("is_hold", "INT");
        dao.addColumns(db, alterColumns);
    }
}
