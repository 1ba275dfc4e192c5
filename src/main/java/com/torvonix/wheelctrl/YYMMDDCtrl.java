/*
 * Lets the user pick a Gregorian date on year, month and day wheels within minYear–maxYear and
 * shows the weekday of the picked date. The month is zero-based as in Calendar.MONTH, the day item
 * is the day minus one, and the year item is the offset from minYear. YearChangeListener,
 * MonthChangeListener and DayChangeListener copy each change into the year, month and day fields.
 * DateScrollListener rebuilds the day list after the year or month wheel stops. Both this class
 * and DateScrollListener use the calendar field as scratch space for day counts and weekdays.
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

public class YYMMDDCtrl extends com.torvonix.wheelctrl.TimeCtrl {
	WheelView yearWheel,monthWheel, dayWheel;
	com.torvonix.wheelctrl.adapter.NumberItemAdapter dayAdapter;
	TextView weekText;
	int minYear = 1902;
	private int maxYear = 2035;
	/**
	 * Holds the number of items on the day wheel. DateScrollListener and setCalendar compare
	 * against it so the day adapter is rebuilt only when the month length changes.
	 */
	int lastDayCount;
	Calendar calendar = Calendar.getInstance();
	Calendar today = Calendar.getInstance();
	Calendar pickedCalendar = null;

	/**
	 * Filled from calendar at construction, which means today unless a constructor overrides it.
	 * The change listeners keep it current afterwards.
	 */
	int year = calendar.get(Calendar.YEAR);
	int month = calendar.get(Calendar.MONTH);
	int day = calendar.get(Calendar.DATE);
	Context context;
	String[] weekNames;
	View rootView;

	public YYMMDDCtrl(Context context) {
		super(context);
		weekNames = viewContext.getResources().getStringArray(R.array.weekday_name);
		initView();
	}

	public YYMMDDCtrl(Context context, int minYear, int maxYear) {
		super(context);
		this.minYear = minYear;
		this.maxYear = maxYear;
		// year holds today's year here because field initialisers run before this body. An
		// out-of-range today clamps to 31 December of maxYear or 1 January of minYear.
		if (year > maxYear) {
			year = maxYear;
			month = 11;
			day = 31;
			calendar.set(year, month, day);
		} else if (year < minYear) {
			year = minYear;
			month = 0;
			day = 1;
			calendar.set(year, month, day);
		}
		weekNames = viewContext.getResources().getStringArray(R.array.weekday_name);
		initView();
	}

	public YYMMDDCtrl(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		weekNames = viewContext.getResources().getStringArray(R.array.weekday_name);
		initView();
	}

	public YYMMDDCtrl(Context context, int year, int month, int date) {
		super(context);
		this.year=year;
		this.month=month;
		this.day=date;
		calendar.set(year, month, date);
		// This constructor reads the week_of_days array for weekday names, while the others read
		// weekday_name.
		weekNames = viewContext.getResources().getStringArray(R.array.week_of_days);
		initView();
	}

	private void setupWheel(WheelView wheel) {
		wheel.setBackgroundResource(android.R.color.transparent);
		wheel.prepareStyle();
		wheel.setCurrentItem(initialItem);
		wheel.applyInitialItem(initialItem);
		wheel.applyStyle();
		
		Resources res = getContext().getResources();
		wheel.setTextColors(res.getColor(R.color.wheel_text_normal), res.getColor(R.color.wheel_text_highlight));
	}

	private int toWheelIndex(int year) {
		// For example, the range 1902–2035 has 134 items and 2024 maps to item 122.
		return (year - minYear) % (maxYear - minYear + 1);
	}

	final int toYear(int index) {
		int tmp = index;
		// Negative indices wrap by whole ranges. For example, -1 becomes 133 and then year 2035
		// for the range 1902–2035.
		while (tmp < 0) {
			tmp += maxYear - minYear + 1;
		}
		tmp += minYear;
		return tmp;
	}

	@Override
	protected final void initView() {
		LayoutInflater inf = LayoutInflater.from(viewContext);
		inf.inflate(R.layout.wheel_yymmdd_ctrl2, this);
		rootView = findViewById(R.id.yymmddCtrl);

		// year
		yearWheel = (WheelView) findViewById(R.id.year);

		// monthWheel
		monthWheel = (WheelView) findViewById(R.id.month);

		// dayWheel
		dayWheel = (WheelView) findViewById(R.id.day);
		// week
		weekText = (TextView) findViewById(R.id.week_text);

		com.torvonix.wheelctrl.adapter.NumberItemAdapter yearAdapter = new com.torvonix.wheelctrl.adapter.NumberItemAdapter(viewContext, minYear, maxYear);

		com.torvonix.wheelctrl.adapter.TextItemAdapter monthAdapter = new com.torvonix.wheelctrl.adapter.TextItemAdapter(viewContext,
				viewContext.getResources().getStringArray(R.array.months_of_year_solar));
		// Takes the day count of the starting month, such as 29 for February 2024, so the day list
		// matches before any scroll happens.
		lastDayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		dayAdapter = new com.torvonix.wheelctrl.adapter.NumberItemAdapter(viewContext, 1,    lastDayCount);

		 yearAdapter.setItemLayout(R.layout.wheel_picker_item_yymmdd);
		 monthAdapter.setItemLayout(R.layout.wheel_picker_item_yymmdd);
		 dayAdapter.setItemLayout(R.layout.wheel_picker_item_yymmdd);

		YearChangeListener yearChange = new YearChangeListener(this);
		MonthChangeListener monthChange = new MonthChangeListener(this);
		DayChangeListener dayChange = new DayChangeListener(this);
		DateScrollListener scrollListener = new DateScrollListener(this);

		Typeface numTypeface = CalendarUtils.loadTypeface(getContext(), "fonts/AvenirLTLight.ttf");

		// Year
		setupWheel(yearWheel);
		yearWheel.setAdapter(yearAdapter);

		yearWheel.addChangeListener(yearChange);
		yearWheel.addScrollListener(scrollListener);

		yearWheel.setCurrentItem(toWheelIndex(year));
		yearWheel.refresh();
		yearWheel.setTypeface(numTypeface);

		// Month
		setupWheel(monthWheel);
		monthWheel.setAdapter(monthAdapter);

		monthWheel.addChangeListener(monthChange);
		monthWheel.addScrollListener(scrollListener);

		monthWheel.setCurrentItem(month);
		monthWheel.refresh();
		monthWheel.setTypeface(numTypeface);

		// dayWheel
		setupWheel(dayWheel);
		dayWheel.setAdapter(dayAdapter);

		dayWheel.addChangeListener(dayChange);
		dayWheel.addScrollListener(scrollListener);

		// day is 1-based while wheel items are 0-based.
		dayWheel.setCurrentItem(day - 1);
		dayWheel.refresh();
		dayWheel.setTypeface(numTypeface);

		int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
		int offset = 5;
		// (DAY_OF_WEEK + 5) % 7 puts Monday at index 0 and Sunday at index 6 of weekNames.
		weekText.setText(weekNames[(weekDay + offset) % 7]);
	}

	public final void hideColumn(int index) {
		switch (index) {
		case 0:
			rootView.findViewById(R.id.yearColumn).setVisibility(View.GONE);
			break;
		case 1:
			rootView.findViewById(R.id.month_roller).setVisibility(View.GONE);
			rootView.findViewById(R.id.monthColumn).setVisibility(View.GONE);
			break;
		case 2:
			rootView.findViewById(R.id.day_roller).setVisibility(View.GONE);
			rootView.findViewById(R.id.dayColumn).setVisibility(View.GONE);
			break;
		case 3:
			rootView.findViewById(R.id.week_text).setVisibility(View.GONE);
			rootView.findViewById(R.id.roller).setVisibility(View.GONE);
			break;
		}
	}

	public final void setCalendar(ChineseCalendar calendar) {
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int date = calendar.get(Calendar.DAY_OF_MONTH);

		// Out-of-range years clamp the same way as in the range constructor: to 31 December of
		// maxYear or 1 January of minYear.
		if (year > maxYear) {
			year = maxYear;
			month = 11;
			date = 31;
		} else if (year < minYear) {
			year = minYear;
			month = 0;
			date = 1;
		}

		this.calendar.set(year, month, date);

		// The day adapter is rebuilt before the wheels move so that date - 1 is a valid item. For
		// example, date 31 needs a 31-item list.
		int dayCount = this.calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		if (lastDayCount != dayCount) {
			// 个数发生变化，更新dayAdapter
			lastDayCount = dayCount;
			dayAdapter = new com.torvonix.wheelctrl.adapter.NumberItemAdapter(viewContext, 1, lastDayCount);

			dayAdapter.setItemLayout(R.layout.wheel_picker_item_yymmdd);
			dayWheel.setAdapter(dayAdapter);
		}

		yearWheel.setCurrentItem(toWheelIndex(year));
		monthWheel.setCurrentItem(month);
		dayWheel.setCurrentItem(date - 1);

		int weekDay = this.calendar.get(Calendar.DAY_OF_WEEK);
		weekText.setText(weekNames[(weekDay + 5) % 7]);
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

	final public int getYear() {
		return toYear(yearWheel.getCurrentItem());
	}

	final public int getMonth() {
		return monthWheel.getCurrentItem();
	}

	final public int getDay() {
		return dayWheel.getCurrentItem() + 1;
	}

	final public ChineseCalendar getCalendar() {
		// The month comes straight from the zero-based month wheel. Hour 12 is set, and
		// getTimeInMillis makes the calendar compute its time before it is returned.
		ChineseCalendar temp = new ChineseCalendar(getYear(), monthWheel.getCurrentItem(),
				getDay());
		temp.set(Calendar.HOUR_OF_DAY, 12);
		temp.getTimeInMillis();
		return temp;
	}
}
