/*
 * Saves snapshots of alarms into "history_clock" and rebuilds them as AlarmRecord objects.
 * insertRecord flattens a record, its Alarm and that Alarm's Ringtone2 into one row. mapRow
 * reverses this, creating a fresh Alarm and Ringtone2 and attaching them to the record. The column
 * names used by both methods must match those declared in onCreate. The constructor registers two
 * upgrade patchers for this table.
 */
package com.torvonix.android.zdclock.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvonix.android.zdclock.a.ShiftDao;
import com.torvonix.android.zdclock.a.ZdclockSchema;
import com.torvonix.android.zdclock.a.a.BaseDao;
import com.torvonix.android.zdclock.migration.ClockHoldColumnsAltPatcher;
import com.torvonix.android.zdclock.migration.ClockTableRebuildAltPatcher38;
import com.torvonix.android.zdclock.f.Alarm;
import com.torvonix.android.zdclock.f.AlarmRecord;
import com.torvonix.android.zdclock.f.Ringtone2;
import com.torvonix.android.zdclock.logic.impl.IdListUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * history clock info
 * 
 */
public class HistoryClockDao extends BaseDao implements ShiftDao {

	/**
	 * The constructor reads this name, so whatever value it holds when an instance is built
	 * decides which table that instance uses.
	 */
	public static String TABLE_NAME = "history_clock";

	public HistoryClockDao(Context context) {
		super(TABLE_NAME, context, ZdclockSchema.getInstance());

		/*********************************
		 * patches aggregated here
		 *********************************/
		addUpgradeClass(ClockTableRebuildAltPatcher38.class).addUpgradeClass(
				ClockHoldColumnsAltPatcher.class);
		/*********************************/
	}

	@Override
	protected final Object mapRow(Cursor cursor) {
		// The row id and creation time come from the record's own columns; the background-image
		// column is read twice, into the record text and into the alarm text content.
		AlarmRecord newInstance = AlarmRecord.create();
		newInstance.setSerial(getLong(cursor,
				"histroy_clock_id"));
		newInstance.setTime(getLong(cursor,
				"histroy_clock_create_time"));
		newInstance.setText(getString(cursor,
				"histroy_clock_background_img_url"));

		Alarm clock = new Alarm();
		newInstance.setAlarm(clock);
		clock.setTextContent(getString(cursor,
				"histroy_clock_background_img_url"));

		Ringtone2 settings = new Ringtone2();
		// Flag columns hold 1 or 0; any stored value other than 1 becomes false.
		settings.setVibrate(getInt(cursor,
				"is_vibrate") == 1);
		settings.setCresc(getInt(cursor, "is_cresc") == 1);
		settings.setSilentRing(getInt(cursor,
				"is_silent_ring") == 1);
		settings.setDuration(getLong(cursor, "duration"));
		settings.setVolumeValue(getInt(cursor,
				"volume_value"));
		settings.setRingtonePath(getString(cursor,
				"ring_tone_path"));
		settings.setRingtoneName(getString(cursor,
				"ring_tone_name"));

		clock.setRingtone(settings);

		clock.setServerId(cursor.getLong(cursor
				.getColumnIndex("create_time")));
		clock.setBaseTime(cursor.getLong(cursor
				.getColumnIndex("alarm_time")));
		clock.setNextTime(cursor.getLong(cursor
				.getColumnIndex("next_alarm_time")));
		clock.setGap(cursor.getLong(cursor
				.getColumnIndex("pre_time")));
		clock.setRepeatMode(cursor.getInt(cursor
				.getColumnIndex("template_type")));
		clock.setVisible(cursor.getInt(cursor
				.getColumnIndex("is_enabled")) == 1);
		// loop_gap_value holds the week days as text joined by IdListUtil.joinIds in insertRecord
		// and split again by parseIds here, so both must use the same format.
		clock.setWeekDays(IdListUtil.parseIds(cursor.getString(cursor
				.getColumnIndex("loop_gap_value"))));
		clock.setRepeatType(cursor.getInt(cursor
				.getColumnIndex("loop_type")));
		clock.setDateText(cursor.getString(cursor
				.getColumnIndex("lunar")));
		clock.setLabel(cursor.getString(cursor
				.getColumnIndex("note")));
		clock.setTime(cursor.getLong(cursor
				.getColumnIndex("delay_time")));
		clock.setLastAlarmTime(cursor.getLong(cursor
				.getColumnIndex("on_time")));
		clock.setInterval(cursor.getInt(cursor
				.getColumnIndex("delay_count")));
		// The offset is read from last_delay_type, which insertRecord always writes as -1, so a
		// record read back from this table has offset -1 whatever the Alarm held before saving.
		clock.setOffset(cursor.getInt(cursor
				.getColumnIndex("last_delay_type")));
		clock.setRepeatInterval(cursor.getInt(cursor
				.getColumnIndex("loop_size")));
		clock.setSound(cursor.getInt(cursor
				.getColumnIndex("is_create_history")) == 1);
		clock.setName(cursor.getString(cursor
				.getColumnIndex("title")));
		clock.setEndTime(cursor.getLong(cursor
				.getColumnIndex("end_time")));
		clock.setTimeText(cursor.getString(cursor
				.getColumnIndex("end_time_lunar")));
		clock.setPriority(cursor.getInt(cursor
				.getColumnIndex("max_delay_count")));
		clock.setProgress(cursor.getInt(cursor
				.getColumnIndex("alarm_style")));
		clock.setFinished(cursor.getInt(cursor
				.getColumnIndex("security")) == 1);
		clock.setDescription(cursor.getString(cursor
				.getColumnIndex("icon_url")));
		clock.setKey(cursor.getString(cursor
				.getColumnIndex("clock_uid")));
		clock.setLastModified(cursor.getLong(cursor
				.getColumnIndex("update_time")));
		clock.setStatus(cursor.getInt(cursor
				.getColumnIndex("status")));
		clock.setNextTrigger(cursor.getLong(cursor
				.getColumnIndex("server_update_time")));
		clock.setActive(cursor.getInt(cursor
				.getColumnIndex("is_hold")) == 1);
		return newInstance;
	}

