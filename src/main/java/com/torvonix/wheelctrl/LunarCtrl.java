/*
 * Lets the user pick a Chinese lunar date on year, month and day wheels and shows that date's
 * weekday. setDate positions all three wheels. It converts solar input to lunar fields and clamps
 * to the minYear–maxYear range. It rebuilds the month list when the year's leap value differs and
 * the day list when the month length differs, then writes the weekday. The getters turn wheel
 * items back into lunar year, month and day, returning a leap month as a negative number. All
 * three wheels share one LunarScrollListener.
 */
package com.torvonix.wheelctrl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.common.util.ChineseCalendar;
import com.torvonix.wheelctrl.wheel.WheelView;

import java.util.Calendar;

public class LunarCtrl extends TimeCtrl {
	public static String TAG = "Lunar_Ctrl";
	View lunarView;
	WheelView yearWheel, monthWheel, dayWheel;
	com.torvonix.wheelctrl.adapter.TextItemAdapter monthAdapter, dayAdapter;
	String[] monthItems, dayItems;
	TextView weekText;
	private int minYear = 1902;
	private int maxYear = 2035;
	String[] monthLabels,lunarDayLabels, weekdayLabels;
	String leapLabel;

	/**
	 * Holds the leap value the month adapter was last built for. setDate compares the year's leap
	 * value against it, starting from -100.
	 */
	int leapMonth = -100;

	/**
	 * Holds the length of the day list currently on the day wheel. The starting value of -1 makes
	 * the first setDate build it.
	 */
	int lastDayCount = -1;

	Calendar calendar = Calendar.getInstance();
	Calendar today = Calendar.getInstance();
	com.torvonix.wheelctrl.wheel.WheelScrollListener scrollListener = new LunarScrollListener(this);

	public LunarCtrl(Context context) {
		super(context);
		monthLabels = viewContext.getResources().getStringArray(R.array.monthName);
		lunarDayLabels = viewContext.getResources().getStringArray(R.array.lunar);
		weekdayLabels = viewContext.getResources().getStringArray(R.array.weekday_name);
		leapLabel = viewContext.getResources().getString(R.string.run);
		initView();
	}
	
	public LunarCtrl(Context context, int minYear, int maxYear) {
		super(context);
		this.minYear = minYear;
		this.maxYear = maxYear;
		monthLabels = viewContext.getResources().getStringArray(R.array.monthName);
		lunarDayLabels = viewContext.getResources().getStringArray(R.array.lunar);
		weekdayLabels = viewContext.getResources().getStringArray(R.array.weekday_name);
		leapLabel = viewContext.getResources().getString(R.string.run);
		initView();
	}

	public LunarCtrl(Context context, AttributeSet attrs) {
		super(context, attrs);
		monthLabels = viewContext.getResources().getStringArray(R.array.monthName);
		lunarDayLabels = viewContext.getResources().getStringArray(R.array.lunar);
		weekdayLabels = viewContext.getResources().getStringArray(R.array.weekday_name);
		leapLabel = viewContext.getResources().getString(R.string.run);
		initView();
	}

	private void setupWheel(WheelView wheel) {
		wheel.setBackgroundResource(android.R.color.transparent);
		wheel.prepareStyle();
		wheel.setCurrentItem(initialItem);
		wheel.applyInitialItem(initialItem);
		wheel.refresh();
		wheel.applyStyle();

		Resources res = getContext().getResources();
		wheel.setTextColors(res.getColor(R.color.wheel_text_normal), res.getColor(R.color.wheel_text_highlight));
	}

