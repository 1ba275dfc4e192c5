package com.torvonix.android.calendartable.widget;

import com.torvonix.android.calendartable.util.IntMapper;

final class StretchScaler implements IntMapper {
	final StretchableCalendarView owner;
	
	StretchScaler(StretchableCalendarView owner) {
		this.owner = owner;
	}
	
	@Override
	public final int map(int dx) {
		// Drag distance times 1.5, truncated toward zero, as in ScrollScaler.
		return (int) (dx * 1.5);
	}
}
