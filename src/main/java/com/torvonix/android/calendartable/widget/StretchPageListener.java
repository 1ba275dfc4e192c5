package com.torvonix.android.calendartable.widget;

import android.view.View;

import com.torvonix.android.calendartable.util.ChildPositioner;

import java.util.Calendar;

/**
 * Makes each page of a StretchableCalendarView wait for its data, and selects today on the first
 * page positioned.
 */
final class StretchPageListener implements ChildPositioner {
	final StretchableCalendarView owner;
	
	StretchPageListener(StretchableCalendarView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void positionChild(View child, int targetPosition) {
		positionChildWithOffset(child, targetPosition, 0);
	}
	
	@Override
	public final void positionChildWithOffset(View child, int targetPosition, int offset) {
		CalendarTableView table = (CalendarTableView) child;
		table.waitForLoad();
		if (owner.followToday) {
			table.selectDate(Calendar.getInstance());
			owner.followToday = false;
		}
	}
}
