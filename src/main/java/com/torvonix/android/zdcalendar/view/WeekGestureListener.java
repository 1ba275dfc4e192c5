/*
 * Turns touch gestures on a WeekView into week paging and day taps. onDown resets state and
 * records the touch point. The first scroll then decides whether the gesture is a horizontal drag
 * or is ignored for the rest of its course. A fling pages by one week. onUp either snaps a drag to
 * the nearest page or treats a short, still touch as a tap on a day column.
 */
package com.torvonix.android.zdcalendar.view;

import android.view.MotionEvent;

import com.torvonix.android.calendartable.util.GestureListener;
import com.torvonix.android.calendartable.util.SimpleDate;

final class WeekGestureListener extends GestureListener {
	final WeekView weekView;

	private int downX, downY;

	private boolean scrolling = false;
	private boolean pageSwitched = false;

	private boolean moved = false;

	WeekGestureListener(final WeekView scrollView) {
		this.weekView = scrollView;
	}

	private void resetState() {
		this.scrolling = false;
		this.pageSwitched = false;
		this.moved = false;
	}

	/**
	 * A positive value checks the previous week and refuses when its offset is below maxOffset;
	 * zero or a negative value checks the next week and refuses when its offset is above
	 * minOffset.
	 */
	private boolean canScroll(int xVelocity) {
		if (xVelocity > 0) {
			DayCell w = this.weekView.getWeek(-1);
			if (w.offset < this.weekView.maxOffset)
				return false;
		} else {
			DayCell w = this.weekView.getWeek(1);
			if (w.offset > this.weekView.minOffset)
				return false;
		}
		return true;
	}



	@Override
	public boolean onUp(MotionEvent event) {
		if (this.scrolling) {
			this.weekView.snapToNearestPage();
			this.resetState();
			return true;
		}

		if (this.moved || this.weekView.listener == null) {
			this.resetState();
			return false;
		}

		final int ex = (int) event.getX();
		final int ey = (int) event.getY();

		// A tap must stay within touchSlop of the down point on both axes.
		if (Math.abs(ex - this.downX) >= this.weekView.touchSlop
				|| Math.abs(ey - this.downY) >= this.weekView.touchSlop) {
			this.resetState();
			return false;
		}

		// index of the column the tap falls into, or -1
		int pos = -1;
		// The first edge at or beyond the tap picks the column before it; with edges 0, 50 and
		// 100, x 70 gives pos 1, while x 0 or anything past 100 gives -1.
		for (int i = 0, n = this.weekView.columnOffsets.length; i < n; ++i) {
			if (ex <= this.weekView.columnOffsets[i]) {
				pos = i - 1;
				break;
			}
		}
		if (pos >= 0) {
			final DayCell week = this.weekView.getWeek(0);
			final SimpleDate date = this.weekView.getPage(week.position).getCell(pos).getDayData().date;
			// Outside selectionMode the tap is consumed but selects nothing.
			if (this.weekView.settings.selectionMode) {
				this.weekView.scrollToDate(date, true);
			}
			this.resetState();
			return true;
		}
		this.resetState();
		return false;
	}

	@Override
	public boolean onDown(MotionEvent event) {
		this.resetState();
		this.downX = (int) event.getX();
		this.downY = (int) event.getY();
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		this.moved = true;

		if (this.pageSwitched) {
			return false;
		}

		// Only mostly-horizontal flings page: positive velocityX goes one week back, otherwise one
		// week forward. pageSwitched then blocks further paging in this gesture.
		if (Math.abs(velocityX) > Math.abs(velocityY)) {
			if (!this.canScroll((int) velocityX))
				return true;

			if (this.scrolling) {
				this.scrolling = false;
			}
			this.pageSwitched = true;
			this.weekView.scrollToPage(velocityX > 0 ? -1 : 1, 0);
		}

		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		this.moved = true;

		if (this.pageSwitched) {
			return false;
		}

		int dx = (int) (e2.getX() - e1.getX());
		// dx is the total movement since the down event, so overlapped follows the overall drag
		// direction, not the last step.
		boolean overlapped = !this.canScroll(dx);

		if (!this.scrolling) {
			int dy = (int) (e2.getY() - e1.getY());
			// On the first scroll, a horizontal move that can page starts the drag; anything else
			// sets pageSwitched so the rest of the gesture is ignored.
			if (Math.abs(dx) >= Math.abs(dy) && !overlapped) {
				this.scrolling = true;
			} else {
				this.pageSwitched = true;
				return false;
			}
		} else if (overlapped) {
			// Dragging toward a week that cannot be reached puts the scroll back to 0.
			this.weekView.scrollTo(0, 0);
			return true;
		}

		// Once the drag spans a full view width, the view snaps to the nearest page and the drag
		// ends.
		if (Math.abs(dx) < this.weekView.getWidth()) {
			this.weekView.scrollBy((int) distanceX, 0);
		} else {
			this.weekView.snapToNearestPage();
			this.pageSwitched = true;
		}
		return true;
	}
}
