/*
 * Reads, writes and deletes events in the Android calendar provider, limited to the calendars
 * given at construction, and turns upcoming ones into clock alarms. countEvents and
 * getEventsBetween read through queryEventCursor, which adds the calendar filter and the
 * active-row selection. getEventsBetween builds Event objects from those rows and attaches at most
 * one reminder to each, and scheduleUpcoming feeds that list through EventConverter into the alarm
 * service. onEventChanged and deleteEvent go the other way, turning an Event into ContentValues
 * plus a reminder operation and applying them as provider batches. The calendar filter and the
 * noCalendars flag are fixed in the constructor.
 */
package com.torvonix.android.zdcalendar.event.calendar;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.common.utils.DateFormatUtil;
import com.torvonix.android.zdcalendar.event.EventUris;
import com.torvonix.android.zdcalendar.event.EventsTable;
import com.torvonix.android.zdcalendar.event.RemindersTable;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.MCalendar;
import com.torvonix.android.zdcalendar.event.rule.EventConverter;
import com.torvonix.android.zdcalendar.util.TimeZoneUtil;
import com.torvonix.android.zdclock.alarm.AlarmExpiredException;
import com.torvonix.android.zdclock.alarm.AlarmStartException;
import com.torvonix.android.zdclock.alarm.ClockDataException;
import com.torvonix.android.zdclock.logic.AlarmService;
import com.torvonix.android.zdclock.logic.impl.ClockManager;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.logic.impl.errors.ClockCheckException;
import com.torvonix.android.zdclock.logic.impl.errors.ClockOperationException;
import com.torvonix.android.zdclock.logic.impl.errors.ClockSaveException;
import com.torvonix.android.zdclock.f.Alarm;
import com.torvonix.common.util.NetworkException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Android系统日历事件的处理者
 */
public final class CalendarEventHandler extends BaseEventHandler {

	/**
	 * Row filter appended to each query in queryEventCursor and used on its own by
	 * countEventsByCalendar; it is chosen once per process from the SDK level.
	 */
	private static String ACTIVE_SELECTION;

	/**
	 * True when the handler was built with no calendars; countEvents and getEventsBetween then
	 * return empty results without querying.
	 */
	private boolean noCalendars = true;
	/**
	 * OR-joined calendar_id filter built by the constructor, e.g. calendars with ids 3 and 5 give
	 * "((calendar_id=3) OR (calendar_id=5))"; it stays null when no calendars were given.
	 */
	private String calendarClause;

