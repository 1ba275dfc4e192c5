/*
 * Fills an existing Alarm from a JSON object, copying each present, non-null key onto a setter and
 * leaving fields for absent keys untouched. Ringtone keys go into the alarm's Ringtone2, which is
 * fetched from the clock logic by repeat mode when the alarm has none. A flag tracks whether any
 * scheduling key (loop type, start time, end time or data) was parsed. If one was but next_alarm
 * or next_clock is absent, that time is reset to 0. parseStartTime turns a dash-separated date
 * string into the alarm's base time, optionally through the lunar conversion in ClockTimeUtils.
 */
package com.torvonix.android.zdclock.parse;

import android.content.Context;
import android.text.TextUtils;

import com.torvonix.android.common.FileHashUtil;
import com.torvonix.android.zdclock.f.Alarm;
import com.torvonix.android.zdclock.f.AlarmItem;
import com.torvonix.android.zdclock.f.Ringtone2;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.util.ApiParams;
import com.torvonix.common.util.TimeFormat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClockJsonParser {
	/**
	 * Mutates and returns the same alarm. Each key is checked with isNull first, so a missing key
	 * and an explicit JSON null are both skipped, while a value of the wrong type throws
	 * JSONException. Order matters here: tid is set before the ringtone fallback reads the repeat
	 * mode, and loop_type is set before data_ex and data read getRepeatType to decide the
	 * seconds-to-milliseconds scaling.
	 */
	public static Alarm parseClock(Context context,
			Alarm alarm, JSONObject json) throws JSONException {
		if (!json.isNull("tid")) {
			alarm.setRepeatMode(json.getInt("tid"));
		}
		if (!json.isNull("uid")) {
			alarm.setKey(json.getString("uid"));
		}

		if (!json.isNull("update_time")) {
			alarm.setLastModified(json.getLong("update_time"));
		}
		if (!json.isNull("status")) {
			alarm.setStatus(json.getInt("status"));
		}
		if (!json.isNull("pre_time_ex")) {
			alarm.setGap(json.getLong("pre_time_ex"));
		}
		if (!json.isNull("is_enable")) {
			alarm.setVisible(json.getInt("is_enable") != 0);
		}

		if (!json.isNull("title")) {
			alarm.setName(json.getString("title"));
		}
		if (!json.isNull("note")) {
			alarm.setLabel(json.getString("note"));
		}
		if (!json.isNull("icon_url")) {
			alarm.setDescription(json.getString("icon_url"));
		}
		if (!json.isNull("init_time")) {
			alarm.setServerId(json.getLong("init_time"));
		}
		if (!json.isNull("bg_url")) {
			alarm.setTextContent(json.getString("bg_url"));
		}

		Ringtone2 ringtone = alarm.getRingtone();
		if (ringtone == null) {
			// The fallback is chosen by the repeat mode just parsed from tid, or by the alarm's
			// earlier value when tid was absent.
			ringtone = LogicFactory.getClockLogic(context).getMediaSettings(alarm.getRepeatMode());
		}

		if (!json.isNull("vibrate")) {
			ringtone.setVibrate(json.getInt("vibrate") != 0);
		}
		if (!json.isNull("volume_rise")) {
			ringtone.setCresc(json.getInt("volume_rise") != 0);
		}
		if (!json.isNull("android_is_silent_ring")) {
			ringtone.setSilentRing(json.getInt("android_is_silent_ring") != 0);
		}
		if (!json.isNull("android_volume")) {
			ringtone.setVolumeValue(json.getInt("android_volume"));
		}
		if (!json.isNull("android_duration")) {
			ringtone.setDuration(json.getLong("android_duration"));
		}

		String ringPath = "";
		String ringName = "";
		if (!json.isNull("android_ring_path")) {
			ringPath = json.getString("android_ring_path");
		}
		if (!json.isNull("android_ring_name")) {
			ringName = json.getString("android_ring_name");
		}
		// Path and name are applied together and only when the path check passes. Otherwise the
		// ringtone keeps its previous path and name, and ring_name is dropped.
		if (FileHashUtil.isAvailable(ringPath, context)) {
			ringtone.setRingtonePath(ringPath);
			ringtone.setRingtoneName(ringName);
		}

		// Storing the ringtone back also attaches a freshly fetched fallback to an alarm that had
		// none.
		alarm.setRingtone(ringtone);

		if (!json.isNull("android_delay_time")) {
			alarm.setTime(json.getLong("android_delay_time"));
		}
		if (!json.isNull("android_last_delay_type")) {
			alarm.setOffset(json.getInt("android_last_delay_type"));
		}
		if (!json.isNull("android_delay_count")) {
			alarm.setInterval(json.getInt("android_delay_count"));
		}
		if (!json.isNull("android_max_delay_count")) {
			alarm.setPriority(json.getInt("android_max_delay_count"));
		}
		if (!json.isNull("android_is_create_history")) {
			alarm.setSound(json.getInt("android_is_create_history") != 0);
		}
		if (!json.isNull("android_is_security")) {
			alarm.setFinished(json.getInt("android_is_security") != 0);
		}
		if (!json.isNull("android_alarm_style")) {
			alarm.setProgress(json.getInt("android_alarm_style"));
		}
		if (!json.isNull("calendar_data")) {
			String calendarId = json.getString("calendar_data");
			if (!TextUtils.isEmpty(calendarId)) {
				AlarmItem item = new AlarmItem(12, calendarId);
				// Existing type-12 items are removed before the new one is added. An empty
				// calendar_data string leaves them as they were.
				alarm.removeItemsOfType(12);
				alarm.addItem(item);
			}
		}

		if (!json.isNull("is_hold")) {
			alarm.setActive(json.getInt("is_hold") != 0);
		}
		if (!json.isNull("server_update_time")) {
			alarm.setNextTrigger(json.getLong("server_update_time"));
		}

		// Records whether any scheduling field was parsed, which decides the resets to 0 at the
		// end.
		boolean hasInfo = false;
		if (!json.isNull("loop_type")) {
			alarm.setRepeatType(json.getInt("loop_type"));
			hasInfo = true;
		}

		// parseStartTime is always called, and its result can only turn the flag on, never off.
		hasInfo |= parseStartTime(alarm, json);
		if (!json.isNull("end_time")) {
			alarm.setEndTime(json.getLong("end_time"));
			hasInfo = true;
		}

		// data_ex takes precedence when both data_ex and data are present. Example: loop type 3
		// with data_ex "60,120" stores [60000, 120000]. A non-numeric entry throws
		// NumberFormatException out of this method. If ApiParams.isNonEmpty rejects the string, an
		// empty list is stored and the flag is still set.
		if (!json.isNull("data_ex")) {
			String data = json.getString("data_ex");
			int type = alarm.getRepeatType();
			List<Long> items = new ArrayList<Long>();
			if (ApiParams.isNonEmpty(data)) {
				for (String value : data.split(",")) {
					long item = Long.valueOf(value);
					if (ClockTimeUtils.isSpecialRepeat(type)) {
						item = item * 1000;
					}
					items.add(item);
				}
			}
			alarm.setWeekDays(items);
			hasInfo = true;
		} else if (!json.isNull("data")) {
			List<Long> items = ClockTimeUtils.parseDataArray(json.getJSONArray("data"), alarm.getRepeatType());
			alarm.setWeekDays(items);
			hasInfo = true;
		}

		boolean hasAlarmTime = false;
		if (!json.isNull("next_alarm")) {
			alarm.setNextTime(json.getLong("next_alarm"));
			hasAlarmTime = true;
		}

		boolean hasClockTime = false;
		if (!json.isNull("next_clock")) {
			alarm.setLastAlarmTime(json.getLong("next_clock"));
			hasClockTime = true;
		}

		// This keeps an earlier next time from surviving alongside a schedule that was just
		// changed without a new next_alarm. The check below does the same for next_clock.
		if (hasInfo && !hasAlarmTime) {
			alarm.setNextTime(0);
		}

		if (hasInfo && !hasClockTime) {
			alarm.setLastAlarmTime(0);
		}

		return alarm;
	}

	/**
	 * Returns true only when start_time_ex is present and its fields parse. A month field from 12
	 * to 23, a non-numeric field, or a missing key returns false and leaves base time and date
	 * text unchanged. Example: "2010-8-2-10-22-22" passes 2010, 8, 2, 10, 22, 22 straight to
	 * Calendar.set, where the month argument is zero-based.
	 */
	private static boolean parseStartTime(Alarm alarm, JSONObject json) throws JSONException {
		if (!json.isNull("start_time_ex")) { // 格式如 "2010-8-2-10-22-22"：年-月-日-时-分-秒，年为0时按1000处理
			final String start = json.getString("start_time_ex");
			boolean isLunar = false;
			if (!json.isNull("is_lunar")) {
				isLunar = json.getInt("is_lunar") != 0;
			}
			try {
				// 月份值在12~23之间时不解析
				boolean isNextYear = (Integer.valueOf(start.split("-")[1]) / 12 == 1);
				if (isNextYear) {
					return false;
				}
				String[] tmp = start.split("-");
				int year = Integer.valueOf(tmp[0]);
				int month = Integer.valueOf(tmp[1]);
				int date = Integer.valueOf(tmp[2]);
				int hourOfDay = Integer.valueOf(tmp[3]);
				int minute = Integer.valueOf(tmp[4]);
				int second = Integer.valueOf(tmp[5]);
				Calendar calendar = Calendar.getInstance();
				// Clearing milliseconds is needed because every other field is set below; without
				// it, the current millisecond would carry into startTime.
				calendar.clear(Calendar.MILLISECOND);
				calendar.set(year == 0 ? 1000 : year,
						month,
						date,
						hourOfDay,
						minute,
						second);
				long startTime = calendar.getTimeInMillis();

				String startTimeText = "";
				// Lunar text is the year (0 read as 1000) followed by the TimeFormat-formatted
				// month mod 12 and the day. applyLunarTime then keeps the time of day built above
				// and replaces only the date.
				if (isLunar) {
					tmp = start.split("-");
					year = Integer.valueOf(tmp[0]);
					month = Integer.valueOf(tmp[1]);
					date = Integer.valueOf(tmp[2]);
					startTimeText = ((year == 0) ? 1000 : year) +
							TimeFormat.format(month % 12) + TimeFormat.format(date);
					startTime = ClockTimeUtils.applyLunarTime(startTime, startTimeText);
				}
				alarm.setBaseTime(startTime);
				// An empty date text marks a solar date. formatStartTime takes its lunar branch
				// only when this text is non-empty.
				alarm.setDateText(startTimeText);
				return true;
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return false;
	}
}
