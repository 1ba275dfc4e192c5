/*
 * Version 30 migration that rewrites stored ring tones from the default alarm sound option,
 * ignoring the dao and calling ClockDaoImpl's static updateRingTone. The option array is read by
 * index, so it needs at least two entries: entry 1 is passed twice and entry 0 once.
 */
package com.torvonix.android.zdclock.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.a.a.UpgradeMigration;
import com.torvonix.android.zdclock.dao.ClockDaoImpl;
import com.torvonix.android.zdclock.util.SoundResources;

public class Version30Upgrade implements UpgradeMigration {

    @Override
    public int getVersion() {
        return 30;
    }

    @Override
    public void migrate(BaseDao dao, SQLiteDatabase db, Context ctx) {
        final String[] toneOpt = SoundResources.getAlarmSoundOption(ctx);
        ClockDaoImpl.updateRingTone(db, toneOpt[1], toneOpt[1], toneOpt[0]);
    }
}
