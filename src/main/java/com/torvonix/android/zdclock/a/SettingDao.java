/*
 * Reads Ringtone2 templates by type or builds a default one; DaoFactory backs it with
 * MediaSettingsDao.
 */
package com.torvonix.android.zdclock.a;

import com.torvonix.android.zdclock.a.a.DatabaseDao;
import com.torvonix.android.zdclock.f.Ringtone2;

public interface SettingDao extends DatabaseDao{
	public Ringtone2 createDefaultTemplate();
	public Ringtone2 getTemplate(int type);
}
