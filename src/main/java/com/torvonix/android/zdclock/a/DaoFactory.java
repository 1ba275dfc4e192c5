/*
 * Hands out one DAO interface per kind of stored data, each backed by a concrete class in the dao
 * package. Every getter builds a new instance on each call, so callers get no shared DAO state.
 * Any state they share lies below the DAO, in the single database that BaseDao.getDatabase
 * returns. The methods are synchronized on the class, so calls from several threads run one at a
 * time.
 */
package com.torvonix.android.zdclock.a;

import android.content.Context;
import android.os.Build;

import com.torvonix.android.zdclock.dao.ClockDaoImpl;
import com.torvonix.android.zdclock.dao.ExtraInfoDao;
import com.torvonix.android.zdclock.dao.HistoryClockDao;
import com.torvonix.android.zdclock.dao.MediaSettingsDao;
import com.torvonix.android.zdclock.dao.StrikePackageDao;
import com.torvonix.android.zdclock.dao.TypeInfoCache;
import com.torvonix.android.zdclock.dao.UserDataTable;
import com.torvonix.android.zdclock.dao.UserFavSettingsTable;

/**
 * Dao관리 도구
 *
 */
public final class DaoFactory {
	
	/**
	 * Parses the platform SDK string once, when the class loads; a non-numeric value would throw
	 * NumberFormatException there.
	 */
	private static final int SDK_VERSION = Integer.parseInt(Build.VERSION.SDK); 

	public synchronized static ClockDao getClockDao(Context context) {
		// The Context is kept by the DAO and later used to open the shared database.
		return new ClockDaoImpl(context);
	}

	public synchronized static CategoryDao getCategoryDao(Context context) {
		return new ExtraInfoDao(context);
	}

	public synchronized static ShiftDao getShiftDao(Context context) {
		return new HistoryClockDao(context);
	}

	public synchronized static CountDao getCountDao(Context context) {
		return new UserDataTable(context);
	}

	public synchronized static SettingDao getSettingDao(Context context) {
		return new MediaSettingsDao(context);
	}

	public synchronized static ProfileDao getProfileDao(Context context) {
		return new UserFavSettingsTable(context);
	}

	/**
	 * TypeInfoCache is not in ZdclockSchema.getTables, so DatabaseHelper never creates or
	 * upgrades a table through it.
	 */
	public synchronized static RecordDao getRecordDao(Context context) {
		return new TypeInfoCache(context);
	}

	public synchronized static TaskDao getTaskDao(Context context) {
		return new StrikePackageDao(context);
	}

}
