/*
 * A ListView that ignores all touch input until setTouchEnabled(true), because touchEnabled
 * defaults to false. offsetChildrenExcept shifts every visible child but one vertically, and
 * overScrollBy is passed to the superclass only when AppConstants.sdkVersion is 9 or higher.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.torvonix.android.zdcalendar.settings.AppConstants;

public class NoteListView extends ListView {
    private boolean touchEnabled;

	public NoteListView(Context context) {
		super(context);
	}

	public NoteListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NoteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * An offset of 0 returns early. The shift moves only the children that are attached right now,
	 * so rows bound later are not moved.
	 */
	public final void offsetChildrenExcept(int offset, View excluded) {
		if (offset == 0) {
			return;
		}
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View c = getChildAt(i);
			if (c != excluded) {
				c.offsetTopAndBottom(offset);
				c.invalidate();
			}
		}
	}
	
	/**
	 * The vertical scroll bar is shown or hidden together with touch handling.
	 */
	public final void setTouchEnabled(boolean flag) {
		touchEnabled = flag;
		setVerticalScrollBarEnabled(flag);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!touchEnabled) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!touchEnabled) {
			return false;
		}
		return super.onTouchEvent(ev);
	}
	
	@Override
	public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Below version 9 it reports that no over-scroll happened.
		if (AppConstants.sdkVersion >= 9) {
			return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
		} else {
			return false;
		}
	}
}
