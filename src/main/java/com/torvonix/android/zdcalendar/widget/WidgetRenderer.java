package com.torvonix.android.zdcalendar.widget;

import android.content.Context;
import android.content.Intent;

/**
 * Draws one home-screen widget instance and handles the commands its views send.
 */
public interface WidgetRenderer {

	/** Redraws the widget from its saved state. */
	void update(Context context, int widgetId);

	/** Shows the month of the date (month 0-based) with that day focused. */
	void updateForDate(Context context, int widgetId, int year, int month, int day);

	/** A broadcast sent by one of the widget's views, with the widget id in its extras. */
	void handleIntent(Context context, int widgetId, Intent intent);
}
