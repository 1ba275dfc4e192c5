/*
 * ChildPositioner on ScrollableCalendarView's ViewFlow, called as a page table reaches its
 * position. Both callbacks first wait for that table's background load, so its model is complete
 * before use. With an offset, a positioned page selects today's date while the owner's followToday
 * flag is set, then clears that flag.
 */
package com.torvonix.android.calendartable.widget;

import android.view.View;

import com.torvonix.android.calendartable.base.DateChangeListener;
import com.torvonix.android.calendartable.util.ChildPositioner;

import java.util.Calendar;

final class ScrollPageListener implements ChildPositioner {
	final ScrollableCalendarView owner;
	
	ScrollPageListener(ScrollableCalendarView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void positionChild(View child, int targetPosition) {
		CalendarTableView table = (CalendarTableView) child;
		table.waitForLoad();
		
		if (owner.pageListener != null) {
			DateChangeListener listener = owner.pageListener;
			ScrollHelper scrollHelper = owner.scrollHelper;
			ScrollHelper.scrollToPosition(targetPosition);
		}
	}
	
	@Override
	public final void positionChildWithOffset(View child, int targetPosition,
			int offset) {
		CalendarTableView table = (CalendarTableView) child;
		table.waitForLoad();
		
		if (owner.followToday) {
			table.selectDate(Calendar.getInstance());
			owner.followToday = false;
		}
		
		if (owner.pageListener != null) {
			// pendingDirection is -1 when no move is recorded: an offset of 1 records 1 and any
			// other offset records 2, and the value is reset to -1 after it is read.
			if (owner.pendingDirection < 0) {
				switch (offset) {
					case 1:
						owner.pendingDirection = 1;
						break;
					default:
						owner.pendingDirection = 2;
						break;
				}
			}
			DateChangeListener listener = owner.pageListener;
			ScrollHelper scrollHelper = owner.scrollHelper;
			ScrollHelper.scrollToPosition(targetPosition);
			int direction = owner.pendingDirection;
			owner.pendingDirection = -1;
		}
	}
}
