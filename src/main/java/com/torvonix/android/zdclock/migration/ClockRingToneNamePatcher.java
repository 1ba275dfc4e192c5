/*
 * Version 8 step that adds the TEXT column ring_tone_name to the DAO's table with a single
 * addColumns call. Any exception that call raises is not caught here and propagates.
 */
package com.torvonix.android.zdclock.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.a.a.UpgradeMigration;

import java.util.HashMap;
import java.util.Map;

/**
 *闹铃的铃声名称的添加
 */
public class ClockRingToneNamePatcher implements UpgradeMigration {
    @Override
    public final int getVersion() {
        return 8;
    }

    @Override
    public final void migrate(BaseDao dao, SQLiteDatabase db, Context context) {
        Map<String, String> alterColumns = new HashMap<>();
        alterColumns.put("ring_tone_name", "TEXT");
        dao.addColumns(db, alterColumns);
    }
}
