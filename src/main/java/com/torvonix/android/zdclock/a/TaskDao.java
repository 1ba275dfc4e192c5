package com.torvonix.android.zdclock.a;

import com.torvonix.android.zdclock.a.a.DatabaseDao;
import com.torvonix.android.zdclock.f.Strike;

/**
 * Strike entries can be found by key, or by path together with type.
 */
public interface TaskDao extends DatabaseDao {
	public Strike getDefault();
	public boolean update(Strike task);
	public Strike getByPath(String path, int type);
	public boolean save(Strike task);
	public Strike getByKey(String key);
}
