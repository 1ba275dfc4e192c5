/*
 * Inserts AlarmRecord rows on top of DatabaseDao; DaoFactory backs it with HistoryClockDao.
 */
package com.torvonix.android.zdclock.a;

import com.torvonix.android.zdclock.a.a.DatabaseDao;
import com.torvonix.android.zdclock.f.AlarmRecord;

public interface ShiftDao extends DatabaseDao {
	boolean insertRecord(AlarmRecord record);	
}
