/*
 * Maps a drag distance to 1.5 times itself, truncated toward zero: 10 becomes 15 and -3 becomes
 * -4.
 */
package com.torvonix.android.calendartable.widget;

import com.torvonix.android.calendartable.util.IntMapper;

final class ScrollScaler implements IntMapper {
	final ScrollableCalendarView owner;
	
	ScrollScaler(ScrollableCalendarView owner) {
		this.owner = owner;
	}
	
	@Override
	public final int map(int dx) {
		return (int) (dx * 1.5);
	}
}
