/*
 * Persists ringtone and alarm-behaviour settings per template type in the media_settings table,
 * mapping each row to a Ringtone2. Writes are keyed by template_type rather than _id: saveTemplate
 * checks whether a row of the object's type exists and then updates or inserts it, so the seeding
 * helpers can run again without duplicating a type. onCreate builds the table and then seeds it
 * through those helpers in a fixed order. getTemplate and updateSetting use the DAO's own
 * database, while the other public methods work on the database passed in.
 */
package com.torvonix.android.zdclock.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.SettingDao;
import com.torvonix.android.zdclock.a.ZdclockSchema;
import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.migration.Version36Upgrade;
import com.torvonix.android.zdclock.migration.Version37Upgrade;
import com.torvonix.android.zdclock.migration.Version6Upgrade;
import com.torvonix.android.zdclock.migration.Version7Upgrade;
import com.torvonix.android.zdclock.migration.ClockLocationPatcher;
import com.torvonix.android.zdclock.migration.ClockSettingsPatcher;
import com.torvonix.android.zdclock.migration.ClockTableCleanupPatcher;
import com.torvonix.android.zdclock.f.Ringtone2;
import com.torvonix.android.zdclock.util.SoundResources;

import java.util.HashMap;
import java.util.Map;

public class MediaSettingsDao extends BaseDao implements SettingDao {

    /**
     * Passes the table name and shared schema to BaseDao, then registers the upgrade classes as
     * one chain, each addUpgradeClass call returning the object the next call is made on.
     */
    public MediaSettingsDao(Context ctx) {
        super("media_settings", ctx, ZdclockSchema.getInstance());
        
        addUpgradeClass(Version6Upgrade.class).
            addUpgradeClass(Version7Upgrade.class).
            addUpgradeClass(ClockLocationPatcher.class).
            addUpgradeClass(ClockSettingsPatcher.class).
            addUpgradeClass(ClockTableCleanupPatcher.class).
                addUpgradeClass(Version36Upgrade.class).
                addUpgradeClass(Version37Upgrade.class);
    }

    /**
     * Rewrites name and path on every row whose ring_tone_path equals the old path, whatever its
     * template type, and leaves the other columns alone; being static it needs only a database
     * handle, not a DAO instance.
     */
    public static void updateRingtone(SQLiteDatabase db, String oldRingTonePath, String newRingTonePath, String newRingtoneName) {
		ContentValues values = new ContentValues();
		values.put("ring_tone_name", newRingtoneName);
		values.put("ring_tone_path", newRingTonePath);
		db.update("media_settings", values, "ring_tone_path=?", new String[] { oldRingTonePath });
	}

