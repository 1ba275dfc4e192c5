package com.torvonix.android.calendartable.widget;

/**
 * Scroll state holder of a StretchableCalendarView.
 */
final class ScrollController {
	final StretchableCalendarView owner;

	ScrollController(StretchableCalendarView owner) {
		this.owner = owner;
	}
}
