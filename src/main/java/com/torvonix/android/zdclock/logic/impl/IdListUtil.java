/*
 * Helpers for comma-separated id lists and for alarm keys: parsing, sorting and joining ids, and
 * filling in a missing key.
 */
package com.torvonix.android.zdclock.logic.impl;

import com.torvonix.android.zdclock.f.Alarm;
import com.torvonix.android.zdclock.util.ApiParams;
import com.torvonix.android.zdclock.util.ClockUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class IdListUtil {

	/**
	 * Null or empty input returns null. Otherwise "3,1,2" becomes [1, 2, 3]. An empty or
	 * non-numeric piece, such as the middle of "1,,2", throws NumberFormatException.
	 */
	public static List parseIds(String idStr) {
		if (idStr == null || idStr.equals("")) {
			return null;
		}
		String[]ids = idStr.split(",");
		List<Long> list = new ArrayList<Long>(ids.length);
		for(String id : ids) {
			list.add(Long.valueOf(id));
		}
		IdListUtil.sortIds(list);
		return list;
	}

	/**
	 * 闹钟没有key时为其生成一个新的key
	 */
	public static void fillDefaultValue(Alarm alarm) {
		if (!ApiParams.isNonEmpty(alarm.getKey())) {
			alarm.setKey(ClockUtils.generateKey());
		}
	}

	/**
	 * Sorts in natural order, so the elements must be mutually comparable. Null is ignored.
	 */
	public static void sortIds(List ids) {
		if(ids != null) {
			Collections.sort(ids);
		}
	}
	
	/**
	 * Null gives an empty string, and [1, 2, 3] gives "1,2,3" with no trailing comma.
	 */
	public static String joinIds(List ids) {
		if (ids != null) {
			StringBuilder strBuilder = new StringBuilder();
			boolean isFirst = true;
			for (Object id : ids) {
				if (isFirst) {
					isFirst = false;
				} else {
					strBuilder.append(",");
				}
				strBuilder.append(id);
			}
			return strBuilder.toString();
		}
		return "";
	}
}