	@Override
	public final boolean insertRecord(AlarmRecord record) {
		// The record and its Alarm must not be null, since both are dereferenced without checks.
		// histroy_clock_id is never put, so SQLite assigns it as the INTEGER PRIMARY KEY.
		final ContentValues values = new ContentValues();

		values.put("histroy_clock_create_time", record.getTime());
		values.put("histroy_clock_background_img_url", record.getText());

		Alarm clock = record.getAlarm();
		values.put("create_time", clock.getServerId());
		values.put("next_alarm_time",
				clock.getNextTime());
		values.put("alarm_time", clock.getBaseTime());
		values.put("pre_time", clock.getGap());
		values.put("template_type", clock.getRepeatMode());
		values.put("is_enabled", (clock.isVisible() ? 1 : 0));
		values.put("loop_type", clock.getRepeatType());
		values.put("loop_gap_value",
				IdListUtil.joinIds(clock.getWeekDays()));
		values.put("note", clock.getLabel());
		values.put("lunar", clock.getDateText());
		values.put("title", clock.getName());

		// Ringtone columns are written only when the alarm has a Ringtone2; otherwise they are
		// left out of the insert, and mapRow still reads them into a new Ringtone2.
		if (clock.getRingtone() != null) {
			Ringtone2 ring = clock.getRingtone();
			values.put("is_vibrate", (ring.isVibrate() ? 1 : 0));
			values.put("is_cresc", (ring.isCresc() ? 1 : 0));
			values.put("is_silent_ring",
					(ring.isSilentRing() ? 1 : 0));
			values.put("duration", ring.getDuration());
			values.put("volume_value", ring.getVolumeValue());
			values.put("ring_tone_path", ring.getRingtonePath());
			values.put("ring_tone_name", ring.getRingtoneName());
		}

		// icon_path is stored from the legacy name, but mapRow never reads it back.
		values.put("icon_path", clock.getLegacyName());
		values.put("delay_time", clock.getTime());
		values.put("on_time", clock.getLastAlarmTime());
		values.put("last_delay_type", -1);
		values.put("delay_count", clock.getInterval());
		values.put("loop_size", clock.getRepeatInterval());
		values.put("is_create_history", clock.isSound() ? 1 : 0);
		values.put("end_time", clock.getEndTime());
		values.put("end_time_lunar", clock.getTimeText());
		values.put("max_delay_count", clock.getPriority());
		values.put("alarm_style", clock.getProgress());
		values.put("security", (clock.isFinished() ? 1 : 0));
		values.put("icon_url", clock.getDescription());
		values.put("clock_uid", clock.getKey());
		values.put("update_time", clock.getLastModified());
		values.put("status", clock.getStatus());
		values.put("server_update_time", clock.getNextTrigger());
		values.put("is_hold", (clock.isActive() ? 1 : 0));

		// Returns true only when insertRow reports a positive value.
		return insertRow(values) > 0;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// Every key read in mapRow or written in insertRecord appears in this map, so adding a
		// field means adding its column here and in both of those methods.
		Map<String, String> cols = new HashMap<String, String>();
		cols.put("histroy_clock_id", "INTEGER PRIMARY KEY");
		cols.put("histroy_clock_create_time", "LONG");
		cols.put("histroy_clock_background_img_url", "TEXT");

		cols.put("create_time", "LONG");
		cols.put("alarm_time", "LONG");
		cols.put("next_alarm_time", "LONG");
		cols.put("pre_time", "LONG");
		cols.put("template_type", "INT");
		cols.put("is_enabled", "INT");
		cols.put("loop_type", "INT");
		cols.put("loop_gap_value", "INT");
		cols.put("note", "TEXT");
		cols.put("lunar", "TEXT");
		cols.put("is_vibrate", "INT");
		cols.put("ring_tone_path", "TEXT");
		cols.put("ring_tone_name", "TEXT");
		cols.put("icon_path", "TEXT");
		cols.put("delay_time", "LONG");
		cols.put("on_time", "LONG");
		cols.put("delay_count", "INT");
		cols.put("last_delay_type", "INT");
		cols.put("loop_size", "INT");
		cols.put("is_create_history", "INT");
		cols.put("is_cresc", "INT");
		cols.put("duration", "LONG");
		cols.put("is_silent_ring", "INT");
		cols.put("volume_value", "INT");
		cols.put("title", "TEXT");

		cols.put("end_time", "LONG");
		cols.put("end_time_lunar", "TEXT");
		cols.put("max_delay_count", "INT");
		cols.put("alarm_style", "INT");
		cols.put("security", "INT");
		cols.put("icon_url", "TEXT");
		cols.put("clock_uid", "TEXT");
		cols.put("update_time", "LONG");
		cols.put("status", "INT");
		cols.put("server_update_time", "LONG");
		cols.put("is_hold", "INT");

		super.createTable(db, cols);
	}

}
