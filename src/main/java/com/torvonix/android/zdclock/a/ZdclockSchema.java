package com.torvonix.android.zdclock.a;

import com.torvonix.android.zdclock.a.a.DbDescriptor;
import com.torvonix.android.zdclock.dao.AuxDaoSqliteImpl;
import com.torvonix.android.zdclock.dao.CategoryDaoSqliteImpl;
import com.torvonix.android.zdclock.dao.ClockDaoSqliteImpl;
import com.torvonix.android.zdclock.dao.CountDaoSqliteImpl;
import com.torvonix.android.zdclock.dao.ExtraDaoSqliteImpl;
import com.torvonix.android.zdclock.dao.HistoryDaoSqliteImpl;
import com.torvonix.android.zdclock.dao.LogDaoSqliteImpl;
import com.torvonix.android.zdclock.dao.MemoDaoSqliteImpl;
import com.torvonix.android.zdclock.dao.MiscDaoSqliteImpl;
import com.torvonix.android.zdclock.dao.NoteDaoSqliteImpl;
import com.torvonix.android.zdclock.dao.ProfileDaoSqliteImpl;
import com.torvonix.android.zdclock.dao.SettingDaoSqliteImpl;
import com.torvonix.android.zdclock.dao.ShiftDaoSqliteImpl;
import com.torvonix.android.zdclock.dao.TagDaoSqliteImpl;
import com.torvonix.android.zdclock.dao.TaskDaoSqliteImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库结构描述，数据库配置
 *
 */
public final class ZdclockSchema implements DbDescriptor {
    /**
     * Single shared descriptor, created on the first call to getInstance.
     */
    private static ZdclockSchema instance;

    public static ZdclockSchema getInstance() {
        if (instance == null)
            instance = new ZdclockSchema();
        return instance;
    }

    @Override
    public String getDbName() {
        // File name the SQLite helper opens; changing it points the app at a different, empty
        // database.
        return "zdclock.db";
    }

    @Override
    public List getTables() {
        // DatabaseHelper builds each class here through its (Context) constructor and runs its
        // onCreate or onUpgrade in this list order. A DAO left out of this list gets no table. A
        // new list is built on every call.
        List tables = new ArrayList();
        tables.add(ClockDaoSqliteImpl.class);
        tables.add(ShiftDaoSqliteImpl.class);
        tables.add(CategoryDaoSqliteImpl.class);
        tables.add(LogDaoSqliteImpl.class);
        tables.add(CountDaoSqliteImpl.class);
        tables.add(SettingDaoSqliteImpl.class);
        tables.add(ProfileDaoSqliteImpl.class);
        tables.add(TaskDaoSqliteImpl.class);
        tables.add(NoteDaoSqliteImpl.class);
        tables.add(ExtraDaoSqliteImpl.class);
        tables.add(TagDaoSqliteImpl.class);
        tables.add(HistoryDaoSqliteImpl.class);
        tables.add(MemoDaoSqliteImpl.class);
        tables.add(AuxDaoSqliteImpl.class);
        tables.add(MiscDaoSqliteImpl.class);
        return tables;
    }
}
