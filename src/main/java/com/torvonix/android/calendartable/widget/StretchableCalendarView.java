/*
 * RelativeLayout whose vertical scroll offset, kept between 0 and maxScroll, stretches or
 * collapses a header above a paged ViewFlow of calendar tables. A drag that begins inside
 * touchTarget is intercepted once it moves more than 2 pixels vertically, and onTouchEvent then
 * scrolls the layout within that range. On release, settleScroll animates to 0 or to maxScroll
 * with the Scroller, and computeScroll steps that animation. onScrollChanged compares the selected
 * row's position with bottomEdge, set in onLayout, and shows or hides the panel and toolbar
 * through updateHeader.
 */
package com.torvonix.android.calendartable.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.torvonix.android.calendartable.base.Checkable;
import com.torvonix.android.calendartable.base.DateChangeListener;
import com.torvonix.android.calendartable.base.SelectionHandler;
import com.torvonix.android.calendartable.util.ViewFlow;

import java.util.Calendar;

public class StretchableCalendarView extends RelativeLayout {
	private HeaderController headerController;
	ScrollController controller;
	boolean followToday;
	private ViewFlow flow;
	private FrameLayout header;
	private CalendarTableView table;
	private Scroller scroller;
	private FrameLayout toolbar;
	private View panel;
	SelectionHandler selectionHandler;
	DateChangeListener dateListener;
	Checkable stateListener;
	private int bottomEdge;
	private int maxScroll;
	private int scrollTarget = Integer.MIN_VALUE;
	private int rowCount;
	private boolean expanded;
	private ResultAdapter headerListener;
	private View touchTarget;
	private VelocityTracker velocityTracker;
	private float lastTouchY;
	private int pointerId = -1;
	private int lastPointer = -1;
	private boolean interceptEnabled = true;
	private final int[] location = new int[2];
	private boolean firstMove = true;
	private final Rect touchArea = new Rect();
	private boolean touchInside = false;
	Context context;
	
	private void updateHeader(boolean visible) {
		Calendar goal;
		int monthTo;
		
		// The visibility checks make each branch run only on a change, not on every scroll step;
		// showing copies the selected page's date into the header table.
		if (visible && panel.getVisibility() != View.VISIBLE) {
			panel.setVisibility(View.VISIBLE);
			toolbar.setVisibility(View.VISIBLE);
			table.selectDate(getSelectedTable().getModel().getSelectedDate());
		} else if (!visible && panel.getVisibility() != View.INVISIBLE) {
			panel.setVisibility(View.INVISIBLE);
			toolbar.setVisibility(View.INVISIBLE);
			
			// Hiding starts from a clone of the header table's selected date, so the model's own
			// Calendar is not changed.
			goal = (Calendar) table.getModel().getSelectedDate().clone();
			monthTo = getSelectedTable().getModel().getSelectedDate()
					.get(Calendar.MONTH);
			// A date in another month is moved into the page's month. It is set to day 1 first so
			// the month change cannot roll over, then to the month's last day if the original day
			// was below 10. So March 5 with a February page becomes the last day of February,
			// while January 25 becomes February 1.
			if (goal.get(Calendar.MONTH) != monthTo) {
				int day = goal.get(Calendar.DAY_OF_MONTH);
				goal.set(Calendar.DAY_OF_MONTH, 1);
				goal.set(Calendar.MONTH, monthTo);
				// getTimeInMillis applies the pending set calls before the next read.
				goal.getTimeInMillis();
				if (day < 10) {
					goal.set(Calendar.DAY_OF_MONTH,
							goal.getActualMaximum(Calendar.DAY_OF_MONTH));
				}
				goal.getTimeInMillis();
			}
			getSelectedTable().selectDate(goal);
		}
	}
	
	private void settleScroll() {
		// With maxScroll 300, a release at 160 animates 140 pixels to 300 over 700 ms, while a
		// release at 150 animates back to 0.
		if (getScrollY() > this.maxScroll / 2) { // 当前的滑动值大于最大值的一半，则Header展示全部暴露出来
			int dy = getScrollY();
			if (dy != maxScroll) {
				// scrollTarget holds the end point so onScrollChanged can tell when the animation
				// lands.
				scrollTarget = maxScroll;
				scroller.startScroll(0, dy, 0, maxScroll - dy, 700);
				invalidate();
			} else if (headerListener != null) {
				ResultAdapter adapter = this.headerListener;
				getSelectedTable();
				CalendarTableView current = table;
			}
			expanded = true;
		} else {
			int dy = getScrollY();
			if (dy != 0) {
				scrollTarget = 0;
				scroller.startScroll(0, dy, 0, -dy, 700);
				invalidate();
			} else if (headerListener != null) {
				ResultAdapter adapter = this.headerListener;
				getSelectedTable();
				CalendarTableView current = table;
			}
			expanded = false;
		}
	}
	
	public StretchableCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.touchTarget = null;
		this.bottomEdge = 0;
		this.maxScroll = 0;
		this.scrollTarget = Integer.MIN_VALUE;
		this.expanded = false;
		this.pointerId = -1;
		this.lastPointer = -1;
		this.interceptEnabled = true;
		this.firstMove = true;
		this.touchInside = false;
		this.rowCount = 2;
		this.followToday = true;
		this.touchInside = false;
		this.context = context;
		
		// The Scroller drives the settle animations that computeScroll reads back; the flow is set
		// up as in ScrollableCalendarView, but with this class's own positioner, scaler and
		// listener.
		this.scroller = new Scroller(this.context);
		this.controller = new ScrollController(this);
		this.flow = new ViewFlow(this.context);
		
