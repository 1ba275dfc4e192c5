/*
 * Upgrade step for schema version 6 that adds five columns through the DAO and then fills defaults
 * with plain SQLite updates on the DAO's table. The addColumns call has to run first, because the
 * updates after it write into the new columns volume_value, is_cresc, duration and is_silent_ring.
 */
package com.torvonix.android.zdclock.migration;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.a.a.UpgradeMigration;
import com.torvonix.android.zdclock.prefs.SettingsStore;

import java.util.HashMap;
import java.util.Map;

/**
 * 增加默认铃声音量控制字段，铃声音量，渐高方式，持续时间，来电静音铃声等字段
 */
public class ClockAlarmDefaultsPatcher implements UpgradeMigration {
    @Override
    public final int getVersion() {
        return 6;
    }

    @Override
    public final void migrate(BaseDao dao, SQLiteDatabase db, Context context) {
        Map<String, String> alterColumns = new HashMap<>();
        alterColumns.put("is_cresc", "INT");
        alterColumns.put("duration", "LONG");
        alterColumns.put("is_silent_ring", "INT");
        alterColumns.put("volume_value", "INT");
        alterColumns.put("title", "TEXT");
        dao.addColumns(db, alterColumns);

        /**
         *修改原有所有的闹铃为音量80，渐高为false，铃声持续时间为60000，来电铃声为系统设置的静音传感器
         */
        ContentValues values = new ContentValues();
        values.put("volume_value", 80);
        // Android's SQLite layer stores boolean values as 0 or 1, which fits the INT type given to
        // these columns above.
        values.put("is_cresc", false);
        values.put("duration", 60000L);
        // The returned instance is not kept; only the call's side effects matter before the static
        // mute check on the next line.
        SettingsStore.getInstance(context);
        boolean isSilentRing = SettingsStore.isRingerMuteAffected(context);
        values.put("is_silent_ring", isSilentRing);
        // A null where clause with null arguments updates every row, so all existing alarms get
        // these defaults.
        db.update(dao.getTableName(), values, null, null);
        //更新系统模板的type，从18到21的升级
        ContentValues updateValues = new ContentValues();
        updateValues.put("template_type", 21);
        db.update(dao.getTableName(), updateValues, "template_type=?", new String[]{Integer.toString(18)});

        ContentValues insertValues = new ContentValues();
        insertValues.put("loop_gap_value", "0,1,2,3,4,5,6,7,8,9,10,11");
        insertValues.put("loop_type", 0);
        // This is an update, so it changes only rows that are already template 19 and adds none;
        // the gap string lists the values 0 through 11.
        db.update(dao.getTableName(), insertValues, "template_type=?", new String[]{Integer.toString(19)});
    }
}
