/*
 * Version 30 step on the media settings table that inserts the special and default templates, then
 * rewrites ringtone data from the app's default alarm sound option.
 */
package com.torvonix.android.zdclock.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.a.a.UpgradeMigration;
import com.torvonix.android.zdclock.dao.MediaSettingsDao;
import com.torvonix.android.zdclock.util.SoundResources;

public class ClockSettingsPatcher implements UpgradeMigration {
    @Override
    public final int getVersion() {
        return 30;
    }

    @Override
    public final void migrate(BaseDao dao, SQLiteDatabase db, Context context) {
        MediaSettingsDao mediaSettingsDao = (MediaSettingsDao) dao;
        mediaSettingsDao.insertSpecialTemplate(db);
        mediaSettingsDao.insertDefaultTemplate(db);
        String[] defaultAlarmInfo = SoundResources.getAlarmSoundOption(context);
        // Element 1 is passed as both of the first two strings and element 0 as the third, so the
        // array needs at least two entries or this throws ArrayIndexOutOfBoundsException.
        MediaSettingsDao.updateRingtone(db, defaultAlarmInfo[1], defaultAlarmInfo[1], defaultAlarmInfo[0]);
    }
}
