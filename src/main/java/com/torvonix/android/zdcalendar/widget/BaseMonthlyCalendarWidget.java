/*
 * Month-calendar widget provider shared by the classes listed in widgetClasses. Each widget is
 * drawn by a MonthlyCalendarAdapter styled from the theme name stored for that widget in
 * GlobalPrefs. Static helpers let other code redraw widgets: refreshWidgets moves them to today's
 * date, and updateWidget redraws one widget. Deleting a widget also clears its stored state.
 */
package com.torvonix.android.zdcalendar.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.format.Time;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendarinter.R;

import java.util.Date;

public class BaseMonthlyCalendarWidget extends AdaptableWidgetProvider {
	/**
	 * Lists every provider class that refreshWidgets and hasWidgets scan, so a new month widget
	 * class is only refreshed once it is added here.
	 */
	public static final Class[] widgetClasses = { MonthlyCalendarWidget.class, MonthlyCalendarWidget4x4.class };

	/**
	 * With force false, a widget whose stored focus date already has the current year, month and
	 * monthDay is skipped. A null focus date always counts as not today, so that widget is
	 * redrawn.
	 */
	public static void refreshWidgets(Context context, boolean force) {
		Time today = new Time();
		today.setToNow();
		
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		for (Class widgetClass : widgetClasses) {
			int[] widgetIds = widgetManager.getAppWidgetIds(new ComponentName(context, widgetClass));
			for (int widgetId : widgetIds) {
				SimpleDate focusDate = GlobalPrefs.getWidgetFocusDate(context, widgetId);
				boolean isToday = focusDate != null && focusDate.getYear() == today.year
						&& focusDate.getMonth() == today.month && focusDate.getDay() == today.monthDay;
				if (force || !isToday) {
					// A fresh provider instance is used only to reach createRenderer, which reads
					// the theme for each widget id.
					new BaseMonthlyCalendarWidget().createRenderer(context, widgetId)
							.updateForDate(context, widgetId, today.year, today.month, today.monthDay);
				}
			}
		}
	}

	/**
	 * Returns true as soon as any listed provider class has at least one placed widget.
	 */
	public static boolean hasWidgets(Context context) {
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		boolean hasWidget = false;
		for (Class widgetClass : widgetClasses) {
			int[] ids = widgetManager.getAppWidgetIds(new ComponentName(context, widgetClass));
			if (ids.length > 0) {
				hasWidget = true;
				break;
			}
		}
		return hasWidget;
	}

	/**
	 * Does nothing when no month widget is placed; otherwise the given widget is redrawn through
	 * its themed renderer.
	 */
	public static void updateWidget(Context context, int widgetId) {

		if (!hasWidgets(context)) {
			return;
		}

		SimpleDate date = GlobalPrefs.getWidgetDate(context, widgetId);
		if (date == null) {
			date = SimpleDate.fromDate(new Date());
		}

		new BaseMonthlyCalendarWidget().createRenderer(context, widgetId).update(
				context, widgetId);
	}

	@Override
	public final WidgetRenderer createRenderer(Context context, int widgetId) {
		// The stored theme is a style resource entry name. getIdentifier returns 0 when the name
		// is unknown, and 0, like a missing theme, falls back to the BlueWhite style.
		int style = 0;
		String theme = GlobalPrefs.getWidgetTheme(context, widgetId);
		if (theme != null) {
			style = context.getResources().getIdentifier(theme, "style",
					context.getPackageName());
		}

		if (style == 0) {
			style = R.style.MonthlyCalendar_BlueWhite;
		}
		return new MonthlyCalendarAdapter(context, style);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// super runs first, so the renderers it builds still find the widget's stored theme before
		// clearWidgetState removes it.
		super.onDeleted(context, appWidgetIds);
		for (int widgetId : appWidgetIds) {
			GlobalPrefs.clearWidgetState(context, widgetId);
		}
	}

	@Override
	public void onDisabled(Context context) {
	}

	@Override
	public void onEnabled(Context context) {
	}
}
