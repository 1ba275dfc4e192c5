/*
 * Looks up a Step by number and does not extend DatabaseDao; DaoFactory backs it with
 * TypeInfoCache.
 */
package com.torvonix.android.zdclock.a;

import com.torvonix.android.zdclock.f.Step;

public interface RecordDao {
	public Step getStep(int number);
}
