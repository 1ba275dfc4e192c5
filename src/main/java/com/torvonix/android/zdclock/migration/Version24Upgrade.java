package com.torvonix.android.zdclock.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.dao.ClockDaoImpl;
import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.a.a.UpgradeMigration;

import java.util.HashMap;
import java.util.Map;

public class Version24Upgrade implements UpgradeMigration {

    @Override
    public int getVersion() {
        return 24;
    }

    @Override
    public void migrate(BaseDao dao, SQLiteDatabase db, Context context) {
        // Existing rows read 0 from max_delay_count because of its default. updateAlarmStyles fills
        // alarm_style after the columns exist, so this must be registered on a ClockDaoImpl.
        Map<String, String> columns = new HashMap<String, String>();
        columns.put("end_time", "LONG");
        columns.put("max_delay_count", "INT default 0");
        columns.put("end_time_lunar", "TEXT");
        columns.put("alarm_style", "INT");
        dao.addColumns(db, columns);
        ((ClockDaoImpl)dao).updateAlarmStyles(db);
    }
}
