package com.torvonix.android.zdcalendar.indicator;

import com.torvonix.android.zdcalendar.event.model.ZCalendar;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Display settings shared by every day cell of the month and week grids: the text styles (style
 * resource ids), the bar colours and sizes, and what the selected calendar shows.
 */
public final class CellStyle {
	/** Day number styles: weekday, weekend, today and the week strip. */
	public int solarNormalStyle;
	public int solarWeekendStyle;
	public int solarTodayStyle;
	public int solarWeekviewStyle;
	/** Lunar and festival line styles, in the same four cases. */
	public int lunarNormalStyle;
	public int lunarWeekendStyle;
	public int lunarTodayStyle;
	public int lunarWeekviewStyle;
	/** Weekday name style over the day number in the week strip. */
	public int headerWeekviewStyle;

	/** Underline colours of a marked range: flags 12 and flags 4. */
	public int dangerBarColor;
	public int menstrualBarColor;
	public int barHeight;
	public int barRadius;

	/** Uid of the selected calendar; events of the menstrual calendar are drawn as underlines. */
	public String calendarUid;
	/** Calendar uids whose events get a dot. */
	public Set<String> highlightedUids;
	public List<ZCalendar> calendars;
	/** Sub calendar uid to the uid of the account calendar it belongs to. */
	public HashMap subCalendarMap;

	public boolean showLunar;
	public boolean showFestival = true;
	/** The holiday and workday corner flags. */
	public boolean showHolidayFlag = true;
	/** Event dots and range underlines. */
	public boolean showMarks = true;

	public int primaryColor;
	public int secondaryColor;
	public int displayFlags;
	public int displayExtra;
	public int displayMode;
}
