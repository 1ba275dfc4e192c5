package com.torvonix.android.zdclock.a;

import android.content.Context;
import android.os.Build;

import com.torvonix.android.zdclock.dao.CategoryDaoSqliteImpl;
import com.torvonix.android.zdclock.dao.ClockDaoSqliteImpl;
import com.torvonix.android.zdclock.dao.CountDaoSqliteImpl;
import com.torvonix.android.zdclock.dao.ProfileDaoSqliteImpl;
import com.torvonix.android.zdclock.dao.RecordDaoSqliteImpl;
import com.torvonix.android.zdclock.dao.SettingDaoSqliteImpl;
import com.torvonix.android.zdclock.dao.ShiftDaoSqliteImpl;
import com.torvonix.android.zdclock.dao.TaskDaoSqliteImpl;

/**
 * Dao관리 도구
 *
 */
public final class DaoFactory {
	
	/**
	 * Parsed once when the class loads; none of the factory methods read it.
	 */
	private static final int SDK_VERSION = Integer.parseInt(Build.VERSION.SDK); 

	/**
	 * Each getter builds a new DAO on every call; nothing is cached.
	 */
	public synchronized static ClockDao getClockDao(Context context) {
		return new ClockDaoSqliteImpl(context);
	}

	public synchronized static CategoryDao getCategoryDao(Context context) {
		return new CategoryDaoSqliteImpl(context);
	}

	public synchronized static ShiftDao getShiftDao(Context context) {
		return new ShiftDaoSqliteImpl(context);
	}

	public synchronized static CountDao getCountDao(Context context) {
		return new CountDaoSqliteImpl(context);
	}

	public synchronized static SettingDao getSettingDao(Context context) {
		return new SettingDaoSqliteImpl(context);
	}

	public synchronized static ProfileDao getProfileDao(Context context) {
		return new ProfileDaoSqliteImpl(context);
	}

	/**
	 * RecordDaoSqliteImpl is not in ZdclockSchema.getTables, so DatabaseHelper never creates or
	 * upgrades a table through it.
	 */
	public synchronized static RecordDao getRecordDao(Context context) {
		return new RecordDaoSqliteImpl(context);
	}

	public synchronized static TaskDao getTaskDao(Context context) {
		return new TaskDaoSqliteImpl(context);
	}

}
