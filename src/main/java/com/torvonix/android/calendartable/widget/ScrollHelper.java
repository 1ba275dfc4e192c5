package com.torvonix.android.calendartable.widget;

/**
 * Page moves of a ScrollableCalendarView.
 */
final class ScrollHelper {
	final ScrollableCalendarView owner;

	ScrollHelper(ScrollableCalendarView owner) {
		this.owner = owner;
	}

	/**
	 * The ViewFlow has already placed the page at position, and DateChangeListener has no
	 * callback to receive it, so nothing more moves here.
	 */
	static void scrollToPosition(int position) {
	}
}
