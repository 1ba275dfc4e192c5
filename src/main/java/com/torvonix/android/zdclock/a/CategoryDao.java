package com.torvonix.android.zdclock.a;

import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.a.DatabaseDao;
import com.torvonix.android.zdclock.f.AlarmItem;

import java.util.List;
import java.util.Map;

public interface CategoryDao extends DatabaseDao {
	public List listByClockId(long clockId);
    /**
     * getValueMap and findByClockAndType take the database from the caller instead of opening
     * their own.
     */
    public Map getValueMap(SQLiteDatabase db);
	public boolean insertItem(AlarmItem item);
	public AlarmItem findByClockAndType(SQLiteDatabase db, int type);
	public void deleteByClockId(long clockId);
	public Map queryGroupedByClock(String whereClause, String[] whereArgs);	
}
