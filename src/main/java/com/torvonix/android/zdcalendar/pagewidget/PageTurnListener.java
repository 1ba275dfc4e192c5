package com.torvonix.android.zdcalendar.pagewidget;

/**
 * Direction is -1 for backward and 1 for forward, as set by SwipeGestureListener. PageWidget calls
 * onPageTurn when a turn starts (the listener hands the pages over with setPages), then, once the
 * page lies flat again, onPageResize with the direction turned (0 when the page sprang back) and
 * the same mode, and onPageReset.
 */
public interface PageTurnListener {

	void onPageTurn(int direction,
					int distance);

	void onPageReset();

	void onPageResize(int width,
					  int height);
}
