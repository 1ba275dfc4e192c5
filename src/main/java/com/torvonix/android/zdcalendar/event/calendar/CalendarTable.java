/*
 * Turns one cursor row of the calendars table into a ZCalendar, the reverse of
 * CalendarCache.toContentValues plus the calendar_id row id. CalendarCache's list, lookup and map
 * queries hand their rows to it.
 */
package com.torvonix.android.zdcalendar.event.calendar;

import android.content.Context;
import android.database.Cursor;

import com.torvonix.android.zdcalendar.event.model.ZCalendar;

final class CalendarTable extends DbTable {
	final CalendarCache owner;

	CalendarTable(CalendarCache calendarCache, Context context,
			String table) {
		super(context, table);
		owner = calendarCache;
	}

	@Override
	public final Object readRow(Cursor cursor, int index) {
		ZCalendar calendar = new ZCalendar();
		calendar.id = cursor
				.getLong(cursor.getColumnIndex("calendar_id"));
		calendar.uid = cursor.getString(cursor
				.getColumnIndex("calendar_uid"));
		calendar.status = cursor.getInt(cursor
				.getColumnIndex("calendar_status"));
		calendar.order = cursor.getLong(cursor
				.getColumnIndex("calendar_order"));
		calendar.updateTime = cursor.getLong(cursor
				.getColumnIndex("update_time"));
		calendar.createTime = cursor.getLong(cursor
				.getColumnIndex("create_time"));
		calendar.color = cursor.getInt(cursor
				.getColumnIndex("calendar_color"));
		calendar.showLunar = (cursor.getInt(cursor.getColumnIndex("show_lunar")) == 1);
		calendar.showFestival = (cursor.getInt(cursor
				.getColumnIndex("show_festival")) == 1);
		calendar.showWorkday = (cursor.getInt(cursor
				.getColumnIndex("show_workday")) == 1);

		calendar.type = cursor
				.getInt(cursor.getColumnIndex("calendar_type"));
		calendar.category = cursor.getInt(cursor
				.getColumnIndex("calendar_category"));
		calendar.name = cursor.getString(cursor
				.getColumnIndex("calendar_name"));
		calendar.origin = cursor.getInt(cursor
				.getColumnIndex("calendar_origin"));
		calendar.iconUrl = cursor.getString(cursor
				.getColumnIndex("icon_url"));
		calendar.bgUrl = cursor.getString(cursor
				.getColumnIndex("bg_url"));
		calendar.description = cursor.getString(cursor
				.getColumnIndex("calendar_description"));
		calendar.setSetting(cursor.getString(cursor
				.getColumnIndex("calendar_setting")));
		calendar.setThirdPartyCalendars(cursor.getString(cursor
				.getColumnIndex("third_party_calendars")));
		return calendar;
	}
}
