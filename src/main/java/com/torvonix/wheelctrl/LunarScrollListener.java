package com.torvonix.wheelctrl;

import com.torvonix.common.util.ChineseCalendar;
import com.torvonix.wheelctrl.wheel.WheelView;

/**
 * When a wheel of the lunar control stops, this rebuilds the month list for the year's leap
 * month and the day list for the month's length, and refreshes the weekday text.
 */
final class LunarScrollListener implements com.torvonix.wheelctrl.wheel.WheelScrollListener {
	final LunarCtrl ctrl;

	LunarScrollListener(LunarCtrl ctrl) {
		this.ctrl = ctrl;
	}

	@Override
	public final void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public final void onScrollingFinished(WheelView wheel) {
		int year = ctrl.getYear();
		int month = ctrl.getMonth();
		int day = ctrl.getDay();
		// A leap month picked in one year becomes the plain month in a year without it, and the
		// day is kept within the month's length, for example day 30 becomes 29.
		if (month < 0 && month != ChineseCalendar.getLeapMonth(year)) {
			month = -month;
		}
		int dayCount = ChineseCalendar.getMonthDays(year, month);
		if (day > dayCount) {
			day = dayCount;
		}
		ctrl.setDate(true, year, month, day);
	}
}
