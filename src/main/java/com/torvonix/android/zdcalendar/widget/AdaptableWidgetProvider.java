/*
 * Routes app-widget broadcasts to per-widget WidgetRenderer objects that the subclass builds in
 * createRenderer. The four standard widget lifecycle actions go through AppWidgetProvider's own
 * dispatch, which reaches onUpdate or onDeleted here. Any other action is treated as a
 * widget-specific command and handed to the renderer for the widget id carried in its extras.
 */
package com.torvonix.android.zdcalendar.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public abstract class AdaptableWidgetProvider extends AppWidgetProvider {

	/**
	 * Builds a renderer for one widget id; every caller in this class accepts null and then skips
	 * that widget.
	 */
	public abstract WidgetRenderer createRenderer(Context context, int widgetId);

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		for (int widgetId : appWidgetIds) {
			createRenderer(context, widgetId);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Lifecycle actions return right after super's dispatch, so they never reach the
		// custom-intent path below.
		if (action.equals("android.appwidget.action.APPWIDGET_UPDATE")
				|| action.equals("android.appwidget.action.APPWIDGET_ENABLED")
				|| action.equals("android.appwidget.action.APPWIDGET_DISABLED")
				|| action.equals("android.appwidget.action.APPWIDGET_DELETED")) {
			super.onReceive(context, intent);
			return;
		}

		// -1 is the fallback when the intent carries no appWidgetId extra, and such intents are
		// dropped.
		int widgetId = intent.getIntExtra("appWidgetId", -1);
		if (widgetId == -1) {
			return;
		}

		WidgetRenderer renderer = createRenderer(context, widgetId);
		if (renderer != null) {
			renderer.handleIntent(context, widgetId, intent);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int widgetId : appWidgetIds) {
			WidgetRenderer renderer = createRenderer(context, widgetId);
			if (renderer != null) {
				renderer.update(context, widgetId);
			}
		}
	}
}
