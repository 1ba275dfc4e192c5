/*
 * Contract for reading and changing alarm records, mostly by id, category or group. Results come
 * as mapped Alarm objects, lists or raw Cursors. DaoFactory returns ClockDaoImpl for it, so
 * callers depend only on these methods.
 */
package com.torvonix.android.zdclock.a;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.a.DatabaseDao;
import com.torvonix.android.zdclock.f.Alarm;

import java.util.List;

public interface ClockDao extends DatabaseDao {

	public List listEnabled();

	public Alarm getLatest();

	public boolean deleteClock(long id);

	public Cursor queryActive();

	/**
	 * Takes the database from the caller rather than opening one.
	 */
	public void updateAlarmStyles(SQLiteDatabase db);

	public Alarm getClock(long id);

	public void setEnabled(long id, boolean enable);

	public void refreshClock(Alarm c);

	public Cursor queryCursor(int id);

	public List listByCategory(long id);

	public boolean insertClock(Alarm alarm);

	public long getNearestAlarmTime();

	public boolean updateClock(Alarm alarm);

	public boolean removeClock(long id);

	public Cursor queryAll();

	public List listByGroup(long id);

	public List listAllClocks();

	public boolean deleteByIds(int... id);

	public boolean saveClock(Alarm alarm);
}
