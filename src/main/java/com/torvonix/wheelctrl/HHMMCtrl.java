/*
 * Shows an hour wheel (00–23) and a minute wheel (00–59) as a time picker and reads the picked
 * time back from the wheels' current items. initView inflates the layout and builds two-digit
 * label arrays. It gives each wheel a text adapter, a change listener and a typeface, and starts
 * both at item 0. HourChangeListener and MinuteChangeListener route each change through
 * setHourMinute, which wraps both values into range before setting the wheels. setCalendar and
 * getCalendar convert to and from the HOUR_OF_DAY and MINUTE fields of a ChineseCalendar.
 */
package com.torvonix.wheelctrl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.common.util.ChineseCalendar;
import com.torvonix.wheelctrl.wheel.WheelView;

import java.util.Calendar;

public class HHMMCtrl extends com.torvonix.wheelctrl.TimeCtrl {
	WheelView hourWheel, minuteWheel;
	com.torvonix.wheelctrl.adapter.TextItemAdapter hourAdapter, minuteAdapter;
	private final int minHour = 0;
	private final int maxHour = 23;
	private final int minMinute = 0;
	private final int maxMinute = 59;
	String[] hours = new String[24];
	String[] minutes = new String[60];
	Calendar nowCalendar = Calendar.getInstance();
	Calendar tempCalendar = Calendar.getInstance();
	int hour = nowCalendar.get(Calendar.HOUR_OF_DAY);
	int minute = nowCalendar.get(Calendar.MINUTE);

	public HHMMCtrl(Context context) {
		super(context);
		initView();
	}

	public HHMMCtrl(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Applies shared styling and the inherited initialItem before an adapter is attached; initView
	 * sets the real position afterwards. Text colours come from the wheel_text_normal and
	 * wheel_text_highlight colour resources.
	 */
	private void setupWheel(WheelView wheel) {
		wheel.setBackgroundResource(android.R.color.transparent);
		wheel.prepareStyle();
		wheel.setCurrentItem(initialItem);
		wheel.applyInitialItem(initialItem);
		wheel.applyStyle();

		Resources res = getContext().getResources();
		wheel.setTextColors(res.getColor(R.color.wheel_text_normal), res.getColor(R.color.wheel_text_highlight));
	}

	@Override
	protected final void initView() {
		LayoutInflater inf = LayoutInflater.from(viewContext);
		// The layout is inflated without a parent, so the layout parameters on the next lines
		// decide its size: full width, with height wrapping its content.
		contentView = inf.inflate(R.layout.wheel_hhmm_ctr_forcalendar, null);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.addView(contentView, lp);

		hourWheel = (WheelView) findViewById(R.id.hour);

		minuteWheel = (WheelView) findViewById(R.id.min);

		HourChangeListener hourChange = new HourChangeListener(this);
		MinuteChangeListener minuteChange = new MinuteChangeListener(this);

		// two-digit labels for every hour and minute
		for (int i = 0; i <= 23; i++) {
			// Labels are zero-padded, so 7 becomes "07" and 15 stays "15". The array index equals
			// the value, so a wheel's current item is the hour or minute itself.
			hours[i] = i < 10 ? ("0" + i) : ("" + i);
		}
		for (int i = 0; i <= 59; i++) {
			minutes[i] = i < 10 ? ("0" + i) : ("" + i);
		}
		hourAdapter = new com.torvonix.wheelctrl.adapter.TextItemAdapter(viewContext, hours);
		minuteAdapter = new com.torvonix.wheelctrl.adapter.TextItemAdapter(viewContext, minutes);

		hourAdapter.setItemLayout(R.layout.wheel_picker_item_hhmm);
		minuteAdapter.setItemLayout(R.layout.wheel_picker_item_hhmm);

		Typeface numTypeface = CalendarUtils.loadTypeface(viewContext, "fonts/AvenirLTLight.ttf");

		// Hour
		setupWheel(hourWheel);
		hourWheel.setAdapter(hourAdapter);

		// Set listeners
		hourWheel.addChangeListener(hourChange);

		// set initial value
		hourWheel.setCurrentItem(0);
		hourWheel.refresh();
		hourWheel.setTypeface(numTypeface);

		// Minute
		setupWheel(minuteWheel);
		minuteWheel.setAdapter(minuteAdapter);

		// Set listeners
		minuteWheel.addChangeListener(minuteChange);

		// set initial value
		minuteWheel.setCurrentItem(0);
		minuteWheel.refresh();
		minuteWheel.setTypeface(numTypeface);
	}

	/**
	 * Both wheels receive the same normal and highlight text colours.
	 */
	public final void setTime(int normalColor, int highlightColor) {
		hourWheel.setTextColors(normalColor, highlightColor);
		minuteWheel.setTextColors(normalColor, highlightColor);
	}

	public final void setCalendar(ChineseCalendar calendar) {
		// Only HOUR_OF_DAY and MINUTE are read; the date part of the argument does not affect the
		// wheels.
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		setHourMinute(hour, minute);
	}

	public final void addChangeListener(com.torvonix.wheelctrl.wheel.WheelChangeListener listener) {
		hourWheel.addChangeListener(listener);
		minuteWheel.addChangeListener(listener);
	}

	public final void addScrollListener(com.torvonix.wheelctrl.wheel.WheelScrollListener listener) {
		hourWheel.addScrollListener(listener);
		minuteWheel.addScrollListener(listener);
	}

	public final int getHour() {
		return hourWheel.getCurrentItem();
	}

	public final void setHourMinute(int hour, int minute) {
		// Out-of-range input wraps around. An hour of -1 becomes 23 and 25 becomes 1. A minute of
		// -61 becomes 59 after two additions of 60.
		while (hour < 0) {
			hour += 24;
		}
		hour = hour % 24;
		while (minute < 0) {
			minute += 60;
		}
		minute = minute % 60;

		hourWheel.setCurrentItem(hour);
		minuteWheel.setCurrentItem(minute);
	}

	public final int getMinute() {
		return minuteWheel.getCurrentItem();
	}

	public final ChineseCalendar getCalendar() {
		// Builds a new ChineseCalendar and overwrites only its hour and minute; every other field
		// keeps what the no-argument constructor gave it.
		ChineseCalendar tempCalendar = new ChineseCalendar();
		tempCalendar.set(Calendar.HOUR_OF_DAY, hourWheel.getCurrentItem());
		tempCalendar.set(Calendar.MINUTE, minuteWheel.getCurrentItem());
		return tempCalendar;
	}
}
