/*
 * Upgrade step for version 36 that sets max_delay_count per template and then gives alarms without
 * a key a generated one. The same ContentValues object is reused across the three
 * updateByTemplateIds calls, and each put replaces the value before the next call.
 */
package com.torvonix.android.zdclock.migration;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.a.a.UpgradeMigration;
import com.torvonix.android.zdclock.dao.ClockDaoImpl;
import com.torvonix.android.zdclock.f.Alarm;
import com.torvonix.android.zdclock.util.ApiParams;
import com.torvonix.android.zdclock.util.ClockUtils;

import java.util.List;

/**
 * 设置延时次数, 数据库版本36
 * 为缺少key的闹钟补上key
 */
public class ClockDelayCountPatcher implements UpgradeMigration {

    /**
     * Only alarms whose key fails ApiParams.isNonEmpty are changed: each one gets
     * ClockUtils.generateKey() and is written back on its own through updateClock.
     */
    private static void resetInvalidUpdateTime(ClockDaoImpl clockDao) {
        List<Alarm> alarms = clockDao.listAll();

        for(Alarm alarm : alarms) {
            if(!ApiParams.isNonEmpty(alarm.getKey())) {
                alarm.setKey(ClockUtils.generateKey());
                clockDao.updateClock(alarm);
            }
        }
    }

    @Override
    public final int getVersion() {
        return 36;
    }

    @Override
    public final void migrate(BaseDao dao, SQLiteDatabase db, Context context) {
        // 按模板类型设置最大延时次数, 列表之外的模板设为2次
        ClockDaoImpl clockDao = (ClockDaoImpl)dao;
        ContentValues values = new ContentValues();
        values.put("max_delay_count", 5);
        clockDao.updateByTemplateIds(db, values, new int[]{11, 16}, true);

        values.put("max_delay_count", 0);
        clockDao.updateByTemplateIds(db, values, new int[]{28,2,1,26,9,10}, true);

        values.put("max_delay_count", 2);
        // The list here repeats both earlier lists and adds 22, so templates 11 and 16 keep 5, the
        // six templates set above keep 0, and 22 keeps whatever it had.
        clockDao.updateByTemplateIds(db, values, new int[]{11, 16, 22,28,2,1,26,9,10}, false);

        // This runs after the count updates and reads rows through clockDao.listAll() rather than
        // through the db argument.
        resetInvalidUpdateTime(clockDao);
    }

}
