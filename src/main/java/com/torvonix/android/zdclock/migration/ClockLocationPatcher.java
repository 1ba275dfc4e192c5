/*
 * Version 28 step on the media settings table that loads template 22 and copies into its ringtone
 * fields the name and path of the strike template matching the stored strike package path. It then
 * saves the template and inserts the default template. The dao argument must be a
 * MediaSettingsDao, or the cast throws ClassCastException.
 */
package com.torvonix.android.zdclock.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.a.a.UpgradeMigration;
import com.torvonix.android.zdclock.dao.MediaSettingsDao;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.f.Ringtone2;
import com.torvonix.android.zdclock.f.Strike;
import com.torvonix.android.zdclock.prefs.SettingsStore;

public class ClockLocationPatcher implements UpgradeMigration {
    @Override
    public final int getVersion() {
        return 28;
    }

    @Override
    public final void migrate(BaseDao dao, SQLiteDatabase db, Context context) {
        MediaSettingsDao mediaSettingsDao = (MediaSettingsDao)dao;
        // Template 22 must exist and getTemplate must return a match, because both results are used
        // with no null check.
        Ringtone2 location = mediaSettingsDao.queryTemplate(db, 22);
        // The strike template is looked up by path, using the strike package path held in the
        // settings store.
        Strike newS = LogicFactory.getAlarmSettingsLogic(context)
                .getTemplate(SettingsStore.getInstance(context).getStrikePackage().getPath());
        location.setRingtoneName(newS.getName());
        location.setRingtonePath(newS.getPath());

        // updateSetting takes no db argument, unlike queryTemplate and insertDefaultTemplate.
        mediaSettingsDao.updateSetting(location);

        // The default template is inserted only after template 22 has been updated.
        mediaSettingsDao.insertDefaultTemplate(db);
    }
}
