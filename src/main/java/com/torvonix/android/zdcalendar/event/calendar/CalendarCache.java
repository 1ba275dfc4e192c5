/*
 * Stores calendar records in the "calendars" table through CalendarTable and keeps a fixed-uid
 * binding record in step with them. Writes go through insertCalendar and updateCalendar, which
 * match rows by uid. When asked to schedule, they zero update_time and start an UpdateTimeThread
 * that later stamps zeroed rows with server time. needsSync reads the same column against the
 * stored server time, so a zero update_time marks a change as pending.
 */
package com.torvonix.android.zdcalendar.event.calendar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.settings.ServerKeys;
import com.torvonix.android.zdcalendar.util.CalendarUtils2;
import com.torvonix.android.zdclock.prefs.SettingsStore;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public final class CalendarCache {
	public static final String[] columns = DbTable.ALL_COLUMNS;

	/**
	 * Event store, used only by toggleStatus to delete or reassign a calendar's events.
	 */
	private EventDao bindings;
	/**
	 * Package-visible so UpdateTimeThread can write through the same table; its context also feeds
	 * scheduleSync and needsSync.
	 */
	DbTable table;

	public CalendarCache(Context context) {
		bindings = EventQueryFactory.getReminderSource(context);

		table = new CalendarTable(this, context, "calendars");
	}

	/**
	 * A positive id means the row is updated by uid, and any other id means insert. Neither path
	 * schedules a sync.
	 */
	private void saveCalendars(Collection calendars) {
		Iterator i$ = calendars.iterator();

		while (i$.hasNext()) {
			ZCalendar calendar = (ZCalendar) i$.next();
			if (calendar.id > 0L)
				updateCalendar(calendar, false);
			else
				insertCalendar(calendar, false);
		}
	}

	/**
	 * Assigns a server key when uid is empty and always overwrites createTime. It then stores the
	 * table's returned row id in id, which is -1 if the insert failed.
	 */
	private boolean insertCalendar(ZCalendar zCalendar, boolean sched) {
		if (TextUtils.isEmpty(zCalendar.uid))
			zCalendar.uid = ServerKeys.getKey();
		zCalendar.createTime = System.currentTimeMillis();
		boolean result = (zCalendar.id = table
				.insert(toContentValues(zCalendar))) != -1L;
		if ((result) && (sched))
			scheduleSync();
		return result;
	}

	private boolean updateCalendar(ZCalendar zCalendar, boolean sched) {
		// With sched, the zero update_time is written into the row, marking it for needsSync and
		// for the thread that scheduleSync starts.
		if (sched)
			zCalendar.updateTime = 0L;
		// Matches on uid, not id, so a record whose uid has no row updates nothing and returns
		// false.
		boolean result = table.update(
				"calendars",
				toContentValues(zCalendar),
				"calendar_uid=?",
				new String[] { zCalendar.uid }) > 0;
		if ((result) && (sched))
			scheduleSync();
		return result;
	}

	/**
	 * Writes every field except the row id. Booleans become 1 or 0, which CalendarTable.readRow
	 * turns back by comparing with 1.
	 */
	private static ContentValues toContentValues(ZCalendar zCalendar) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("calendar_uid", zCalendar.uid);
		contentValues.put("calendar_status", zCalendar.status);
		contentValues.put("calendar_order", zCalendar.order);
		contentValues.put("update_time", zCalendar.updateTime);
		contentValues.put("create_time", zCalendar.createTime);
		contentValues.put("calendar_color", zCalendar.color);
		contentValues.put("show_lunar",
				zCalendar.showLunar ? 1 : 0);
		contentValues.put("show_festival",
				zCalendar.showFestival ? 1 : 0);
		contentValues.put("show_workday",
				zCalendar.showWorkday ? 1 : 0);
		contentValues.put("calendar_type", zCalendar.type);
		contentValues.put("calendar_category", zCalendar.category);
		contentValues.put("calendar_name", zCalendar.name);
		contentValues.put("calendar_origin", zCalendar.origin);
		contentValues.put("icon_url", zCalendar.iconUrl);
		contentValues.put("bg_url", zCalendar.bgUrl);
		contentValues.put("calendar_description", zCalendar.description);
		contentValues.put("calendar_setting", zCalendar.getSetting());
		contentValues.put("third_party_calendars",
				zCalendar.getThirdPartyCalendars());
		return contentValues;
	}

	/**
	 * Acts only with a non-empty session id. The thread runs asynchronously, so callers return
	 * before rows are stamped.
	 */
	private void scheduleSync() {
		String sessionId = SettingsStore.getInstance(table.context)
				.getSessionId();
		if (!TextUtils.isEmpty(sessionId))
			new UpdateTimeThread(this).start();
	}

	/**
	 * Category 6 is always excluded. A null or empty status list adds no status filter, so
	 * listByStatus() returns every other category, ordered by calendar_order.
	 */
	public final List<ZCalendar> listByStatus(int... status) {
		StringBuilder clause = new StringBuilder();
		clause.append("calendar_category != 6");

		if ((status != null) && (status.length != 0)) {
			clause.append(" AND ");
			clause.append(DbTable.buildInClauseInts("calendar_status", status));
		}

		return table.queryList(columns, clause.toString(),
				"calendar_order ASC");
	}

	/**
	 * There is no order clause, so rows come back in the database's order.
	 */
	public final List<ZCalendar> listByUid(String... uids) {
		String clause = DbTable.buildInClauseStrings("calendar_uid", uids);
		return table.queryList(columns, clause, null);
	}

	public final void deleteNonSpecial() {
		table.deleteWhere("calendar_category!=5", null);
	}

	public final void saveFromContext(Context context, boolean toDevice) {
		saveCalendars(CalendarUtils2.getCalendarList(context, toDevice));
	}

	/**
	 * Saves run before removals, so a calendar present in both lists ends up deleted. Removal is
	 * by uid and leaves events and the binding list untouched.
	 */
	public final void replaceCalendars(List calendars, List removeCalendars) {
		if ((calendars != null) && (!calendars.isEmpty())) {
			saveCalendars(calendars);
		}

		if ((removeCalendars != null) && (!removeCalendars.isEmpty())) {
			Iterator i$ = removeCalendars.iterator();
			while (i$.hasNext()) {
				ZCalendar calendar = (ZCalendar) i$.next();
				removeByUid(calendar.uid);
			}
		}
	}

	/**
	 * The insert itself schedules nothing. bindUid schedules a sync when the uid is new to the
	 * list, and another is scheduled here after any successful insert.
	 */
	public final boolean addCalendar(ZCalendar zCalendar) {
		boolean result = insertCalendar(zCalendar, false);
		if (result) {
			bindUid(zCalendar.uid);
			scheduleSync();
		}
		return result;
	}

	public final boolean removeByUid(String uid) {
		int rnf = table.deleteWhere("calendar_uid=?", new String[] { uid });

		return rnf > 0;
	}

	public final boolean updateTime(String uid, long updateTime) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("update_time", updateTime);

		boolean result = table.update("calendars", contentValues,
				"calendar_uid=?", new String[] { uid }) > 0;

		return result;
	}

	/**
	 * Returns two flags: whether the calendar row was updated, and whether any events were deleted
	 * (value true) or moved to the fixed binding uid (value false). Event work and the
	 * binding-list edit happen only when the row update matched.
	 */
	public final Boolean[] toggleStatus(
			ZCalendar zCalendar, boolean value) {
		table.getDatabase().beginTransaction();
		Boolean[] result = { Boolean.valueOf(false), Boolean.valueOf(false) };
		try {
			ContentValues cv = new ContentValues();
			// Type 1 gets status 3 and other types get status 1; update_time 0 marks the row as
			// changed.
			if (zCalendar.type == 1) {
				cv.put("calendar_status", Integer
						.valueOf(3));
			} else
				cv.put("calendar_status", Integer
						.valueOf(1));
			cv.put("update_time", Integer.valueOf(0));
			result[0] = (table.getDatabase().update("calendars", cv,
					"calendar_uid=?", new String[] { zCalendar.uid }) > 0);
			if (result[0]) {
				if (value) {
					// Google calendars use their own deletion call; others delete events by
					// calendar uid.
					if (CalendarUtils2.isGoogleCalendar(zCalendar)) {
						result[1] = (bindings
								.deleteGoogleCalendarEvents(zCalendar) > 0);
					} else {
						result[1] = (bindings
								.deleteByCalendarUid(zCalendar.uid,  false) > 0);
					}
				} else {
					result[1] = (bindings.renameCalendarUid(
							"000000000000000000000000000000c00", zCalendar.uid) > 0);
				}
				String removeUid = zCalendar.uid;

				// the calendar with this fixed uid keeps the list of bound calendar uids
				ZCalendar pb = findByUid("000000000000000000000000000000c00");
				Set bindUids = CalendarUtils2.getBindUids(pb);
				if (bindUids.contains(removeUid)) {
					bindUids.remove(removeUid);
					pb.setJsonArray("bind_uid",
							new JSONArray(bindUids));
					// Saved with sched true, which zeroes its update_time and starts a sync thread
					// while the transaction is still open.
					this.updateCalendar(pb, true);
				}
			}
			table.getDatabase().setTransactionSuccessful();
		} finally {
			table.getDatabase().endTransaction();
		}

		// Reached after the transaction ends, even when no row matched.
		scheduleSync();
		return result;
	}

	public final ZCalendar findByUid(String uid) {
		return (ZCalendar) table.queryFirstRow(columns, "calendar_uid=?",
				new String[] { uid });
	}

	public final List<ZCalendar> listNonSystem() {
		return table.queryList(columns, "calendar_category != 5",
				"calendar_order ASC");
	}

	public final boolean updateCalendarRecord(ZCalendar calendar) {
		return updateCalendar(calendar, true);
	}

	/**
	 * Collects colors of calendars whose status is 0 or 2. With no rows the result is the
	 * immutable empty set.
	 */
	public final Set<Integer> listColors() {
		String clause = DbTable.buildInClauseInts("calendar_status", new int[] {
				0, 2 });
		Cursor cursor = table.queryRaw(new String[] { "calendar_color" },
				clause, null);

		// Duplicate colors collapse in the set, and the cursor is closed on both the empty and the
		// filled path.
		Set colors;
		if ((cursor == null) || (cursor.getCount() <= 0)) {
			if (cursor != null)
				cursor.close();
			colors = Collections.emptySet();
		} else {
			colors = new HashSet();
			try {
				while (cursor.moveToNext())
					colors.add(Integer.valueOf(cursor.getInt(0)));
			} finally {
				cursor.close();
			}
		}

		return colors;
	}

	/**
	 * Unlike saveCalendars, this chooses by whether the uid already exists, and both paths
	 * schedule a sync.
	 */
	public final void saveCalendar(ZCalendar record) {
		if (existsByUid(record.uid))
			updateCalendar(record, true);
		else
			insertCalendar(record, true);
	}

	public final void bindUid(String zCalendarUid) {
		ZCalendar zCalendar = findByUid("000000000000000000000000000000c00");
		Set bindUids = CalendarUtils2.getBindUids(zCalendar);
		// add returns false for a uid that is already bound, so a duplicate causes no write and no
		// sync.
		if (bindUids.add(zCalendarUid)) {
			zCalendar.setJsonArray("bind_uid", new JSONArray(
					bindUids));
			updateCalendar(zCalendar, true);
		}
	}

	/**
	 * Combines buildInClause over categories 6 and 5, with the false flag, and status 0.
	 * listSelectable uses the same form with category 2 added.
	 */
	public final List<ZCalendar> listActive() {
		String clause = DbTable.buildInClause("calendar_category",
				false, new int[] { 6, 5 })
				+ " AND calendar_status=0";
		return table.queryList(columns, clause, "calendar_order ASC");
	}

	public final boolean existsByUid(String uid) {
		return table.exists("calendar_uid=?", new String[] { uid });
	}

	public final List<ZCalendar> listSelectable() {
		String clause = DbTable.buildInClause("calendar_category",
				false, new int[] { 6, 2, 5 })
				+ " AND calendar_status=0";
		return table.queryList(columns, clause, "calendar_order ASC");
	}

	public final List<ZCalendar> listByUidPrefix(String uidPrefix) {
		StringBuilder sb = new StringBuilder();
		// Single quotes in the prefix are doubled so it stays one SQL literal, e.g. a'b gives LIKE
		// 'a''b%'. A null prefix becomes the text null, and % or _ inside the prefix still act as
		// wildcards.
		sb.append("calendar_category=6").append(" AND calendar_uid LIKE \'")
				.append(String.valueOf(uidPrefix).replace("'", "''")).append("%\'");
		return table.queryList(columns, sb.toString(), null);
	}

	public final List<ZCalendar> listFiltered() {
		String clause = "calendar_status=0 AND "
				+ DbTable.buildInClause("calendar_category", false, new int[] {
						1, 6 });
		return table.queryList(columns, clause, "calendar_order ASC");
	}

	public final List<ZCalendar> listRemoteCalendars() {
		return table.queryList(columns, "calendar_category=6",
				"calendar_order ASC");
	}

	/**
	 * With no stored server time (0 or less), it always returns true. Otherwise a row counts when
	 * it changed after that time or carries a zero or negative update_time. For example, server
	 * time 1000 and a row at 1200 gives true.
	 */
	public final boolean needsSync() {
		boolean result;
		long lastSyncTime = SettingsStore.getInstance(
				table.context).getServerTime();
		if (lastSyncTime > 0L) {
			result = table.count2(
					"update_time>? OR update_time<=0",
					new String[] { DbTable.toStringOrNull(lastSyncTime) }) > 0;
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Keys only status 0 rows by uid. The query is ordered, but a HashMap keeps no order, and a
	 * repeated uid keeps the last row read.
	 */
	public final Map<String, ZCalendar> mapVisibleByUid() {
		Cursor cursor = table.getDatabase().query("calendars", columns,
				"calendar_status=0", null, null, null, "calendar_order ASC");

		Map result;
		if ((cursor == null) || (cursor.getCount() <= 0)) {
			if (cursor != null)
				cursor.close();
			result = Collections.emptyMap();
		} else {
			HashMap resultMap = new HashMap();
			cursor.moveToFirst();
			try {
				while (!cursor.isAfterLast()) {
					ZCalendar zCalendar = (ZCalendar) table.readRow(
							cursor, 0);
					resultMap.put(zCalendar.uid, zCalendar);
					cursor.moveToNext();
				}
			} finally {
				cursor.close();
			}
			result = resultMap;
		}

		return result;
	}

	public final List<ZCalendar> listSubCalendars() {
		String clause = "calendar_category=2 AND calendar_status=0";
		return table.queryList(columns, clause, "calendar_order ASC");
	}

}
