/*
 * A time picker panel with an all-day checkbox. Its state lives in package fields shared with
 * AllDayCheckListener and the two wheel listeners: timeModel holds the time, allDay the checkbox
 * state and selectedId the last wheel scrolled. Those listeners update the fields and call
 * notifyResult, and getResult packs the current values into a TimePickerState. Instances come from
 * newInstance, because onCreateView reads the timeModel and allDay values set there.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.torvonix.android.zdcalendar.util.SoundPlayer;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.common.util.ChineseCalendar;
import com.torvonix.wheelctrl.HHMMCtrl;
import com.torvonix.wheelctrl.wheel.WheelChangeListener;
import com.torvonix.wheelctrl.wheel.WheelScrollListener;

import java.util.Date;

/**
 * An editor fragment to pick up a time, can be all-day
 */
public final class TimePickerFragment extends ResultFragment {

	ChineseCalendar timeModel;
	CheckBox allDayCheckBox;
	HHMMCtrl timePicker;
	boolean allDay;
	View allDayTip;
	/**
	 * Plays the wheel sound on each value change. It may be null, in which case
	 * TimeWheelChangeListener plays nothing.
	 */
	SoundPlayer listener;
	/**
	 * Stays 0 until a wheel scroll finishes, and the checkbox listener sets it to -1.
	 */
	int selectedId;

	public static TimePickerFragment newInstance(Date time, boolean isAllDay,
			SoundPlayer listener) {
		TimePickerFragment fragment = new TimePickerFragment();
		fragment.timeModel = new ChineseCalendar(time);
		fragment.allDay = isAllDay;
		fragment.listener = listener;
		return fragment;
	}

	/**
	 * Both wheel listeners are created together with the fragment and attached to the picker in
	 * onCreateView.
	 */
	private WheelScrollListener scrollListener = new TimeWheelScrollListener(this);

	private WheelChangeListener changeListener = new TimeWheelChangeListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.time_picker_panel, container,
				false);
		allDayTip = view.findViewById(R.id.all_day_event_tip);
		timePicker = (HHMMCtrl) view.findViewById(R.id.time);
		timePicker.addScrollListener(scrollListener);
		timePicker.setCalendar(timeModel);
		timePicker.addChangeListener(changeListener);
		updateTextColors(allDay);
		allDayCheckBox = (CheckBox) view.findViewById(R.id.all_day_checkBox);
		allDayCheckBox.setChecked(allDay);
		allDayTip.setVisibility(allDay ? View.VISIBLE : View.GONE);
		allDayCheckBox
				.setOnCheckedChangeListener(new AllDayCheckListener(this));
		return view;
	}

	/**
	 * When close is true, the normal and highlight text both use the single close colour. When it
	 * is false, the two separate colours are restored.
	 */
	void updateTextColors(boolean close){
		if(!close)
			timePicker.setTime(getResources().getColor(R.color.wheel_text_normal), getResources().getColor(R.color.wheel_text_highlight));
		else
			timePicker.setTime(getResources().getColor(R.color.wheel_text_close), getResources().getColor(R.color.wheel_text_close));
	}

	@Override
	public Object getResult() {
		TimePickerState result = new TimePickerState();
		// This hands over the same ChineseCalendar reference held in timeModel, not a copy.
		result.time = timeModel;
		result.allDay = allDay;
		result.selectedId = selectedId;
		return result;
	}
}
