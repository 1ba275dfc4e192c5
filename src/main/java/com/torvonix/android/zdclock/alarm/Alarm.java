/*
 * Holds one alarm's schedule data as a serializable value: the base time that supplies the time of
 * day and the first occurrence, an active window (start, end and optional date and time texts), a
 * repeat type, an interval and a list whose meaning depends on the rule. The scheduler fills
 * startTime, lastAlarmTime and nextTime as it computes a trigger, and the rules read the rest.
 * copy and clone build a new object with the same field values, but the weekDays list is shared by
 * reference and may be rewritten by getWeekDays first.
 */
package com.torvonix.android.zdclock.alarm;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

public class Alarm implements Serializable, Cloneable {

	/**
	 * Occurrence most recently computed by the scheduler; when it is still in the future, the next
	 * search starts one millisecond after it.
	 */
	private long lastAlarmTime;
	private long baseTime;// 闹钟的基础时间点，比如每年闹钟的首次触发时间，每月闹钟，每周闹钟，每日闹钟的的基础时间点，用于获取时分秒信息
	private int repeatType;
	private long startTime;
	private long nextTime;
	private int repeatInterval;

	/**
	 * Raw list of Long values whose meaning depends on the rule: millisecond offsets within a day
	 * or cycle, a gap in milliseconds, a week-of-month index, or a year count.
	 */
	private List weekDays;

	private String dateText;
	private long gap;
	/**
	 * Zero means no end limit; the scheduler checks expiry only when the derived end is nonzero.
	 */
	private long endTime = 0L;
	private String timeText;

	public final long getBaseTime() {
		return baseTime;
	}

	public final void setRepeatType(int repeatType) {
		this.repeatType = repeatType;
	}

	public final void setBaseTime(long baseTime) {
		this.baseTime = baseTime;
	}

	public final void setDateText(String dateText) {
		this.dateText = dateText;
	}

	public final void setWeekDays(List weekDays) {
		this.weekDays = weekDays;
	}

	public final long getNextTime() {
		return nextTime;
	}

	public final void setRepeatInterval(int repeatInterval) {
		this.repeatInterval = repeatInterval;
	}

	public final void setNextTime(long nextTime) {
		this.nextTime = nextTime;
	}

	public final void setTimeText(String timeText) {
		this.timeText = timeText;
	}

	public final int getRepeatType() {
		return repeatType;
	}

	public final void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	@Override
	public Object clone() {
		return copy();
	}

	public final List getWeekDays() {
		// For repeat type 12 with more than one entry, the list is collapsed in place to a single
		// week-of-month index taken from the base time, and values above 4 become 0. Example: a
		// base time on the third Monday of a month gives [3], and a fifth Monday gives [0]. Any
		// other holder of the same list sees the change.
		if (repeatType == 12 && weekDays.size() > 1) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(this.baseTime);
			long days = cal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
			if (days > 4) {
				days = 0;
			}
			weekDays.clear();
			weekDays.add(days);
		}

		return weekDays;
	}

	public final void setLastAlarmTime(long lastAlarmTime) {
		this.lastAlarmTime = lastAlarmTime;
	}

	public final long getStartTime() {
		return startTime;
	}

	public final void setGap(long gap) {
		this.gap = gap;
	}

	public final int getRepeatInterval() {
		return repeatInterval;
	}

	public final void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public final String getDateText() {
		return dateText;
	}

	public final long getLastAlarmTime() {
		return lastAlarmTime;
	}

	public final long getGap() {
		return gap;
	}

	public final long getEndTime() {
		return endTime;
	}

	public final String getTimeText() {
		return timeText;
	}

	public Alarm copy() {
		Alarm copy = new Alarm();
		copy.lastAlarmTime = this.lastAlarmTime;
		copy.baseTime = this.baseTime;
		copy.repeatType = this.repeatType;
		copy.startTime = this.startTime;
		copy.repeatInterval = this.repeatInterval;
		copy.nextTime = this.nextTime;
		// Goes through the getter, so a type-12 list is normalized before it is shared with the
		// copy.
		copy.weekDays = this.getWeekDays();
		copy.dateText = this.dateText;
		copy.gap = this.gap;
		copy.endTime = this.endTime;
		copy.timeText = this.timeText;
		return copy;
	}
}
