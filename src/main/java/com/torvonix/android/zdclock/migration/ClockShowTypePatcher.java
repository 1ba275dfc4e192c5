/*
 * Version 38 step that adds the INT column show_type to the DAO's table. Unlike the steps that log
 * failures, this catch block records nothing, so a failed add leaves no trace afterwards.
 */
package com.torvonix.android.zdclock.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.a.a.UpgradeMigration;

import java.util.HashMap;
import java.util.Map;

/**
 *添加展示类别字段
 */
public class ClockShowTypePatcher implements UpgradeMigration {
    @Override
    public final int getVersion() {
        return 38;
    }

    @Override
    public final void migrate(BaseDao dao, SQLiteDatabase db, Context context) {
        Map<String, String> columnName = new HashMap<>();
        columnName.put("show_type", "INT");
        // 添加字段失败时忽略异常
        try{
            dao.addColumns(db, columnName);
        }catch(Exception ignored){}
    }
}
