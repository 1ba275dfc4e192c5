/*
 * Converts alarm timing data between its JSON form and the local Alarm form. Repeat types 3 and 11
 * carry values in seconds in JSON and in milliseconds locally, so parseDataArray multiplies and
 * toDataString divides by 1000 for them. formatStartTime rebuilds the dash-separated start string
 * that ClockJsonParser reads. applyLunarTime moves a time onto a lunar date while keeping its time
 * of day.
 */
package com.torvonix.android.zdclock.parse;

import com.torvonix.android.common.utils.DateFormatUtil;
import com.torvonix.android.zdclock.f.Alarm;
import com.torvonix.android.zdclock.util.ApiParams;
import com.torvonix.common.util.LunarFormatter;
import com.torvonix.lib.common.util.LunarParseException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class ClockTimeUtils {
	/**
	 * If the lunar text cannot be parsed, the input time is returned unchanged. Otherwise the date
	 * comes from LunarFormatter, and hour, minute, second and millisecond are copied from
	 * startTime.
	 */
	public static long applyLunarTime(long startTime, String startTimeText) {
		Calendar calendar;
		try {
			calendar = LunarFormatter.toCalendar(startTimeText);
		} catch (LunarParseException e) {
			return startTime;
		}
		// 沿用原时间的时分秒和毫秒
		final Calendar cnow = Calendar.getInstance();
		cnow.setTimeInMillis(startTime);
		calendar.set(Calendar.HOUR_OF_DAY, cnow.get(Calendar.HOUR_OF_DAY));
		calendar.set(Calendar.MINUTE, cnow.get(Calendar.MINUTE));
		calendar.set(Calendar.SECOND, cnow.get(Calendar.SECOND));
		calendar.set(Calendar.MILLISECOND, cnow.get(Calendar.MILLISECOND));
		return calendar.getTimeInMillis();
	}

	/**
	 * 把Alarm对象中的数据转为“,”分隔的字符串
	 * @param alarm 待转换的Alarm
	 * @return 分隔字符串
	 */
	public static String toDataString(Alarm alarm) {
		final StringBuilder sb = new StringBuilder();
		// Type 10 writes only the repeat interval and ignores the week-day list, so it never
		// returns null.
		if (alarm.getRepeatType() == 10) {
			sb.append(alarm.getRepeatInterval());
			return sb.toString();
		}

		final List<Long> dataList = alarm.getWeekDays();
		if (dataList == null || dataList.isEmpty()) {
			// Returns null, not an empty string, when there is no list.
			return null;
		}

		// Example: type 11 with [60000, 120000] gives "60,120". Integer division drops any
		// sub-second remainder.
		for (long time : dataList) {
			if (isSpecialRepeat(alarm.getRepeatType())) {
				time = time / 1000;
			}
			sb.append(time).append(',');
		}
		// The loop ran at least once, so this strips the single trailing comma.
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	/**
	 * 解析JSONArray
	 * @param array 时间参数数组
	 * @param type Alarm类型
	 * @return 时间参数列表
	 * @throws JSONException 解析有问题
	 */
	public static List<Long> parseDataArray(JSONArray array, int type) throws JSONException {
		final List<Long> items = new ArrayList<Long>();
		// A null array yields an empty list; a non-numeric element makes getLong throw
		// JSONException.
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				long item = array.getLong(i);
				if (isSpecialRepeat(type)) {
					item = item * 1000;
				}
				items.add(item);
			}
		}
		return items;
	}

	/**
	 * 数据以秒传输、本地以毫秒保存的类型
	 * @param type Alarm类型
	 * @return 类型为3或11时返回true
	 */
	public static boolean isSpecialRepeat(int type) {
		return 3 == type || 11 == type;
	}

	/**
	 * 把开始时间格式化为字符串
	 * @param clock 包含开始时间的clock
	 * @return 分隔字符串
	 */
	public static String formatStartTime(Alarm clock) {
		StringBuilder sb = new StringBuilder();
		// The lunar branch takes year, month and day from the date text but only hour and minute
		// from the base time, and it writes seconds as 0. A year of 1000, which parseStartTime
		// substitutes for 0, is written back as "0000".
		if (ApiParams.isNonEmpty(clock.getDateText())) { // 农历
			int[] ds = LunarFormatter.parseDate(clock.getDateText());
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(clock.getBaseTime());
			String year = String.valueOf(ds[0]);
			// 如果是没有年份，则年份1000
			if (ds[0] == 1000) {
				year = "0000";
			}
			// 年-月-日-时-分-秒
			sb.append(year)
					.append('-').append(ds[1])
					.append('-').append(ds[2])
					.append('-').append(calendar.get(Calendar.HOUR_OF_DAY))
					.append('-').append(calendar.get(Calendar.MINUTE))
					.append('-').append(0);
		} else { // 公历
			// The solar branch takes all six fields from the base time through DateFormatUtil,
			// seconds included.
			final int[] ds = DateFormatUtil.toDateFields(clock.getBaseTime());
			String year = String.valueOf(ds[0]);
			// 如果是没有年份，则年份1000
			if (ds[0] == 1000) {
				year = "0000";
			}
			// 年-月-日-时-分-秒
			sb.append(year)
					.append('-').append(ds[1])
					.append('-').append(ds[2])
					.append('-').append(ds[3])
					.append('-').append(ds[4])
					.append('-').append(ds[5]);
		}
		return sb.toString();
	}
}
