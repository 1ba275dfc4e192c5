/*
 * Stores calendar events as clock rows plus event_extras rows keyed by event_id, and answers
 * counts and lists over the join of both tables. Two DbTable views share that join: eventDb, which
 * getDatabase returns, maps rows to Event objects, while eventQuery maps them to Alarm objects
 * carrying the extras as a JSON item of type 12. Batches are upserted by clock_uid inside one
 * transaction in saveEvents; single events go through onEventChanged. Several changes finish with
 * scheduleSync, which may start TimestampUpdateThread, and saveAll and syncReminders ask
 * ClockManager to reapply alarms.
 */
package com.torvonix.android.zdcalendar.event.calendar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.event.caldav.CaldavSyncStore;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.CalendarUtils2;
import com.torvonix.android.zdcalendar.util.TimeZoneUtil;
import com.torvonix.android.zdclock.a.DaoFactory;
import com.torvonix.android.zdclock.dao.ClockDaoImpl;
import com.torvonix.android.zdclock.f.Alarm;
import com.torvonix.android.zdclock.f.AlarmItem;
import com.torvonix.android.zdclock.logic.impl.ClockManager;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.prefs.SettingsStore;
import com.torvonix.android.common.utils.NetworkUtils;
import com.torvonix.android.zdcalendar.event.rule.EventConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class EventDao extends BaseEventHandler {
    ClockDaoImpl clockDao;
    /**
     * Same join as eventDb, but readRow yields Alarm objects; it also builds the template_type
     * clauses and gives saveEvents its transaction handle.
     */
    private DbTable eventQuery;
    /**
     * Maps rows to Event objects; getDatabase returns it, and its SQLiteDatabase runs the raw SQL
     * in this class.
     */
    private DbTable eventDb;

    public EventDao(Context context) {
        super(context);
        this.clockDao = (ClockDaoImpl)DaoFactory.getClockDao(context.getApplicationContext());
        // Both table strings are the join, so one where clause can mix clock columns such as
        // status or template_type with extras columns such as calendar_uid.
        this.eventDb = new EventCursorMapper(context, "event_extras INNER JOIN clock ON event_extras.event_id=clock._id");
        this.eventQuery = new EventCursorQuery(this, context, "event_extras INNER JOIN clock ON event_extras.event_id=clock._id");

    }

    /**
	 * 添加事件额外的信息
	 */
	private static ContentValues buildExtrasValues(AlarmItem item) {
        // Parses the item text as JSON and copies each present key onto an event_extras column;
        // the JSON key origin goes to the column event_origin. Empty text and unparsable JSON both
        // return null, and saveEvents treats null as a reason to abandon the batch.
        ContentValues ctv = null;
        if (!TextUtils.isEmpty(item.getText())) {
            ctv = new ContentValues();
            try {
                JSONObject object = new JSONObject(item.getText());
                // The sequence is the clock row id, which saveEvents sets on every item before
                // calling this.
                ctv.put("event_id", item.getSequence());
                if (!object.isNull("event_type")) {
                    ctv.put("event_type", Integer.valueOf(object.getInt("event_type")));
                }
                // A missing or null calendar_uid falls back to this fixed default, so every extras
                // row built here has a calendar_uid; resetCalendarUid writes the same value.
                String uid = "000000000000000000000000000000c00";
                if (!object.isNull("calendar_uid")) {
                    uid = object.getString("calendar_uid");
                }
                ctv.put("calendar_uid", uid);
                if (!object.isNull("account_name")) {
                    ctv.put("account_name", object.getString("account_name"));
                }
                if (!object.isNull("account_type")) {
                    ctv.put("account_type", object.getString("account_type"));
                }
                if (!object.isNull("start_time"))
                    ctv.put("start_time", Long.valueOf(object.getLong("start_time")));
                if (!object.isNull("id_in_origin"))
                    ctv.put("id_in_origin", object.getString("id_in_origin"));
                if (!object.isNull("origin")) {
                    ctv.put("event_origin", object.getString("origin"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return ctv;
    }

	/**
	 * 构造时间段查询，考虑到循环事件
	 * 注意，查询的时间段是半闭半开区间，start <= dates < end
	 * 
	 * @param start
	 *            起始时间
	 */
    protected static String buildAlarmTimeClause(long start, long end) {
        // loop_type 6 rows match when alarm_time lies in [start, end). Other rows match when
        // alarm_time is before end and end_time reaches start or is 0. end 0 drops both upper
        // bounds. Example: start=100, end=200 gives ((loop_type=6 AND alarm_time>=100 AND
        // alarm_time<200) OR (loop_type!=6 AND alarm_time<200 AND (end_time>=100 OR end_time=0))).
        StringBuilder where = new StringBuilder();
        where.append("((loop_type=6 AND alarm_time>=").append(start);
        if (end != 0) {
            where.append(" AND alarm_time<").append(end);
        }
        where.append(")");
        where.append(" OR (loop_type!=6");
        if (end != 0) {
            where.append(" AND alarm_time<").append(end);
        }
        where.append(" AND (end_time>=").append(start).append(" OR end_time=0)))");
        return where.toString();
    }

	private void scheduleSync() {
    	SettingsStore settings = SettingsStore.getInstance(getContext());
    	// The thread starts only when a session id is stored and the network is available;
    	// otherwise update_time stays as written.
    	if (settings.getSessionId() != null && NetworkUtils.isNetworkAvailable(getContext())) {
    		new TimestampUpdateThread(this).start();
        }
    }

	/**
	 * 保存所有事件
	 */
	private boolean saveEvents(List<Alarm> events) {
		// Null or empty input returns false before any transaction is opened.
		if (events == null || events.isEmpty()) {
			return false;
		}
		final String[] idQueryColumns = new String[] { "_id",
				"clock_uid" };
		final String[] tmpAlarmArgs = new String[1];
		String tmpItemTable = DaoFactory.getCategoryDao(getContext())
				.getTableName();
		SQLiteDatabase db = eventQuery.getDatabase();
		db.beginTransaction();
		try {
			// Maps each existing clock_uid to its local _id so each incoming Alarm can be matched
			// by getKey; when a clock_uid repeats, the last row read wins.
			Map<String, Long> localIdMap = new HashMap<String, Long>();
			Cursor c = db
					.query("clock", idQueryColumns, null,
							null, null, null, null);
			while (c.moveToNext()) {
				localIdMap.put(c.getString(1), c.getLong(0));
			}
			c.close();
			boolean updated = false;
			for (Alarm event : events) {
				Long _id = localIdMap.get(event.getKey());
				// A matched key updates that row in place; an unmatched key inserts a new row and
				// stores the generated id back on the Alarm.
				boolean update = _id != null && _id >= 0;
				event.setId(update ? _id : -1);
				ContentValues values = ClockDaoImpl.toContentValues(event);
				if (update) {
					tmpAlarmArgs[0] = _id.toString();
					db.update("clock", values,
							"_id=?", tmpAlarmArgs);
					// The child item rows and the extras row of an updated clock are deleted
					// first, then rebuilt below from the Alarm's current items.
					db.delete(tmpItemTable, "clock_id=?", tmpAlarmArgs);
					db.delete("event_extras", "event_id=?", tmpAlarmArgs);
					updated = true;
				} else {
					_id = db.insert("clock", null, values);
					event.setId(_id);
				}
				List<AlarmItem> items = event.getItems();
				if (items != null && !items.isEmpty()) {
					for (AlarmItem item : items) {
						item.setSequence(_id);
						// Type-12 items become an event_extras row via buildExtrasValues; any
						// other type becomes a category-table row with clock_id, type and value.
						if (item.getType() == 12) {
							ContentValues extrasValues = buildExtrasValues(item);
							// Returning here skips setTransactionSuccessful, so endTransaction in
							// the finally block rolls the transaction back.
							if (extrasValues != null)
								getDatabase().getDatabase().insert(
										"event_extras", null, extrasValues);
							else
								// 扩展信息无效，放弃整个事务
								return false;
						} else {
							values = new ContentValues();
							values.put("clock_id",
									Long.valueOf(item.getSequence()));
							values.put("type", Integer.valueOf(item.getType()));
							values.put("value", item.getText());
							db.insert(tmpItemTable, null, values);
						}
					}
				}
			}
			// Only batches that touched existing rows schedule the timestamp thread, while every
			// committed batch sets the local-server-diff flag.
			if (updated) scheduleSync();
			SettingsStore.getInstance(getContext()).markLocalServerDataDiff();
			db.setTransactionSuccessful();
			return true;
		} finally {
			db.endTransaction();
		}
	}

	private int countByCalendarUid(String calendarUid) {
		String[] whereArgs = { calendarUid };
		// Counts status 0 rows only; deleteByCalendarUid and renameCalendarUid return this count
		// and do nothing when it is 0.
		return getDatabase().count2("status=0 AND calendar_uid=?", whereArgs);
	}

	static String extrasToJson(Cursor cursor) {
		// Rebuilds from the current cursor row the JSON keys that buildExtrasValues reads, with
		// column event_origin under key origin; the cursor must already be positioned. Returns
		// null if JSONStringer throws.
		JSONStringer stringer = new JSONStringer();
		try {
			stringer.object();
			int columnIdx = cursor.getColumnIndex("calendar_uid");
			stringer.key("calendar_uid").value(cursor.getString(columnIdx));

			columnIdx = cursor.getColumnIndex("event_type");
			stringer.key("event_type").value(cursor.getInt(columnIdx));

			columnIdx = cursor.getColumnIndex("event_origin");
			stringer.key("origin").value(cursor.getString(columnIdx));

			columnIdx = cursor.getColumnIndex("id_in_origin");
			stringer.key("id_in_origin").value(cursor.getString(columnIdx));

			stringer.endObject();
			return stringer.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public final int countByEventType(SimpleDate startDate, int eventType) {
        // Counts status 0 rows of template 1003 with the given event_type and no origin whose
        // window reaches startDate. end 0 leaves the range open above, and a null startDate
        // becomes Long.MIN_VALUE, so the start bound excludes nothing.
        final int[] types = { 1003 };
        String where = eventQuery.buildInClauseInts("template_type", types) + " AND status=0";
        where += " AND event_type="+eventType;
        where += " AND (event_origin is null OR event_origin='')";
        long start = startDate == null ? Long.MIN_VALUE : startDate.toMillis();
        where += " AND " + buildAlarmTimeClause(start, 0);
        return getDatabase().count2(where, null);
	}

	@Override
	public final int countEvents(SimpleDate d1, SimpleDate d2) {
		// Uses the same window over templates 1003 and 1005; a null d2 becomes end 0, which
		// buildAlarmTimeClause treats as having no upper bound.
		final int[] missedEventTypes = { 1003,
				1005 };
		String where = eventQuery.buildInClauseInts("template_type",
				missedEventTypes) + " AND status=0";
		long start = d1 == null ? Long.MIN_VALUE : d1.toMillis();
		long end = d2 == null ? 0 : d2.toMillis();
		where += " AND " + buildAlarmTimeClause(start, end);
		return getDatabase().count2(where, null);
	}

	public final int deleteGoogleCalendarEvents(ZCalendar googleCalendar) {
		if (!CalendarUtils2.isGoogleCalendar(googleCalendar)) {
			throw new IllegalArgumentException("Argument is not google calendar");
		}
		// Uids bound to the Google calendar lose any uid that another calendar from listByStatus
		// also binds. Example: Google binds {a,b} and another calendar binds {b}, so only a is
		// removed. Each remaining uid loses its CalDAV collection and its events, and the per-uid
		// counts are summed.
		HashSet<String> uids = CalendarUtils2.getBindUids(googleCalendar);
		HashSet<String> uids2 = new HashSet<String>();
		for (ZCalendar cal : EventQueryFactory.getSettingsSource(getContext())
				.listByStatus()) {
			if (!googleCalendar.uid.equals(cal.uid)) {
				uids2.addAll(CalendarUtils2.getBindUids(cal));
			}
		}
        uids.removeAll(uids2);
		int deleted = 0;
		if (!uids.isEmpty()) {
			CaldavSyncStore caldavHandler = CaldavSyncStore
					.getInstance(getContext());
			for (String uid : uids) {
				caldavHandler.removeCollection(uid);
				deleted += deleteByCalendarUid(uid, true);
			}
		}
		return deleted;
	}

	/**
	 * 如果只是标记为已删除，需要将所有的子事件设置为不可同步
	 */
	public final int deleteByCalendarUid(String uid, boolean permanent) {
		// The count is taken before the change and covers only status 0 rows, while the SQL below
		// touches every clock linked to the uid.
		int count = countByCalendarUid(uid);
		if (count <= 0)
			return 0;
		StringBuffer sb = new StringBuffer();
		if (permanent)
			sb.append("delete from clock");
		else
			sb.append("update clock set update_time=0 , status=1");
        sb.append(" where _id in (select event_id from event_extras" + " where calendar_uid=?)");
		// Permanent deletion removes clock rows and then clears their orphaned extras rows. Soft
		// deletion sets status 1 and update_time 0, then schedules the timestamp thread.
		eventDb.getDatabase().execSQL(sb.toString(), new Object[] { uid });
		if (permanent)
			deleteOrphanExtras();
		else
			scheduleSync();
		return count;
	}

	/**
	 * 根据 calendar uid 查询事件个数
	 */
	public final int countByCalendarUids(String... calendarUids) {
		String where = "status=0 AND "
				+ getDatabase().buildInClauseStrings("calendar_uid", calendarUids);
		return getDatabase().count2(where, null);
	}

	public final List listEventsInRange(long start, long end, int... excludeTypes) {
		// The given types feed the template_type clause; rows must also have status 0, security 0
		// and a window that meets [start, end).
		String where = eventQuery.buildInClauseInts("template_type",
				excludeTypes) + " AND status=0";
		where += " AND " + buildAlarmTimeClause(start, end);
        where += " AND security=0";
        Cursor result = getDatabase().queryRaw(DbTable.ALL_COLUMNS, where, (String[]) null);
		return eventQuery.readAll(result);
	}

	public final List listByTypes(int... excludeTypes) {
		String where = eventQuery.buildInClauseInts("template_type", excludeTypes);
		Cursor result = getDatabase()
				.queryRaw(DbTable.ALL_COLUMNS, where, (String[]) null);
		return eventQuery.readAll(result);
	}

	public final Map mapOriginIds(String calendarUid, String origin) {
		Map<String, Long> map = new HashMap<String, Long>();
        String[] whereArgs = new String[] { origin, calendarUid };
        // Maps id_in_origin to event_id for live template-1003 events of one origin and calendar;
        // when an id_in_origin repeats, the later row read overwrites the earlier one.
        Cursor cur = getDatabase().queryRaw(new String[] { "event_id", "id_in_origin"},
				"template_type=1003 AND status=0 AND event_origin=? AND calendar_uid=?", whereArgs);
		if (cur != null && cur.getCount() > 0){
            cur.moveToFirst();
            try {
                while (!cur.isAfterLast()) {
                    long eventId = cur.getLong(cur.getColumnIndex("event_id"));
                    String originId = cur.getString(cur.getColumnIndex("id_in_origin"));
                    map.put(originId, eventId);
                    cur.moveToNext();
                }
            } finally {
            	cur.close();
            }
        } else if (cur != null) {
            cur.close();
        }
        return map;
	}

    @Override
    public final void onEventChanged(Event event) {
        final EventConverter eventConvex = EventConverter.getInstance();
        final Alarm alarm = eventConvex.toAlarm(event);
        // update is read before saveClock; afterwards alarm.getId() is read again to fill
        // event.id, which toContentValues parses below.
        final boolean update = alarm.getId() > 0;
        // Event types 2 and 3 are saved with repeat mode 1005, and every other type with 1003.
        alarm.setRepeatMode(event.type == 2
                || event.type == 3 ? 1005 : 1003);
        TimeZoneUtil.saveClock(getContext(), alarm);
        event.id = DbTable.toStringOrNull(Long.valueOf(alarm.getId()));
        // An existing clock has its extras row updated by event_id; a new clock gets a fresh
        // extras row.
        if (update) {
            ContentValues values = toContentValues(event);
            String[] args = {event.id};
            getDatabase().update("event_extras", values, "event_id=?", args);
        } else {
            ContentValues values = toContentValues(event);
            eventDb.getDatabase().insert("event_extras", null, values);
        }
    }

	/**
	 * Upserts the first list and deletes each clock of the second list by id. It then marks clocks
	 * as used and has ClockManager reapply the schedule. The saveEvents result is ignored, so a
	 * rolled-back batch still reaches applySchedule.
	 */
	public final void saveAll(List<Alarm> alarmsToSave, List<Alarm> otherAlarms) {
		if (alarmsToSave != null && !alarmsToSave.isEmpty()) {
			saveEvents(alarmsToSave);
		}
		if (otherAlarms != null && !otherAlarms.isEmpty()) {
			for (Alarm clock : otherAlarms) {
				clockDao.deleteClock(clock.getId());
			}
		}
		SettingsStore.getInstance(getContext()).markClockUsed();
		ClockManager alarmLogic = (ClockManager)LogicFactory.getAlarmLogicForeground(
				getContext());
		alarmLogic.applySchedule(0);
	}

	/**
	 * 根据alarm所保存的事件Id加载扩展信息,未加载成功时不设置扩展并返回false
	 */
    public final boolean loadExtras(Alarm alarm) {
		// Ids of 0 or less skip the lookup. Only the first matching extras row becomes the JSON
		// item.
		long clockId = alarm.getId();
		if (clockId > 0) {
			// load ext
			String[] whereArgs = { "" + clockId };
			Cursor result = eventDb.getDatabase().query("event_extras",
					DbTable.ALL_COLUMNS,
					"event_id=?", whereArgs, null, null, null);
			if (result != null && result.getCount() > 0) {
				result.moveToFirst();
				String extras = extrasToJson(result);
				result.close();
				AlarmItem ei = new AlarmItem(12, extras);
				alarm.addItem(ei);
				return true;
			} else if (result != null) {
				result.close();
			}
		}
		return false;
	}

	/**
	 * Marks the event's clock deleted (status 1) so that the deletion is synced; false when no
	 * such event exists.
	 */
	@Override
    public boolean deleteEvent(String key){
        // A key that does not parse as a long returns false before any database work.
        long id = 0;
        try {
            id = Long.parseLong(key);
        } catch (NumberFormatException e){
            e.printStackTrace();
            return false;
        }

        // ClockManager.exists removes the clock: status 1, kept for the sync.
        return LogicFactory.getAlarmLogicForeground(getContext()).exists(id);
    }

    public final int renameCalendarUid(String newUid, String oldUid) {
		int count = countByCalendarUid(oldUid);
		if (count <= 0)
			return 0;
		// The clocks are first found through the old uid and get update_time 0; only then are
		// their extras moved to the new uid. Reversing the two statements would leave no clock
		// linked to the old uid. Rows whose status is not 0 keep the old uid.
		String sql = "update clock set update_time=0 ";
        sql += "where status=0 and _id in " +
               "(select event_id from event_extras " +
                "where calendar_uid=?)";
		eventDb.getDatabase().execSQL(sql, new Object[] { oldUid });

		sql = "update event_extras set calendar_uid=? "
				+ "where calendar_uid=? and event_id in "
				+ "(select _id from clock where status=0)";
		eventDb.getDatabase().execSQL(sql, new Object[] { newUid, oldUid });
		scheduleSync();
		return count;
	}

	/**
	 * 根据 templateType 查询事件个数
	 */
	public final int countByTypes(int... templateTypes) {
		String where = "status=0 AND " + getDatabase().buildInClauseInts("template_type", templateTypes);
		return getDatabase().count2(where, null);
	}

	protected ContentValues toContentValues(Event x) {
		// event.id must parse as a long, or Long.parseLong throws; a null startTime is stored as
		// 0.
		ContentValues v = new ContentValues();
        v.put("event_type", Integer.valueOf(x.allDay));
		v.put("event_id", Long.valueOf(Long.parseLong(x.id)));
		v.put("calendar_uid", x.calendarUid);
        long start = (x.startTime == null) ? 0 : x.startTime.getTime();
        v.put("start_time", Long.valueOf(start));
        v.put("event_origin", x.originPackage);
        v.put("id_in_origin", x.originId);
        return v;
    }

    /**
     * count2, queryRaw and the clause builders called through this run on the Event-mapped join.
     */
    protected DbTable getDatabase() {
		return eventDb;
	}

	public final boolean updateTime(long eventId, long time) {
		ContentValues values = new ContentValues();
		values.put("update_time", Long.valueOf(time));
		String[] whereArgs = { "" + eventId };
		// True when at least one clock row with that _id was changed.
		int count = eventDb.getDatabase().update("clock", values,
				"_id=?", whereArgs);
		return count > 0;
	}

	protected final Map countPerCalendar(String where) {
		Map<String, Integer> map = new HashMap<String, Integer>();
		// Reads only calendar_uid and tallies rows per uid; for example, uids a, a, b give {a=2,
		// b=1}. A null uid is counted under the null key.
		Cursor cur = getDatabase().queryRaw(new String[] { "calendar_uid" },
				where, (String[]) null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
            try {
                while (!cur.isAfterLast()) {
                    String uid = cur.getString(0);
                    Integer counter = map.get(uid);
                    if (counter == null) counter = Integer.valueOf(0);
                    counter = Integer.valueOf(counter.intValue() + 1);
                    map.put(uid, counter);
                    cur.moveToNext();
                }
            } finally {
            	cur.close();
            }
		} else if (cur != null) {
			cur.close();
		}
		return map;
	}

	/**
	 * @return 各日历的未删除事件个数
	 */
	public Map getCalendarCounts() {
		String where = "template_type=1003 AND status=0";
		return countPerCalendar(where);
	}

	public Map getUpdatedCalendarCounts() {
		// Counts template-1003 rows whose update_time is non-zero and no later than the stored
		// server time, whatever their status.
		String where = "template_type=1003 AND "
				+ "update_time!=0 AND update_time<="
				+ SettingsStore.getInstance(getContext()).getServerTime();
		return countPerCalendar(where);
	}

	public final List listIconUrls() {
        String where = "template_type=1003 AND status=0";
        // Null icon_url values are skipped; a null or empty cursor yields the immutable
        // Collections.emptyList.
        Cursor cursor = eventQuery.queryRaw(new String[] { "icon_url" }, where, (String[]) null);
		List<String> urls;
        if (cursor == null || cursor.getCount() == 0) {
			urls = Collections.emptyList();
			if (cursor != null) cursor.close();
		} else {
			urls = new ArrayList<String>(cursor.getCount());
			cursor.moveToFirst();
            try {
                while (!cursor.isAfterLast()) {
                    String url = cursor.getString(0);
                    if (url != null)
                        urls.add(url);
                    cursor.moveToNext();
                }
            } finally {
            	cursor.close();
            }
		}
        return urls;
	}

	public final void clearExtras() {
        eventDb.getDatabase().delete("event_extras", null, null);
    }

	public final void deleteOrphanExtras() {
        // Removes extras rows whose event_id matches no clock _id; deleteByCalendarUid relies on
        // this after permanent deletion.
        getDatabase().getDatabase().execSQL("delete from event_extras where event_extras.event_id not in " + "(select clock._id from clock)");
    }

	/*
     * 将来源相同的重复事件标记为已删除
     */
    public final void deleteDuplicateOrigins() {
        // The grouped subquery keeps one event_id per (event_origin, id_in_origin, calendar_uid);
        // SQLite chooses which row supplies it. Every other clock with a non-null origin gets
        // status 1 and update_time 0.
        String sql = "update clock set status=1,update_time=0 " +
        		"where _id in (select _id from event_extras INNER JOIN clock ON " +
        		"event_extras.event_id=clock._id " +
        		"where event_origin is not null and " +
                "_id not in (" +
                "select event_id from event_extras where event_origin is not null " +
                "group by event_origin,id_in_origin,calendar_uid" + "))";
        eventDb.getDatabase().execSQL(sql);
    }

    public final void resetCalendarUid() {
        // Extras rows whose calendar_uid matches no calendars row and differs from the second
        // constant are moved to the default uid that buildExtrasValues also uses.
        String sql = "update event_extras set calendar_uid = '" +
                "000000000000000000000000000000c00" + "' where calendar_uid != '" +
                "000000000000000000000000000000c06" +
                "' and calendar_uid not in (select calendar_uid from calendars)";
		getDatabase().getDatabase().execSQL(sql);
	}

	public final int countOriginEvents() {
		return getDatabase().count2("template_type=1003 AND status=0 AND event_origin is not null AND event_origin!=\'\'", null);
	}

	/**
	 * Sets the alarms again after the events were synced.
	 */
	public final void syncReminders() {
		ClockManager alarmLogic = (ClockManager) LogicFactory.getAlarmLogicForeground(getContext());
		alarmLogic.applySchedule(0);
	}

	/**
	 * 是否有未同步到服务器的事件
	 */
	public final boolean hasPendingSync() {
		return clockDao.countAlarmsToSync() > 0;
	}
}