    /**
     * Copies every setting except template_type and _id onto the rows of the object's type;
     * returns false for a null object or when no row matched, so a missing type is never created
     * here.
     */
    private boolean updateTemplate(SQLiteDatabase db, Ringtone2 mediaSettings) {
        boolean ret = false;
        if (mediaSettings != null) {
            ContentValues values = new ContentValues();
            values.put("is_vibrate", mediaSettings.isVibrate() ? 1 : 0);
            values.put("is_cresc", mediaSettings.isCresc() ? 1 : 0);
            values.put("is_silent_ring", mediaSettings.isSilentRing() ? 1 : 0);
            values.put("duration", mediaSettings.getDuration());
            values.put("volume_value", mediaSettings.getVolumeValue());
            values.put("ring_tone_path", mediaSettings.getRingtonePath());
            values.put("ring_tone_name", mediaSettings.getRingtoneName());
            // Compared with 1 or more because onCreate declares no unique constraint on
            // template_type, so every row of that type is rewritten.
            if (1 <= db.update(getTableName(), values, "template_type=?", new String[] { toStr(mediaSettings.getTid()) })) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Upsert by template type; the template must be non-null because getTid is read before either
     * branch, and the branch results are dropped.
     */
    private void saveTemplate(SQLiteDatabase db, Ringtone2 template) {
        if (exists(db, "template_type=?", new String[] { toStr(template.getTid()) })) {
            updateTemplate(db, template);
        } else {
            insertTemplate(db, template);
        }
    }

    /**
     * Unlike updateTemplate this also writes template_type, so the new row can later be found by
     * type.
     */
    private boolean insertTemplate(SQLiteDatabase db, Ringtone2 mediaSettings) {
        boolean ret = false;
        if (mediaSettings != null) {
            ContentValues values = new ContentValues();
            values.put("is_vibrate", mediaSettings.isVibrate() ? 1 : 0);
            values.put("is_cresc", mediaSettings.isCresc() ? 1 : 0);
            values.put("is_silent_ring", mediaSettings.isSilentRing() ? 1 : 0);
            values.put("duration", mediaSettings.getDuration());
            values.put("template_type", mediaSettings.getTid());
            values.put("volume_value", mediaSettings.getVolumeValue());
            values.put("ring_tone_path", mediaSettings.getRingtonePath());
            values.put("ring_tone_name", mediaSettings.getRingtoneName());
            long newId = insertRowInDb(db, values);
            // On success the generated row id is stored on the object; an id of zero or less
            // leaves the object as it was and returns false.
            if (newId > 0) {
                mediaSettings.setId(newId);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Flag columns count as true only when they hold exactly 1, so any other stored value reads as
     * false.
     */
    @Override
    protected final Object mapRow(Cursor cursor) {
    	Ringtone2 mediaSettings = new Ringtone2();
        mediaSettings.setId(cursor.getLong(cursor.getColumnIndex("_id")));
		mediaSettings.setTid(cursor.getInt(cursor.getColumnIndex("template_type")));
		mediaSettings.setCresc(cursor.getInt(cursor.getColumnIndex("is_cresc")) == 1);
		mediaSettings.setSilentRing(cursor.getInt(cursor.getColumnIndex("is_silent_ring")) == 1);
		mediaSettings.setVibrate(cursor.getInt(cursor.getColumnIndex("is_vibrate")) == 1);
		mediaSettings.setVolumeValue(cursor.getInt(cursor.getColumnIndex("volume_value")));
		mediaSettings.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));
		mediaSettings.setRingtonePath(cursor.getString(cursor.getColumnIndex("ring_tone_path")));
		mediaSettings.setRingtoneName(cursor.getString(cursor.getColumnIndex("ring_tone_name")));
        return mediaSettings;
    }

	/**
	 * Builds, without storing, the type 22 template: duration -1, volume 50, all three flags off
	 * and the default sound URI; no ringtone name is set.
	 */
	@Override
	public final Ringtone2 createDefaultTemplate() {
		Ringtone2 templates = new Ringtone2();
		templates.setTid(22);
		templates.setDuration(-1L);
		templates.setVolumeValue(50);
		templates.setCresc(false);
		templates.setSilentRing(false);
		templates.setVibrate(false);
		templates.setRingtonePath(SoundResources.getDefaultSoundUri(getContext()));
		return templates;
	}

	@Override
	public final Ringtone2 getTemplate(int type) {
		return queryTemplate(getDatabase(), type);
	}
	
	public final Ringtone2 queryTemplate(SQLiteDatabase db, int type) {
	    return (Ringtone2) queryFirst(db, ALL_COLUMNS, "template_type=?", new String[] { toStr(type) });
	}

	/**
	 * Upserts type 28 with the drink sound, passing false for both boolean constructor arguments
	 * where insertBuiltinTemplates passes true.
	 */
	public final void saveBuiltinTemplate(SQLiteDatabase db) {
		String[] paths = SoundResources.getDrinkSoundOption(getContext());
		saveTemplate(db, new Ringtone2(28, false, false, -1L, paths[0], paths[1]));
	}

	/**
	 * The table must exist before the seeding calls; when every insert succeeds, types -1, 22, 11,
	 * 16, 28, 1, 2, 26, 9 and 10 end up with one row each.
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("_id", "INTEGER PRIMARY KEY");
		fields.put("duration", "LONG");
		fields.put("is_vibrate", "INT");
		fields.put("is_cresc", "INT");
		fields.put("volume_value", "INT");
		fields.put("is_silent_ring", "INT");
		fields.put("template_type", "INT");
		fields.put("ring_tone_path", "TEXT");
		fields.put("ring_tone_name", "TEXT");

		createTable(db, fields);
		
		insertDefaultTemplate(db);
		// Type 22 goes through insertTemplate, not saveTemplate, so there is no existence check
		// for it here.
		insertTemplate(db, createDefaultTemplate());
		insertFallbackTemplates(db);
		insertBuiltinTemplates(db);
	}

	/**
	 * One object is reused and only its type changes between calls, so types 28, 1, 2, 26, 9 and
	 * 10 get identical settings; the id an insert sets on the object is never written by either
	 * branch, so it does not carry over between rows.
	 */
	public final void insertBuiltinTemplates(SQLiteDatabase db) {
		String[] paths = SoundResources.getDrinkSoundOption(getContext());
		Ringtone2 mediaSettings = new Ringtone2(28, true, true, -1L, paths[0], paths[1]);
		saveTemplate(db, mediaSettings);

		mediaSettings.setTid(1);
		saveTemplate(db, mediaSettings);

		mediaSettings.setTid(2);
		saveTemplate(db, mediaSettings);

		mediaSettings.setTid(26);
		saveTemplate(db, mediaSettings);

		mediaSettings.setTid(9);
		saveTemplate(db, mediaSettings);

		mediaSettings.setTid(10);
		saveTemplate(db, mediaSettings);
	}

	/**
	 * Seeds types 11 and 16 with the get-up sound and 0 as the fourth constructor argument, where
	 * most other seeds pass -1L.
	 */
	public final void insertFallbackTemplates(SQLiteDatabase db) {
		String[] paths = SoundResources.getGetupSoundOption(getContext());
		Ringtone2 temp = new Ringtone2(11, true, true, 0, paths[0], paths[1]);
		saveTemplate(db, temp);
		temp.setTid(16);
		saveTemplate(db, temp);
	}

	public final void insertDefaultTemplate(SQLiteDatabase db) {
		String[] paths = SoundResources.getAlarmSoundOption(getContext());
 		Ringtone2 templates = new Ringtone2(-1, true, true, -1L, paths[0], paths[1]);
		saveTemplate(db, templates);
	}
	
	/**
	 * Only vibrate, crescendo, silent-ring and duration are overwritten, so ringtone path, name
	 * and volume survive, and the template's null paths are never put into the values.
	 */
	public final void resetTemplatesExceptSpecial(SQLiteDatabase db) {
 		Ringtone2 templates = new Ringtone2(-1, true, true, -1L, null, null);

 		ContentValues values = new ContentValues();
 		values.put("is_vibrate", templates.isVibrate() ? 1 : 0);
		values.put("is_cresc", templates.isCresc() ? 1 : 0);
		values.put("duration", templates.getDuration());
		values.put("is_silent_ring", templates.isSilentRing() ? 1 : 0);

		// Templates 11, 16 and 22 keep their own settings
		db.update(getTableName(), values, "template_type not in (" +
				toStr(11) + ","+
				toStr(16) + "," +
				toStr(22) + ")", null);
	}
	
	/**
	 * Upserts type 11 alone with the values insertFallbackTemplates gives it, leaving type 16
	 * untouched.
	 */
	public final void insertSpecialTemplate(SQLiteDatabase db) {
		String[] paths = SoundResources.getGetupSoundOption(getContext());
		Ringtone2 mediaSettings = new Ringtone2(11, true, true, 0, paths[0], paths[1]);
		saveTemplate(db, mediaSettings);
	}

	/**
	 * Upserts type 29 with the alarm sound and a duration of 60000L instead of the -1L most seeds
	 * use.
	 */
	public final void insertSnoozeTemplate(SQLiteDatabase db) {
		String[] paths = SoundResources.getAlarmSoundOption(getContext());
		Ringtone2 mediaSettings = new Ringtone2(29, false, true, 60000L, paths[0], paths[1]);
		saveTemplate(db, mediaSettings);
	}

	/**
	 * Updates by the object's template type; returns false when no row of that type exists and
	 * does not insert one.
	 */
	public final boolean updateSetting(Ringtone2 templates) {
		return updateTemplate(getDatabase(), templates);
	}
}
