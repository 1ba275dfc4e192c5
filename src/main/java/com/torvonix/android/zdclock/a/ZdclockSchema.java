/*
 * Describes the app's database: its file name and the DAO classes that own its tables.
 * DatabaseHelper reads both when the database is first opened. It creates each listed class
 * through its Context constructor and runs that class's create or upgrade hook. A table whose
 * class is absent from getTables is never created or migrated by the helper.
 */
package com.torvonix.android.zdclock.a;

import com.torvonix.android.zdclock.a.a.DbDescriptor;
import com.torvonix.android.zdclock.dao.AdTable;
import com.torvonix.android.zdclock.dao.CalendarDao;
import com.torvonix.android.zdclock.dao.ClockDaoImpl;
import com.torvonix.android.zdclock.dao.CompensatoryInfoDao;
import com.torvonix.android.zdclock.dao.EventExtrasDao;
import com.torvonix.android.zdclock.dao.ExtraInfoDao;
import com.torvonix.android.zdclock.dao.HistoryClockDao;
import com.torvonix.android.zdclock.dao.LiveCollectionDao;
import com.torvonix.android.zdclock.dao.LiveContentDao;
import com.torvonix.android.zdclock.dao.MediaSettingsDao;
import com.torvonix.android.zdclock.dao.RecommendInfoDao;
import com.torvonix.android.zdclock.dao.StrikePackageDao;
import com.torvonix.android.zdclock.dao.TextCacheDao;
import com.torvonix.android.zdclock.dao.UserDataTable;
import com.torvonix.android.zdclock.dao.UserFavSettingsTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库结构描述，数据库配置
 *
 */
public final class ZdclockSchema implements DbDescriptor {
    private static ZdclockSchema instance;

    /**
     * Lazy singleton with no lock, so two threads racing here may each build an instance; the
     * instances are interchangeable since the class holds no state.
     */
    public static ZdclockSchema getInstance() {
        if (instance == null)
            instance = new ZdclockSchema();
        return instance;
    }

    @Override
    public String getDbName() {
        return "zdclock.db";
    }

    @Override
    public List getTables() {
        // Builds a fresh list on each call, and its order is the order in which DatabaseHelper
        // creates and upgrades the tables. ClockDaoImpl's table is created first and
        // RecommendInfoDao's last. Each class must have a public constructor taking a Context and
        // must implement TableDef, or the helper logs the failure and skips that table.
        List tables = new ArrayList();
        tables.add(ClockDaoImpl.class);
        tables.add(HistoryClockDao.class);
        tables.add(ExtraInfoDao.class);
        tables.add(AdTable.class);
        tables.add(UserDataTable.class);
        tables.add(MediaSettingsDao.class);
        tables.add(UserFavSettingsTable.class);
        tables.add(StrikePackageDao.class);
        tables.add(LiveContentDao.class);
        tables.add(EventExtrasDao.class);
        tables.add(LiveCollectionDao.class);
        tables.add(CompensatoryInfoDao.class);
        tables.add(TextCacheDao.class);
        tables.add(CalendarDao.class);
        tables.add(RecommendInfoDao.class);
        return tables;
    }
}
