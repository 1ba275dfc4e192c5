/*
 * Base for widgets that show one shared RemoteViews across all instances of a provider class. Each
 * received broadcast, each update and each explicit refresh rebuilds the views through the
 * subclass's buildViews. The result is pushed to the provider's ComponentName, so every placed
 * instance shows the same content.
 */
package com.torvonix.android.zdcalendar.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public abstract class BaseWidget extends AppWidgetProvider {
	/**
	 * May return null, and then no update is pushed.
	 */
	protected abstract RemoteViews buildViews(Context context);

	private void updateViews(Context context, AppWidgetManager appWidgetManager) {
		RemoteViews views = buildViews(context);
		if (views != null) {
			appWidgetManager.updateAppWidget(new ComponentName(context, getClass()), views);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// After the standard dispatch, any broadcast redraws the widgets, not only the update
		// action.
		super.onReceive(context, intent);
		AppWidgetManager awMgr = AppWidgetManager.getInstance(context);
		int[] ids = awMgr.getAppWidgetIds(new ComponentName(context, getClass()));
		updateViews(context, awMgr);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		updateViews(context, appWidgetManager);
	}

	/**
	 * Redraws only when at least one instance of this provider is placed.
	 */
	public final void refresh(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
		if (ids != null && ids.length > 0) {
			updateViews(context, appWidgetManager);
		}
	}
}
