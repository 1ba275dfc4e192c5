package com.torvonix.android.zdclock.a;

import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.a.DatabaseDao;
import com.torvonix.android.zdclock.f.AlarmItem;

import java.util.List;
import java.util.Map;

public interface CategoryDao extends DatabaseDao {
	public List listByParent(long parentId);
    /**
     * loadAll and queryItem take the database from the caller instead of opening their own.
     */
    public Map loadAll(SQLiteDatabase dta);
	public boolean save(AlarmItem c);
	public AlarmItem queryItem(SQLiteDatabase sqdb, int id);
	public void deleteById(long id);
	public Map queryMap(String sql, String[] args);	
}
