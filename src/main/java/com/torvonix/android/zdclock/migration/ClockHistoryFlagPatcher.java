/*
 * Version 4 step that adds the INT column is_create_history to the DAO's table. Any exception from
 * addColumns goes to ZdLog.logError, and the step returns normally without rethrowing.
 */
package com.torvonix.android.zdclock.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.a.a.UpgradeMigration;
import com.torvonix.android.zdclock.util.ZdLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 闹钟增加完成标记
 */
public class ClockHistoryFlagPatcher implements UpgradeMigration {
    @Override
    public final int getVersion() {
        return 4;
    }

    @Override
    public final void migrate(BaseDao dao, SQLiteDatabase db, Context context) {
        Map<String, String> alterColumns = new HashMap<>();
        /**
         * 用于标记是否已经创建过完成记录
         */
        alterColumns.put("is_create_history", "INT");
        try {
            dao.addColumns(db, alterColumns);
        } catch (Exception e) {
            ZdLog.logError(e);
        }
    }
}
