package com.torvonix.android.zdclock.a;

import com.torvonix.android.zdclock.a.a.DatabaseDao;
import com.torvonix.android.zdclock.f.Strike;

/**
 * Strike entries can be found by guid, or by path together with type.
 */
public interface TaskDao extends DatabaseDao {
	public Strike getDefaultStrikePackage();
	public boolean updateStrikePackage(Strike strike);
	public Strike getByPathAndType(String path, int type);
	public boolean saveStrikePackage(Strike strike);
	public Strike getByGuid(String guid);
}
