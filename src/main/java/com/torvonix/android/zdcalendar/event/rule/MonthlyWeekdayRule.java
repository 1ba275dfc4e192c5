/*
 * Handles repeats on the nth (1 to 4) or last given weekday of every k months, converting between
 * an RRULE and an alarm task. matches accepts only rules with one weekday, one ordinal and none of
 * the other BY parts it checks. toTask encodes interval, ordinal and weekday as a three-item list,
 * and parseFromTask decodes that list back into an rrule string. describe, matches and toTask all
 * use resolveOrdinal, so a zero BYDAY ordinal defers to a single BYSETPOS value.
 */
package com.torvonix.android.zdcalendar.event.rule;

import android.content.Context;

import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.RecurrenceRule;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.android.zdclock.f.Alarm;

import java.util.ArrayList;
import java.util.List;

/**
 * 每月第几个星期几的规则实现
 */
public final class MonthlyWeekdayRule extends DateQueryFragment {

	/**
	 * 取BYDAY中的序数，为0时使用唯一的BYSETPOS
	 */
	private static int resolveOrdinal(int[] localOrdinals, int[] importedOrdinals) {
		// Only the first BYDAY ordinal is read. An ordinal of 0 with bySetPos {2} gives 2, while 0
		// with no BYSETPOS or several values stays 0, which matches rejects.
		int ordinal = localOrdinals[0];
		if (ordinal == 0 && importedOrdinals != null && importedOrdinals.length == 1) {
			return importedOrdinals[0];
		}
		return ordinal;
	}

	@Override
	public String describe(Context context, Event event, RecurrenceRule rrule) {
		String sInterval;
		// An interval of 1 passes an empty string, so the description shows no number.
		if (rrule.interval == 1) {
			sInterval = "";
		} else {
			sInterval = String.valueOf(rrule.interval);
		}
		int ordinalWeek = resolveOrdinal(rrule.byDayOrdinal, rrule.bySetPos);
		String sWeek;
		// An ordinal of -1 is described as the last one; other ordinals use the xth string.
		if (ordinalWeek == -1) {
			sWeek = context.getString(R.string.last_one);
		} else {
			sWeek = context.getString(R.string.xth, ordinalWeek);
		}
		return context.getString(R.string.xmonthxweekxday_description, sInterval, sWeek,
				CalendarUtils.getWeekNameByIndex(context, rrule.byDay[0]));
	}

	@Override
	public boolean matches(Event event, RecurrenceRule rrule) {
		if (super.matches(event, rrule) && rrule.freq.equals("MONTHLY") && rrule.interval > 0) {
			/*
			 * 只有一个星期数
			 */
			int[] localWeekDay = rrule.byDay;
			int[] localOrdinalWeek = rrule.byDayOrdinal;
			int[] importedOrdinalWeek = rrule.bySetPos;
			boolean matchesWeekday = localWeekDay != null && localWeekDay.length == 1 && localOrdinalWeek != null
					&& localOrdinalWeek.length == 1 && localWeekDay[0] > 0 && localWeekDay[0] <= 7;
			if (matchesWeekday) {
				int ordinalWeek = resolveOrdinal(localOrdinalWeek, importedOrdinalWeek);
				// Accepts 1 to 4 or -1, since && binds tighter than ||; a fifth occurrence is
				// rejected.
				matchesWeekday = ordinalWeek > 0 && ordinalWeek <= 4 || ordinalWeek == -1;
			}

			/*
			 * 没有其他没实现的规则
			 */
			if (matchesWeekday && rrule.byMonthDay == null && rrule.byYearDay == null && rrule.byWeekNo == null
					&& rrule.byMonth == null && rrule.byHour == null && rrule.byMinute == null
					&& rrule.bySecond == null) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean parseFromTask(Alarm task, Event container) {
		fillEvent(task, container);

		RecurrenceRule rrule = new RecurrenceRule();
		List items = task.getWeekDays();

		rrule.freq = "MONTHLY";
		// Item 0 is the month interval, item 1 is the ordinal with 0 meaning last, and item 2 is
		// the weekday index, the layout that toTask writes.
		rrule.interval = (int) ((Long) items.get(0)).longValue();

		/*
		 * (原第几个星期)
		 */
		int ordinalWeek = (int) ((Long) items.get(1)).longValue();
		if (ordinalWeek == 0) {
			// 0 is the task's code for last and maps back to -1.
			ordinalWeek = -1;
		}
		rrule.byDayOrdinal = new int[] { ordinalWeek };

		/*
		 * (周几)
		 */
		rrule.byDay = new int[] { (int) ((Long) items.get(2)).longValue() };

		/*
		 * 重新生成RRule
		 */
		container.rrule = buildRule(rrule);
		// Returns false when buildRule produces no rule string.
		return container.rrule != null;

	}

	@Override
	public Alarm toTask(Event container, RecurrenceRule rrule) {
		Alarm task = createTask(container, rrule);
		task.setRepeatType(15);

		/*
		 * 间隔的月数, 第几个星期, 周几
		 */
		List<Long> items = new ArrayList<Long>(3);
		items.add(Long.valueOf(rrule.interval));
		int ordinalWeek = resolveOrdinal(rrule.byDayOrdinal, rrule.bySetPos);
		// -1 (last) is stored as 0, so every 2 months on the last weekday index 5 gives items [2,
		// 0, 5].
		items.add(Long.valueOf(ordinalWeek == -1 ? 0 : ordinalWeek));
		items.add(Long.valueOf(rrule.byDay[0]));
		task.setWeekDays(items);

		return task;
	}

}
