/*
 * Lazily created single instance that records alarms. accept turns an alarm into an AlarmRecord
 * and inserts it through the shift DAO.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.content.Context;

import com.torvonix.android.zdclock.a.DaoFactory;
import com.torvonix.android.zdclock.a.ShiftDao;
import com.torvonix.android.zdclock.logic.ClockPredicate;
import com.torvonix.android.zdclock.f.Alarm;
import com.torvonix.android.zdclock.f.AlarmRecord;

public final class ClockRecordChecker implements ClockPredicate {

	private static ClockPredicate instance;
	private Context appContext;
	private ShiftDao recordDao;

	private ClockRecordChecker(Context context) {
		appContext = context.getApplicationContext();
		recordDao = DaoFactory.getShiftDao(appContext);
	}

	static ClockPredicate getInstance(Context context) {
		if (instance == null) {
			instance = new ClockRecordChecker(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Each call inserts a new record. The boolean returned is the DAO's insert result, not a test
	 * on the alarm itself.
	 */
	@Override
	public final boolean accept(Alarm alarm) {
		AlarmRecord rec = AlarmRecord.fromAlarm(alarm);
		return recordDao.insertRecord(rec);
	}
}
