/*
 * Keeps the day wheel and weekday text of a YYMMDDCtrl in step after a wheel stops scrolling. A
 * year or month change rebuilds the day list when the month length changes, and every stop
 * refreshes the weekday.
 */
package com.torvonix.wheelctrl;

import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.wheelctrl.wheel.WheelView;

import java.util.Calendar;

final class DateScrollListener implements
		com.torvonix.wheelctrl.wheel.WheelScrollListener {
	final YYMMDDCtrl ctrl;

	DateScrollListener(YYMMDDCtrl ctrl) {
		super();
		this.ctrl = ctrl;
	}

	@Override
	public final void onScrollingStarted(WheelView wheel) {
		if (wheel != null) {
			wheel.getParent();
		}
	}

	@Override
	public final void onScrollingFinished(WheelView wheel) {
		if (wheel != null) {
			wheel.getParent();
		}

		// update dayWheel when the year or month wheel changed
		if (wheel == ctrl.yearWheel || wheel == ctrl.monthWheel) {
			// The day is set to 1 so that getActualMaximum reports the length of the chosen month.
			ctrl.calendar.set(ctrl.getYear(), ctrl.getMonth(),
					1);
			int dayCount = ctrl.calendar
					.getActualMaximum(Calendar.DAY_OF_MONTH);
			if (ctrl.lastDayCount != dayCount) {
				int scrollIndex = ctrl.dayWheel.getCurrentItem();
				// 个数发生变化，更新dayAdapter
				ctrl.dayAdapter = new com.torvonix.wheelctrl.adapter.NumberItemAdapter(
						ctrl.viewContext, 1, dayCount);
				ctrl.dayAdapter.setItemLayout(R.layout.wheel_picker_item_yymmdd);
				ctrl.dayWheel.setAdapter(ctrl.dayAdapter);

				// This keeps the index valid. For example, day 31 (item 30) moved to February 2023
				// (28 days) becomes item 27.
				if (scrollIndex > dayCount - 1) {
					ctrl.dayWheel.setCurrentItem(dayCount - 1);
				}
				ctrl.lastDayCount = dayCount;
			}
		}

		ctrl.calendar.set(ctrl.getYear(), ctrl.getMonth(),
				ctrl.getDay());
		int weekDay = ctrl.calendar.get(Calendar.DAY_OF_WEEK);
		ctrl.weekText.setText(ctrl.weekNames[(weekDay + 5) % 7]);
	}
}
