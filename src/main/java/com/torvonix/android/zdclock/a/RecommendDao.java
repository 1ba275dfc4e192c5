/*
 * Declares no members; all of its methods come from DatabaseDao.
 */
package com.torvonix.android.zdclock.a;

import com.torvonix.android.zdclock.a.a.DatabaseDao;

public interface RecommendDao extends DatabaseDao {

}