	@Override
	protected final void initView() {
		LayoutInflater inf = LayoutInflater.from(viewContext);
		inf.inflate(R.layout.wheel_lunar_ctrl2, this);
		lunarView = findViewById(R.id.lunarCtrl);
		yearWheel = (WheelView) findViewById(R.id.year);
		monthWheel = (WheelView) findViewById(R.id.month);
		dayWheel = (WheelView) findViewById(R.id.day);
		weekText = (TextView) findViewById(R.id.week_text);

		setupWheel(yearWheel);
		setupWheel(monthWheel);
		setupWheel(dayWheel);

		// Set listeners
		yearWheel.addScrollListener(scrollListener);
		monthWheel.addScrollListener(scrollListener);
		dayWheel.addScrollListener(scrollListener);

		// set initial items
		com.torvonix.wheelctrl.adapter.NumberItemAdapter yearAdapter = new com.torvonix.wheelctrl.adapter.NumberItemAdapter(
				viewContext, minYear, maxYear);
		// Year items run from minYear to maxYear, so item i is year minYear + i; getYear relies on
		// this.
		yearWheel.setAdapter(yearAdapter);
		yearAdapter.setItemLayout(R.layout.wheel_picker_item_lunar);

		setDate(false, today.get(Calendar.YEAR),
				today.get(Calendar.MONTH), today.get(Calendar.DATE));

		Typeface numTypeface = CalendarUtils.loadTypeface(viewContext,
				"fonts/AvenirLTLight.ttf");
		yearWheel.setTypeface(numTypeface);
	}

	/**
	 * Index 0 hides the year column, 1 the month, 2 the day and 3 the weekday text; any other
	 * value does nothing.
	 */
	public final void hideColumn(int index) {
		switch (index) {
		case 0:
			lunarView.findViewById(R.id.yearColumn).setVisibility(View.GONE);
			break;
		case 1:
			lunarView.findViewById(R.id.month_roller).setVisibility(View.GONE);
			lunarView.findViewById(R.id.monthColumn).setVisibility(View.GONE);
			break;
		case 2:
			lunarView.findViewById(R.id.day_roller).setVisibility(View.GONE);
			lunarView.findViewById(R.id.dayColumn).setVisibility(View.GONE);
			break;
		case 3:
			lunarView.findViewById(R.id.roller).setVisibility(View.GONE);
			lunarView.findViewById(R.id.week_text).setVisibility(View.GONE);
			break;
		}
	}

	// lunar fields are the solar field numbers offset by 800
	public final void setCalendar(ChineseCalendar calendar) {
		int year = calendar.get(Calendar.YEAR + 800);
		int month = calendar.get(Calendar.MONTH + 800);
		int date = calendar.get(Calendar.DAY_OF_MONTH + 800);
		setDate(true, year, month, date);
	}

	public final void addChangeListener(com.torvonix.wheelctrl.wheel.WheelChangeListener listener) {
		yearWheel.addChangeListener(listener);
		monthWheel.addChangeListener(listener);
		dayWheel.addChangeListener(listener);
	}

	public final void addScrollListener(com.torvonix.wheelctrl.wheel.WheelScrollListener listener) {
		yearWheel.addScrollListener(listener);
		monthWheel.addScrollListener(listener);
		dayWheel.addScrollListener(listener);
	}