	static {
		// On SDK levels below FROYO the selection leaves out the deleted=0 term.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			ACTIVE_SELECTION = "deleted=0 AND (eventStatus IS NULL OR eventStatus!=2)";
		} else {
			ACTIVE_SELECTION = "(eventStatus IS NULL OR eventStatus!=2)";
		}
	}

	public CalendarEventHandler(Context context, MCalendar... calendars) {
		super(context);
		noCalendars = false;
		// An empty varargs array marks the handler as having no calendars and leaves
		// calendarClause null.
		if (calendars.length == 0) {
			noCalendars = true;
		} else {
			String clause;
			if (calendars == null || calendars.length == 0) {
				clause = "";
			} else {
				StringBuilder clauseBuilder = new StringBuilder();
				clauseBuilder.append('(');
				appendCalendarClause(clauseBuilder, calendars[0]);
				for (int i = 1; i < calendars.length; i++) {
					clauseBuilder.append(" OR ");
					appendCalendarClause(clauseBuilder, calendars[i]);
				}
				clauseBuilder.append(')');
				clause = clauseBuilder.toString();
			}
			calendarClause = clause;
		}
	}

	/**
	 * ANDs the caller's where with the calendar filter and then with ACTIVE_SELECTION, wrapping
	 * the previous text in parentheses each time. For where "dtstart<=?" and calendars 3 and 5 the
	 * result is "((dtstart<=?) AND ((calendar_id=3) OR (calendar_id=5))) AND " followed by
	 * ACTIVE_SELECTION.
	 */
	private Cursor queryEventCursor(String[] columns, String where, String[] whereArgs) {
		if (!TextUtils.isEmpty(calendarClause)) {
			if (where == null) {
				where = calendarClause;
			} else {
				where = "(" + where + ") AND " + calendarClause;
			}
		}
		if (where == null) {
			where = ACTIVE_SELECTION;
		} else {
			where = "(" + where + ") AND " + ACTIVE_SELECTION;
		}

		Cursor cursor = null;
		try {
			ContentResolver resolver = getContext().getContentResolver();
			// Rows come back in ascending _id order.
			cursor = resolver.query(EventsTable.CONTENT_URI, columns, where, whereArgs, "_id ASC");
		} catch (Exception e) {
			// Any exception from the resolver is swallowed and returned as a null cursor, which
			// callers treat as no rows.
			cursor = null;
		}
		return cursor;
	}

	private Cursor queryReminderCursor() {
		// With eventId fixed at -1 the event_id filter below is skipped, so every reminder row is
		// returned and getEventsBetween matches them to events itself.
		long eventId = -1L;

		String where = null;
		String[] args = null;
		if (eventId >= 0) {
			where = "event_id=?";
			args = new String[] { String.valueOf(eventId) };
		}
		Cursor cursor = null;
		try {
			ContentResolver resolver = getContext().getContentResolver();
			cursor = resolver.query(RemindersTable.CONTENT_URI, RemindersTable.PROJECTION, where, args, null);
		} catch (Exception e) {
			cursor = null;
		}
		return cursor;
	}

	private static void appendCalendarClause(StringBuilder clauseBuilder, MCalendar calendar) {
		clauseBuilder.append('(').append("calendar_id=").append(calendar.id).append(')');
	}

	/**
	 * 生成事件插入或更新的{@link android.content.ContentValues}对象。
	 * 
	 * @see Event
	 */
	private static ContentValues toContentValues(Event event) {
		// -1 means the event has no calendar, and calendar_id is then left out of the values.
		long calendarId = -1;
		if (event.calendar != null) {
			calendarId = event.calendar.id;
		}

		boolean allDay = false;
		if (event.allDay == 1) {
			allDay = true;
		}

		String rRule = event.rrule;

		String timezone = event.timezone;
		if (timezone == null) {
			// A missing time zone falls back to the device default, which is also what gets
			// written to eventTimezone for timed events.
			timezone = TimeZone.getDefault().getID();
		}

		Time tempTime = new Time(timezone);
		tempTime.set(event.startTime.getTime());
		Time tempStartTime = tempTime;

		tempTime = new Time(timezone);
		// With no end time the end is taken as the start, so a timed event gets dtend equal to
		// dtstart.
		tempTime.set(event.endTime == null ? event.startTime.getTime() : event.endTime.getTime());
		Time tempEndTime = tempTime;

		/*
		 * 全天事件在UTC时区取整到天，结束时间至少比开始时间晚一天
		 */
		long start;
		long end;
		// All-day events keep the calendar date in the event's zone but relabel midnight of that
		// date as UTC, so dtstart lands on a UTC day boundary. An end on the same day as the start
		// is pushed one full day (86,400,000 ms) later.
		if (allDay) {
			timezone = "UTC";
			tempTime = tempStartTime;
			tempTime.hour = 0;
			tempTime.minute = 0;
			tempTime.second = 0;
			tempTime.timezone = "UTC";
			start = tempTime.normalize(true);

			tempTime = tempEndTime;
			tempTime.hour = 0;
			tempTime.minute = 0;
			tempTime.second = 0;
			tempTime.timezone = "UTC";
			end = tempTime.normalize(true);
			if (end < start + 86400000L) {
				end = start + 86400000L;
			}
		} else {
			start = tempStartTime.toMillis(true);
			end = tempEndTime.toMillis(true);
		}

		ContentValues eventValues = new ContentValues();

		if (calendarId >= 0) {
			eventValues.put("calendar_id", Long.valueOf(calendarId));
		}
		eventValues.put("eventTimezone", timezone);
		eventValues.put("dtstart", Long.valueOf(start));
		eventValues.put("title", event.title);
		eventValues.put("description", event.content);
		eventValues.put("allDay", allDay ? 1 : 0);
		eventValues.put("rrule", rRule);

		// Without an rrule the row stores a fixed dtend and clears duration; with one it stores
		// duration and clears dtend, as the calendar provider expects for recurring rows.
		if (TextUtils.isEmpty(rRule)) {
			eventValues.put("duration", (String) null);
			eventValues.put("dtend", end);
		} else {
			/*
			 * <pre>
			 * Rrule非空时用持续时间(Duration)代替结束时间：
			 * <p>
			 * 结束时间大于起始时间时，按两者之差计算
			 * <p>
			 * 否则使用原有的持续时间，为空时全天事件为P1D，非全天事件为P3600S
			 * </pre>
			 */
			eventValues.put("rrule", event.rrule);

			long endTime = event.endTime == null ? 0 : event.endTime.getTime();
			long startTime = event.startTime.getTime();
			String duration = event.duration;
			boolean bAllDay = event.allDay == 1;
			if (endTime > startTime) {
				/*
				 * 全天事件的持续时间按天向上取整，否则按秒计算
				 */
				if (bAllDay) {
					// Adding one day minus one millisecond before dividing rounds up. A span of
					// 129,600,000 ms (1.5 days) gives (129,600,000 + 86,399,999) / 86,400,000 = 2,
					// so "P2D", while exactly one day stays "P1D".
					long overall = endTime - startTime + 86400000L - 1;
					overall /= 86400000L;
					duration = "P" + overall + "D";
				} else {
					// Timed spans are truncated to whole seconds; 5,400,500 ms becomes "P5400S".
					long overall = endTime - startTime;
					overall /= 1000L;
					duration = "P" + overall + "S";
				}
			} else if (TextUtils.isEmpty(duration)) {
				/*
				 * 当结束时间小于等于起始时间, 同时持续时间为空, 进行以下赋值
				 */
				if (bAllDay) {
					// These defaults apply only when the event carries no duration of its own;
					// otherwise event.duration is written unchanged.
					duration = "P1D";
				} else {
					duration = "P3600S";
				}
			}
			eventValues.put("duration", duration);
			eventValues.put("dtend", (Long) null);
		}
		return eventValues;
	}

	/**
	 * 生成{@link android.provider.CalendarContract.Reminders}插入、更新或删除操作，没有需要的操作时返回null。
	 * 
	 * @param eventId 所属事件的事件id
	 */
	private static ContentProviderOperation buildReminderOperation(long eventId, Event event) {
		// A preTime of 0 means the event has no reminder.
		boolean hasReminder = event.preTime != 0;

		Uri uri = RemindersTable.CONTENT_URI;
		ContentValues values = new ContentValues();
		values.put("event_id", eventId);
		// preTime is in milliseconds and is truncated to whole minutes, e.g. 900,000 gives 15.
		values.put("minutes", event.preTime / (60 * 1000));
		// Updates keep method 1; only newly inserted reminders are switched to 0 below.
		values.put("method", Integer.valueOf(1));

		ContentProviderOperation.Builder builder = null;
		/*
		 * 已有提醒, 要更新或者删除
		 */
		if (event.reminderId != -1) {
			// An existing reminder row is addressed by its id, and a zero preTime deletes it
			// instead of updating it.
			uri = ContentUris.withAppendedId(uri, event.reminderId);
			if (hasReminder) {
				builder = ContentProviderOperation.newUpdate(uri).withValues(values);
			} else {
				builder = ContentProviderOperation.newDelete(uri);
			}
		} else if (hasReminder) {
			/*
			 * 新插入的提醒使用默认的提醒方式
			 */
			values.put("method", Integer.valueOf(0));
			builder = ContentProviderOperation.newInsert(uri).withValues(values);
		}
		// Null means there is no reminder row and none is wanted, so callers add nothing to the
		// batch.
		return builder == null ? null : builder.build();
	}

	/**
	 * 把查询的{@link EventsTable#QUERY_PROJECTION}列的值构造成{@link Event}对象。
	 * 
	 * @see #getEventsBetween(long, long)
	 */
	private static Event buildEventFromCursor(Cursor cursor) {
		// The column indexes used below follow the order of EventsTable.QUERY_PROJECTION and must
		// change together with it.
		Event event = new Event();
		event.calendarUid = "000000000000000000000000000000c06";
		// Type 1 is the only type onEventChanged accepts, so events built here can be written back
		// through this handler.
		event.type = 1;
		event.id = String.valueOf(cursor.getLong(0));

		MCalendar calendar = new MCalendar();
		calendar.displayName = cursor.getString(2);
		calendar.accountName = cursor.getString(3);

		calendar.id = cursor.getLong(1);

		calendar.accountType = cursor.getString(18);
		event.calendar = calendar;

		event.startTime = new Date(cursor.getLong(4));

		long endTime = cursor.getLong(5);
		// A zero end column becomes a null endTime, which toContentValues later treats as an end
		// equal to the start.
		event.endTime = (endTime == 0 ? null : new Date(endTime));

		event.duration = cursor.getString(6);
		event.timezone = cursor.getString(7);
		event.allDay = (cursor.getLong(8) == 1 ? 1 : 0);

		event.rrule = cursor.getString(9);
		event.title = cursor.getString(10);

		event.content = cursor.getString(11);

		event.accessLevel = 0;
		// The access level stays 0 when column 12 is below 500. At 500 or above, a nonzero column
		// 15 or a non-empty organizer equal to the owner account (columns 13 and 14) gives 2, and
		// anything else gives 1.
		if (cursor.getInt(12) >= 500) {
			if (cursor.getInt(15) != 0) {
				event.accessLevel = 2;
			} else {
				String organizer = cursor.getString(13);
				String ownerAccount = cursor.getString(14);
				event.accessLevel = !TextUtils.isEmpty(organizer) && TextUtils.equals(organizer, ownerAccount) ? 2
						: 1;
			}
		}

		event.originalId = cursor.getString(16);

		endTime = cursor.getLong(17);
		// Column 17 is read like the end time: zero means there is no original time.
		event.originalTime = (endTime == 0 ? null : new Date(endTime));

		return event;
	}

	/**
	 * Counts rows that overlap [first, next]: they start no later than next and have no last date
	 * or a last date at or after first. A null first means 0 and a null next means Long.MAX_VALUE,
	 * so with both null every active event in the chosen calendars is counted.
	 */
	@Override
	public int countEvents(SimpleDate first, SimpleDate next) {
		if (noCalendars) {
			return 0;
		}

		int count = 0;
		String[] projection = { "calendar_id" };
		String selection = "dtstart<=? AND (lastDate IS NULL OR lastDate>=?)";
		long minTime = first != null ? first.toMillis() : 0;
		String[] selectionArgs = { String.valueOf(next != null ? next.toMillis() : Long.MAX_VALUE),
				String.valueOf(minTime) };
		Cursor cursor = queryEventCursor(projection, selection, selectionArgs);
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	/**
	 * Returns one Event per active row that overlaps [startMillis, endMillis], using the same
	 * dtstart/lastDate test as countEvents, with its longest reminder attached; list order follows
	 * the HashMap, not _id.
	 */
	public List getEventsBetween(long startMillis, long endMillis) {
		if (noCalendars) {
			return Collections.emptyList();
		}

		String whereClause = "dtstart<=? AND (lastDate IS NULL OR lastDate>=?)";
		String[] selectionArgs = { String.valueOf(endMillis), String.valueOf(startMillis) };

		Cursor eventCursor = queryEventCursor(EventsTable.QUERY_PROJECTION, whereClause, selectionArgs);
		Map eventMap;
		if (eventCursor == null) {
			eventMap = Collections.emptyMap();
		} else {
			eventMap = new HashMap();
			while (eventCursor.moveToNext()) {
				Event event = buildEventFromCursor(eventCursor);
				// Events are keyed by their string _id so that reminder rows can be matched
				// through their event id column below.
				eventMap.put(event.id, event);
			}
			eventCursor.close();

			if (eventMap.isEmpty()) {
				eventMap = Collections.emptyMap();
			} else {
				/*
				 * 每个事件可能有多个提醒项，只保留提前时间最长的提醒
				 */
				Cursor cursor = queryReminderCursor();
				if (cursor != null) {
					while (cursor.moveToNext()) {
						String key = String.valueOf(cursor.getLong(1));
						long millis = cursor.getLong(2) * 60000L;
						Event event = (Event) eventMap.get(key);
						// A reminder replaces the current one only if its lead time is longer.
						// Reminders of 10 and 30 minutes leave preTime at 1,800,000 ms with the
						// 30-minute row's id. Rows for events not in the map are ignored.
						if (event != null && millis > event.preTime) {
							event.reminderId = cursor.getLong(0);
							event.preTime = millis;
						}
					}
					cursor.close();
				}
			}
		}
		return eventMap.isEmpty() ? Collections.emptyList() : new ArrayList(eventMap.values());
	}

	/**
	 * synchronized so that two runs cannot interleave their deletes and re-adds of alarms.
	 */
	public synchronized void scheduleUpcoming() {
		/*
		 * 删除原有系统日历事件闹钟
		 * 
		 * @see AlarmService#deleteByIds(int[])
		 */
		AlarmService clockLogic = LogicFactory.getAlarmLogicForeground(getContext());
		// 1004 is the same value passed to setRepeatMode for each alarm this method adds.
		clockLogic.deleteByIds(new int[] { 1004 });

		/*
		 * 查询最近30天的日历事件
		 */
		Calendar calendar = Calendar.getInstance();
		// The window runs from now to 30 days ahead using Calendar arithmetic in the default time
		// zone.
		long periodBegin = calendar.getTimeInMillis();
		calendar.add(Calendar.DAY_OF_YEAR, 30);
		long periodEnd = calendar.getTimeInMillis();

		List eventList = getEventsBetween(periodBegin, periodEnd);
		if (eventList.isEmpty()) {
			return;
		}

		long now = System.currentTimeMillis();
		EventConverter converter = EventConverter.getInstance();
		for (Iterator iterator = eventList.iterator(); iterator.hasNext();) {
			Event event = (Event) iterator.next();
			// Rows with an original id are skipped; only events without one become alarms.
			if (event.originalId != null) {
				continue;
			}
			Alarm task = converter.convert(event);
			if (task == null) {
				continue;
			}

			/*
			 * 计算下一次提醒时间
			 */
			long time = 0;
			try {
				task.setStartTime(time);
				task.setServerId(now);

				// time is the next trigger computed by TimeZoneUtil, and triggers outside the
				// 30-day window are dropped.
				time = TimeZoneUtil.getAlarmTime(task);
				if (time < periodBegin || time > periodEnd) {
					/*
					 * 不在查询时间段内的事件不添加闹钟
					 */
					continue;
				}
			} catch (ClockDataException e) {
				// An error while computing the time skips only this event, and the loop continues.
				e.printStackTrace();
				continue;
			} catch (NetworkException e) {
				e.printStackTrace();
				continue;
			}
			/*
			 * 添加闹钟
			 */
			ClockManager clockManager = (ClockManager) LogicFactory.getAlarmLogicForeground(getContext());
			try {
				// Failures of addClock2 are only logged; the status update and checkClock below
				// still run for this task.
				clockManager.addClock2(task);
			} catch (NetworkException e) {
				e.printStackTrace();
			} catch (ClockOperationException e) {
				e.printStackTrace();
			} catch (ClockCheckException e) {
				e.printStackTrace();
			} catch (ClockDataException e) {
				e.printStackTrace();
			} catch (ClockSaveException e) {
				e.printStackTrace();
			} catch (AlarmExpiredException e) {
				e.printStackTrace();
			} catch (AlarmStartException e) {
				e.printStackTrace();
			}
			
			/*
			 * 添加后，更新闹钟状态
			 */
			if (ClockManager.isSpecialType(task)) {
				task.setStatus(DateFormatUtil.specialStatus());
			} else {
				task.setStatus(DateFormatUtil.normalStatus());
			}
			clockManager.deleteByUid(task.getKey());

			/*
			 * 提前提醒时间已过时，重设开始时间
			 */
			if ((time - task.getGap()) <= periodBegin) {
				// This is reached when time minus the task's gap is at or before periodBegin, e.g.
				// a trigger 600,000 ms into the window with a gap of 1,800,000 ms.
				task.setStartTime(time);
			}

			// This is the same value passed to deleteByIds at the start of this method.
			task.setRepeatMode(1004);
			clockLogic.checkClock(task);
		}
	}

	@Override
	public void onEventChanged(Event event) {
		// Only type 1 events, the type buildEventFromCursor assigns, are accepted; any other type
		// throws.
		if (event.type != 1) {
			throw new IllegalArgumentException();
		}

		long eventId;
		/*
		 * 插入或更新事件及其提醒
		 */
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(3);
		Uri eventUri;
		// A null id means a new event; otherwise the id must be the numeric provider _id.
		if (event.id == null) {
			/*
			 * 插入事件行
			 */
			ContentValues values = toContentValues(event);
			ContentResolver resolver = getContext().getContentResolver();
			// The event is inserted on its own because the reminder row needs the new _id, which
			// is read from the last segment of the returned URI.
			eventUri = resolver.insert(EventsTable.CONTENT_URI, values);

			if (eventUri == null) {
				// A failed insert is logged and no reminder is written.
				Log.w("AndroidEventHandler", "Failed when inserting event " + event.title);
			} else {
				eventId = Long.parseLong(eventUri.getLastPathSegment());

				ContentProviderOperation operation = buildReminderOperation(eventId, event);
				if (operation != null) {
					ops.add(operation);
					try {
						resolver.applyBatch(EventUris.AUTHORITY, ops);
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (OperationApplicationException ex) {
						ex.printStackTrace();
					}
				}
			}
		} else {
			/*
			 * 更新事件行
			 */
			try {
				// A non-numeric id is reported as IllegalArgumentException.
				eventId = Long.parseLong(event.id);
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException();
			}

			eventUri = ContentUris.withAppendedId(EventsTable.CONTENT_URI, eventId);
			ContentValues values = toContentValues(event);
			// The event update and its reminder change go into one batch applied by a single
			// applyBatch call; failures are only logged.
			ops.add(ContentProviderOperation.newUpdate(eventUri).withValues(values).build());

			ContentProviderOperation operation = buildReminderOperation(eventId, event);
			if (operation != null) {
				ops.add(operation);
			}
			try {
				getContext().getContentResolver().applyBatch(EventUris.AUTHORITY, ops);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean deleteEvent(String columnValue) {
		long id;
		try {
			// This follows the same id rule as onEventChanged: non-numeric input throws
			// IllegalArgumentException.
			id = Long.parseLong(columnValue);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException();
		}

		Uri eventUri = ContentUris.withAppendedId(EventsTable.CONTENT_URI, id);

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(1);
		operations.add(ContentProviderOperation.newDelete(eventUri).build());
		try {
			getContext().getContentResolver().applyBatch(EventUris.AUTHORITY, operations);
		} catch (RemoteException e) {
			e.printStackTrace();
			// Returns false only when applyBatch throws; a delete that matches no row still
			// returns true.
			return false;
		} catch (OperationApplicationException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Counts active events per calendar id across all calendars, ignoring the constructor's filter
	 * and noCalendars. Keys are Long ids and values are Integer counts, so rows with ids 3, 3 and
	 * 5 give {3=2, 5=1}.
	 */
	public Map countEventsByCalendar() {
		String[] projection = new String[] { "calendar_id" };
		String selection = ACTIVE_SELECTION;

		// Unlike queryEventCursor, this query is not wrapped in a try, so resolver exceptions
		// reach the caller.
		Cursor cursor = getContext().getContentResolver().query(EventsTable.CONTENT_URI, projection, selection, null,
				null);
		Map calendarCountMap;
		if (cursor == null) {
			calendarCountMap = Collections.emptyMap();
		} else {
			calendarCountMap = new HashMap();
			while (cursor.moveToNext()) {
				long calendarId = cursor.getLong(0);
				Integer count = (Integer) calendarCountMap.get(calendarId);
				if (count == null) {
					count = 0;
				}
				calendarCountMap.put(calendarId, count + 1);
			}
			cursor.close();
		}
		return calendarCountMap;
	}
}
