package com.torvonix.android.calendartable.v2;

import com.torvonix.android.calendartable.util.SimpleDate;

/**
 * Told by a CalendarView about selection and month changes.
 */
public interface CalendarViewListener {

	/**
	 * A date gained (selected true) or lost the selection; byUser is true for a tap.
	 */
	void onDateSelected(SimpleDate date, boolean selected, boolean byUser);

	/**
	 * The centre month changed: type 1 after a scroll, 0 after a reset.
	 */
	void onMonthChanged(CalendarDay month, int type);
}
