package com.torvonix.android.zdcalendar.pagewidget;

/**
 * Direction is -1 for backward and 1 for forward, as set by SwipeGestureListener.
 */
public interface PageTurnListener {

	void onPageTurn(int direction,
					int distance);

	void onPageReset();

	void onPageResize(int width,
					  int height);
}