	public final synchronized boolean setDate(boolean isLunar, int year, int month,
			int date) {
		ChineseCalendar tempCalendar = new ChineseCalendar(isLunar, year,
				month, date);

		// Stays true unless the year had to be clamped, so callers can tell from the result that
		// the shown date differs from the one requested.
		boolean isValid = true;
		if (!isLunar) {
			year = tempCalendar.get(Calendar.YEAR + 800);
			month = tempCalendar.get(Calendar.MONTH + 800);
			date = tempCalendar.get(Calendar.DAY_OF_MONTH + 800);
		}
		// A year past maxYear clamps to the last day of its 12th month, and a year before minYear
		// clamps to its first day. tempCalendar is rebuilt so the weekday matches the clamped
		// date.
		if (year > maxYear) {
			year = maxYear;
			month = 12;
			date = ChineseCalendar.getMonthDays(maxYear, 12);
			tempCalendar = new ChineseCalendar(true, year, month, date);
			isValid = false;
		} else if (year < minYear) {
			year = minYear;
			month = 1;
			date = 1;
			tempCalendar = new ChineseCalendar(true, year, month, date);
			isValid = false;
		} else {
			isValid = true;
		}

		int yearIndex = year;
		// For example, minYear 1902 and year 2024 give item 122.
		yearIndex = (yearIndex - minYear) % (maxYear - minYear + 1);
		yearWheel.setCurrentItem(yearIndex);

		int leapMonth = ChineseCalendar.getLeapMonth(year);
		// The month list depends only on the year's leap value, so it is rebuilt only when that
		// value changes between calls.
		if (this.leapMonth != leapMonth) {
			this.leapMonth = leapMonth;
			if (leapMonth == 0) {
				monthItems = new String[12];
			} else {
				monthItems = new String[13];
			}

			// the leap month repeats the previous month's name with the leap prefix
			for (int i = 0, j = 0; i < monthItems.length; i++, j++) {
				// Trace for a leap value of -4: items 0–3 are months 1–4. Item 4 takes the leap
				// label plus the first character of month 4's name, because j steps back to 3.
				// Items 5–12 are months 5–12, since j now stays one behind i.
				if (leapMonth != 0 && -leapMonth == i) {
					monthItems[i] = this.leapLabel + monthLabels[--j].charAt(0);
				} else {
					monthItems[i] = monthLabels[j];
				}
			}

			monthAdapter = new com.torvonix.wheelctrl.adapter.TextItemAdapter(viewContext, monthItems);
			monthAdapter.setItemLayout(R.layout.wheel_picker_item_lunar_chinese);
			monthWheel.setAdapter(monthAdapter);
		}

		// A negative month that is not this year's leap value is treated as the plain month of the
		// same number.
		if (month != leapMonth && month < 0) {
			month = -month;
		}

		// With a leap value of -4, month 3 goes to item 2, month 4 to item 3, month -4 to item 4
		// and month 5 to item 5. This is the inverse of getMonth.
		if (this.leapMonth != month
				&& (-this.leapMonth >= month || this.leapMonth == 0)) {
			monthWheel.setCurrentItem(month - 1);
		} else {
			monthWheel.setCurrentItem(Math.abs(month));
		}

		// getMonth reads the month wheel that was set just above, so this step must come after it.
		// The day list takes the first dayCount entries of lunarDayLabels.
		int dayCount = ChineseCalendar.getMonthDays(year, getMonth());
		if (lastDayCount != dayCount) {
			dayItems = new String[dayCount];
			for (int i = 0; i < dayItems.length; i++) {
				dayItems[i] = lunarDayLabels[i];
			}

			dayAdapter = new com.torvonix.wheelctrl.adapter.TextItemAdapter(viewContext, dayItems);
			dayAdapter.setItemLayout(R.layout.wheel_picker_item_lunar_chinese);
			dayWheel.setAdapter(dayAdapter);

			dayWheel.setCurrentItem(date - 1);

			lastDayCount = dayCount;
		} else {
			dayWheel.setCurrentItem(date - 1);
		}

		int weekDay = tempCalendar.get(Calendar.DAY_OF_WEEK);
		int offset = 5;
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so adding 5 modulo 7 maps Monday to index
		// 0 and Sunday to index 6 of weekdayLabels.
		weekText.setText(weekdayLabels[(weekDay + offset) % 7]);

		return isValid;
	}

	public final int getYear() {
		int year = yearWheel.getCurrentItem();
		while (year < 0) {
			year += maxYear - minYear + 1;
		}
		year += minYear;
		return year;
	}

	// a leap month is returned as a negative month number
	public final int getMonth() {
		int tmpMonth = monthWheel.getCurrentItem();

		// With a leap value of -4, items 0–3 give 1–4, item 4 gives -4, and later items keep their
		// index, so item 5 gives 5. With no leap value, item i gives i + 1.
		if (leapMonth < 0) {
			if (tmpMonth == -leapMonth) {
				tmpMonth = -tmpMonth;
			} else if (tmpMonth < -leapMonth) {
				tmpMonth++;
			}
		} else {
			tmpMonth++;
		}

		return tmpMonth;
	}

	public final int getDay() {
		return dayWheel.getCurrentItem() + 1;
	}

	public final ChineseCalendar getCalendar() {
		ChineseCalendar origCalendar = new ChineseCalendar(true,
				getYear(), getMonth(), getDay());
		// reading a field makes the calendar compute its fields
		origCalendar.get(Calendar.YEAR);
		return origCalendar;
	}
}
