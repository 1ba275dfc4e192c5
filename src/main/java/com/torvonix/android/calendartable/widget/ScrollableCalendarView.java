/*
 * RelativeLayout holding a paged ViewFlow of CalendarTableView pages, with all of its helpers
 * wired in the constructor. Its package-private fields are shared state: ScrollPageListener reads
 * followToday, pendingDirection and pageListener, and ViewFlowChecker reads selectionHandler and
 * stateListener. getSelectedTable casts the flow's current page, so every page must be a
 * CalendarTableView.
 */
package com.torvonix.android.calendartable.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.torvonix.android.calendartable.base.Checkable;
import com.torvonix.android.calendartable.base.DateChangeListener;
import com.torvonix.android.calendartable.base.SelectionHandler;
import com.torvonix.android.calendartable.util.ViewFlow;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ScrollableCalendarView extends RelativeLayout {
	private ViewFlow flow;
	ScrollHelper scrollHelper;
	DateChangeListener pageListener;
	SelectionHandler selectionHandler;
	Checkable stateListener;
	boolean followToday;
	int pendingDirection;
	private int lastPage, lastSelected, rowMode;
	private Calendar today;
	
	public ScrollableCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		lastPage = -1;
		lastSelected = -1;
		rowMode = 2;
		// Starts true so that the first positioned page selects today; pendingDirection -1 means
		// no page move is recorded.
		this.followToday = true;
		this.pendingDirection = -1;
		this.today = new GregorianCalendar();
		this.scrollHelper = new ScrollHelper(this);
		
		this.flow = new ViewFlow(getContext());
		
		RelativeLayout.LayoutParams ins = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The flow fills the layout and is placed below the sibling that has this id.
		ins.addRule(RelativeLayout.BELOW, 13286058);
		this.addView(this.flow, ins);
		this.flow.setChildPositioner(new ScrollPageListener(this));
		this.flow.reset();
		this.flow.setIntMapper(new ScrollScaler(this));
		this.flow.setInterpolator(new DecelerateInterpolator());
		this.stateListener = null;
		this.flow.setViewFlowListener(new ViewFlowChecker(this));
	}
	
	public final CalendarTableView getSelectedTable() {
		return (CalendarTableView) flow.getSelectedView();
	}
}