		RelativeLayout.LayoutParams ins = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ins.addRule(RelativeLayout.BELOW, 13286058);
		this.addView(this.flow, ins);
		this.flow.setChildPositioner(new StretchPageListener(this));
		this.flow.reset();
		this.flow.setIntMapper(new StretchScaler(this));
		this.flow.setInterpolator(new DecelerateInterpolator());
		this.stateListener = null;
		this.flow.setViewFlowListener(new StretchFlowChecker(this));
	}
	
	/**
	 * <code>public boolean onInterceptTouchEvent (MotionEvent ev)</code> <br>
	 * 用来处理同父节点滑动冲突的拦截事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean hit = false, intercept = false;
		
		if (touchTarget != null) {
			final Rect rect = touchArea;
			final View target = touchTarget;
			
			switch (ev.getAction()) {
			
				case MotionEvent.ACTION_DOWN:
					
					lastTouchY = ev.getY();
					if (!scroller.isFinished()) {
						flow.setFlowEnabled(true);
					}
					
					// firstMove stays true until the first drag step in onTouchEvent, so each
					// gesture starts with a hit test of the raw screen touch against the target's
					// on-screen rectangle.
					if (firstMove) {
						final float x = ev.getRawX();
						final float y = ev.getRawY();
						// 获取目标视图在屏幕上的左上角坐标
						target.getLocationOnScreen(location);
						int left = location[0], top = location[1];
						// 设置目标视图的区域
						rect.set(left, top, left + target.getWidth(), top
								+ target.getHeight());
						if (rect.contains((int) x, (int) y)) {
							touchInside = true;
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					flow.setFlowEnabled(false);
					touchInside = false;
					break;
				case MotionEvent.ACTION_MOVE:
					int y = (int) (ev.getY() - lastTouchY);
					// lastTouchY is not updated on move here, so the 2-pixel threshold is measured
					// from the down event.
					if (touchInside && Math.abs(y) > 2) {
						intercept = true;
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					break;
			}
		}
		return hit || intercept;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// bottomEdge is the container's bottom in window coordinates; a window y of 120 and a
		// height of 400 give 520.
		View v = table.getContainer();
		v.getLocationInWindow(location);
		l = location[1];
		bottomEdge = l + v.getHeight();
	}
	
	/**
	 * <code> protected void onScrollChanged (int l, int t, int oldl, int oldt)
	 * </code> <br>
	 * 同步header的滚动，并根据选中行的位置切换header的显示
	 * 
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
		// The header scrolls by the negated delta, so a scroll from 40 to 50 calls
		// header.scrollBy(0, -10).
		header.scrollBy(oldl - l, oldt - t);
		if (headerController != null) {
			HeaderController current = headerController;
		}
		
		// The selected cell's parent is its week row; this requires a selected cell on the current
		// page.
		View v = ((View) getSelectedTable().getSelectedView().getParent());
		v.getLocationInWindow(location);
		l = location[1];
		if (l < bottomEdge) {
			updateHeader(true);
		} else if (l >= bottomEdge) {
			updateHeader(false);
		}
		// Integer.MIN_VALUE marks that no animation target is pending.
		if (t == scrollTarget) {
			scrollTarget = Integer.MIN_VALUE;
			if (headerListener != null) {
				ResultAdapter adapter = headerListener;
				getSelectedTable();
				CalendarTableView current = table;
				boolean isExpanded = expanded;
			}
		}
	}
	
	/**
	 * <code>public boolean onTouchEvent (MotionEvent event)</code> <br>
	 * 处理header伸缩的滑动事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean hit = false;
		
		// Events fall back to normal RelativeLayout handling unless a drag started inside
		// touchTarget.
		if (touchTarget == null || !touchInside) {
			hit = super.onTouchEvent(event);
		} else {
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			}
			velocityTracker.addMovement(event);
			
			final int action = event.getAction();
			float y = event.getY();
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					lastTouchY = y;
					break;
				case MotionEvent.ACTION_MOVE:
					// dy is positive when the finger moves up, which increases the scroll offset.
					int dy = (int) (lastTouchY - y);
					
					if (firstMove) {
						if (headerListener != null) {
							ResultAdapter adapter = headerListener;
							getSelectedTable();
							CalendarTableView current = table;
						}
						firstMove = false;
					}
					
					int position = getScrollY();
					position += dy;
					// At a limit the scroll snaps to it and lastTouchY is kept: scrollY 20 with dy
					// -30 gives position -10, which snaps to 0.
					if (position <= 0) {
						scrollBy(0, -getScrollY());
						return hit;
					} else if (position >= maxScroll) {
						scrollBy(0, maxScroll - getScrollY());
						return hit;
					} else {
						lastTouchY = y;
						scrollBy(0, dy);
					}
					break;
				case MotionEvent.ACTION_UP:
					velocityTracker.computeCurrentVelocity(1000);
					// Settles to whichever end is nearer, then resets the per-gesture state for
					// the next touch.
					settleScroll();
					if (velocityTracker != null) {
						velocityTracker.recycle();
						velocityTracker = null;
					}
					firstMove = true;
					touchInside = false;
					flow.setFlowEnabled(false);
					break;
				case MotionEvent.ACTION_CANCEL:
					settleScroll();
					firstMove = true;
					touchInside = false;
					break;
			}
			hit = true;
		}
		return hit;
	}
	
	public final CalendarTableView getSelectedTable() {
		return (CalendarTableView) this.flow.getSelectedView();
	}
	
	@Override
	public void computeScroll() {
		// Each frame copies the Scroller's current value into the scroll and requests another
		// frame until the animation finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
}
