/*
 * Handles yearly repeats on one date, solar or lunar, converting between an RRULE and an alarm
 * task. matches accepts only YEARLY with interval 1 and none of the day, week-number or time parts
 * it checks. toTask stores a single item: the zero-based month from the base time or, for a lunar
 * event of type 0, a value taken from ChineseCalendar. parseFromTask writes that list back as
 * BYMONTH. describe shows the start date, in lunar or month-day form.
 */
package com.torvonix.android.zdcalendar.event.rule;

import android.content.Context;
import android.text.format.Time;

import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.RecurrenceRule;
import com.torvonix.android.zdcalendar.util.DateUtils;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.android.zdclock.f.Alarm;
import com.torvonix.common.util.ChineseCalendar;
import com.torvonix.common.util.LunarFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 每年同一天规则的实现(双历)
 */
public final class YearlyRule extends DateQueryFragment {

	@Override
	public String describe(Context context, Event event, RecurrenceRule rrule) {
		String sInterval;
		// An interval of 1 passes an empty string, so the description shows no number.
		if (rrule.interval == 1) {
			sInterval = "";
		} else {
			sInterval = String.valueOf(rrule.interval);
		}

		String text = context.getString(R.string.yearly_description, sInterval);
		// Lunar events append the lunar-formatted start date; other events append the start date
		// as month and day.
		if (event.lunar) {
			/*
			 * 农历
			 */
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(event.startTime);
			text += context.getString(R.string.lunar) + LunarFormatter.format(calendar);
		} else {
			/*
			 * 公历
			 */
			text += DateUtils.formatDate(event.startTime, context.getString(R.string.date_pattern_mm_dd));
		}
		return text;
	}

	@Override
	public boolean matches(Event event, RecurrenceRule rrule) {
		// Only an interval of exactly 1 matches, unlike the monthly weekday rule, which accepts
		// any interval above 0.
		if (super.matches(event, rrule) && rrule.freq.equals("YEARLY") && rrule.interval == 1) {
			int[] byMonth = rrule.byMonth;

			/*
			 * 没有其他没实现的规则
			 */
			if (rrule.byDay == null && rrule.byYearDay == null && rrule.byDayOrdinal == null
					&& rrule.byWeekNo == null && rrule.byHour == null && rrule.byMinute == null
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
		rrule.freq = "YEARLY";
		// The task's item list becomes BYMONTH; no interval is set here.
		rrule.byMonth = toIntArray(task.getWeekDays());

		/*
		 * 重新生成RRule
		 */
		container.rrule = buildRule(rrule);
		return container.rrule != null;

	}

	@Override
	public Alarm toTask(Event container, RecurrenceRule rrule) {
		Alarm task = createTask(container, rrule);
		task.setRepeatType(0);

		List<Long> items = new ArrayList<Long>(1);
		// Lunar encoding applies only to type 0 events; a lunar flag on any other type falls
		// through to the solar branch.
		if (container.type == 0 && container.lunar) {
			/*
			 * 农历
			 */
			ChineseCalendar calendar = new ChineseCalendar(new Date(task.getBaseTime()));
			int dayOfYear = calendar.get(802);
			// Field 802 of the ChineseCalendar is reduced by one before it is stored.
			items.add(Long.valueOf(dayOfYear - 1));
		} else {
			/*
			 * 公历
			 */
			Time time = new Time();
			time.set(task.getBaseTime());
			// Time.month is zero-based, so a March base time stores 2.
			items.add(Long.valueOf(time.month));
		}
		task.setWeekDays(items);

		return task;

	}

}
