/*
 * Stores TimeRange values on top of DatabaseDao; DaoFactory backs it with UserFavSettingsTable.
 */
package com.torvonix.android.zdclock.a;

import com.torvonix.android.zdclock.a.a.DatabaseDao;
import com.torvonix.android.zdclock.f.TimeRange;

public interface ProfileDao extends DatabaseDao {
	boolean saveTimeRange(TimeRange tr);
}
