/*
 * Draws one home-screen monthly widget from its saved per-widget state in GlobalPrefs (the month
 * shown and the focused day) and turns taps into changes of that state. update builds the
 * RemoteViews, reading the colours from the theme style, and wires every button and day cell to a
 * broadcast made by createCommand. The provider hands that broadcast to handleIntent. handleIntent
 * or updateForDate first saves the new month or focus and then calls update, so the redraw reads
 * the new state.
 */
package com.torvonix.android.zdcalendar.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.ZDCalendarActivity;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendarinter.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Draws a monthly widget in one theme: a title with the month, buttons for the previous and next
 * month and today, the weekday names and six weeks of days. A tapped day is focused; the title
 * opens the calendar. The theme is a style giving the layout (android:layout), the text colours
 * (textColorPrimary for the month's days, textColorSecondary for the days around it,
 * textColorHighlight for today), the focus colour (colorFocusedHighlight) and the name,
 * description and icon the configuration screen shows.
 */
public class MonthlyCalendarAdapter implements WidgetRenderer {
	/**
	 * handleIntent matches these strings, and createCommand also puts them into each data URI, so
	 * renaming one changes the URI of every command intent.
	 */
	static final String ACTION_PREVIOUS = "com.torvonix.android.zdcalendar.widget.PREVIOUS_MONTH";
	static final String ACTION_NEXT = "com.torvonix.android.zdcalendar.widget.NEXT_MONTH";
	static final String ACTION_TODAY = "com.torvonix.android.zdcalendar.widget.TODAY";
	static final String ACTION_FOCUS = "com.torvonix.android.zdcalendar.widget.FOCUS_DAY";

	/**
	 * Six rows fit any month: the 1st sits at most six cells into the first row, and 6 + 31 = 37
	 * cells is within 6 × 7 = 42.
	 */
	private static final int WEEKS = 6;
	/**
	 * Column order: a cell's position is week * 7 + index in this array.
	 */
	private static final int[] DAY_IDS = { R.id.widget_day_0, R.id.widget_day_1, R.id.widget_day_2,
			R.id.widget_day_3, R.id.widget_day_4, R.id.widget_day_5, R.id.widget_day_6 };
	private static final int[] WEEKDAY_IDS = { R.id.widget_weekday_0, R.id.widget_weekday_1,
			R.id.widget_weekday_2, R.id.widget_weekday_3, R.id.widget_weekday_4, R.id.widget_weekday_5,
			R.id.widget_weekday_6 };

	/** The buttons, hidden in the configuration preview where they do nothing. */
	public static final int[] hiddenViewIds = { R.id.widget_prev, R.id.widget_next, R.id.widget_today };

	/** What the configuration screen shows for a theme. */
	public static final class ThemeInfo {
		public CharSequence description;
		public int iconRes;
	}

	private final Context context;
	private final int style;

	public MonthlyCalendarAdapter(Context context, int style) {
		this.context = context;
		this.style = style;
	}

	public Integer getColorId() {
		return style;
	}

	public int getLayoutRes() {
		return getStyleResource(android.R.attr.layout);
	}

	public CharSequence getName() {
		return getStyleText(android.R.attr.label);
	}

	public ThemeInfo getInfo() {
		ThemeInfo info = new ThemeInfo();
		info.description = getStyleText(android.R.attr.description);
		info.iconRes = getStyleResource(android.R.attr.icon);
		return info;
	}

	/**
	 * Each style helper reads index 0 of a one-attribute TypedArray taken from the theme style and
	 * recycles it. A missing attribute gives 0 here, 0 (transparent) from getStyleColor and null
	 * from getStyleText.
	 */
	private int getStyleResource(int attr) {
		TypedArray a = context.obtainStyledAttributes(style, new int[] { attr });
		int value = a.getResourceId(0, 0);
		a.recycle();
		return value;
	}

	private CharSequence getStyleText(int attr) {
		TypedArray a = context.obtainStyledAttributes(style, new int[] { attr });
		CharSequence value = a.getText(0);
		a.recycle();
		return value;
	}

	private int getStyleColor(int attr) {
		TypedArray a = context.obtainStyledAttributes(style, new int[] { attr });
		int value = a.getColor(0, 0);
		a.recycle();
		return value;
	}

	/**
	 * The first day shown: the start of the week holding the 1st of the month.
	 */
	private static Calendar firstShownDay(Context context, int year, int month) {
		// clear() sets the time to midnight so no time of day is carried into the cells.
		Calendar day = Calendar.getInstance();
		day.clear();
		day.set(year, month, 1);
		// Uses Calendar's day numbering (Sunday 1 to Saturday 7). Example: a 1st on Wednesday (4)
		// with weeks starting Monday (2) gives (4 - 2 + 7) % 7 = 2, so two days back. A 1st on
		// Sunday (1) gives (1 - 2 + 7) % 7 = 6; the + 7 keeps the sum from going negative.
		int offset = (day.get(Calendar.DAY_OF_WEEK) - GlobalPrefs.getFirstDayOfWeek(context) + 7) % 7;
		day.add(Calendar.DATE, -offset);
		return day;
	}

	@Override
	public void update(Context context, int widgetId) {
		SimpleDate shown = GlobalPrefs.getWidgetDate(context, widgetId);
		SimpleDate focus = GlobalPrefs.getWidgetFocusDate(context, widgetId);
		SimpleDate today = SimpleDate.today();
		int year = shown.getYear();
		int month = shown.getMonth();

		RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutRes());
		Calendar first = Calendar.getInstance();
		first.clear();
		first.set(year, month, 1);
		// FORMAT_NO_MONTH_DAY shows the month and year of the 1st without the day number.
		views.setTextViewText(R.id.widget_title, DateUtils.formatDateTime(context, first.getTimeInMillis(),
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY));

		int normalColor = getStyleColor(android.R.attr.textColorPrimary);
		int otherColor = getStyleColor(android.R.attr.textColorSecondary);
		int todayColor = getStyleColor(android.R.attr.textColorHighlight);
		int focusColor = getStyleColor(android.R.attr.colorFocusedHighlight);

		String[] weekdays = new DateFormatSymbols().getShortWeekdays();
		int firstDayOfWeek = GlobalPrefs.getFirstDayOfWeek(context);
		for (int i = 0; i < WEEKDAY_IDS.length; i++) {
			// getShortWeekdays has index 0 empty and 1..7 for Sunday..Saturday. With
			// firstDayOfWeek = 2 and i = 6: (2 - 1 + 6) % 7 + 1 = 1, so Sunday is the last column.
			views.setTextViewText(WEEKDAY_IDS[i], weekdays[(firstDayOfWeek - 1 + i) % 7 + 1]);
			views.setTextColor(WEEKDAY_IDS[i], normalColor);
		}

		// Clearing first stops each update from stacking six more rows on the old ones.
		views.removeAllViews(R.id.widget_grid);
		Calendar day = firstShownDay(context, year, month);
		for (int week = 0; week < WEEKS; week++) {
			RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_monthly_week);
			for (int i = 0; i < DAY_IDS.length; i++) {
				SimpleDate date = SimpleDate.fromCalendar(day);
				// Days outside the shown month always take the secondary colour, even when one of
				// them is today.
				int color = date.getMonth() != month ? otherColor : date.equals(today) ? todayColor : normalColor;
				row.setTextViewText(DAY_IDS[i], String.valueOf(date.getDay()));
				row.setTextColor(DAY_IDS[i], color);
				// Cells that are not focused get 0 (transparent), so only the focused date is
				// highlighted.
				row.setInt(DAY_IDS[i], "setBackgroundColor", date.equals(focus) ? focusColor : 0);
				// The position runs from 0 to 41. handleIntent turns it back into a date from the
				// month saved at tap time, which update draws from.
				row.setOnClickPendingIntent(DAY_IDS[i],
						createCommand(context, widgetId, ACTION_FOCUS, week * DAY_IDS.length + i));
				// The day keeps advancing across all 42 cells, so it runs into the months before
				// and after.
				day.add(Calendar.DATE, 1);
			}
			views.addView(R.id.widget_grid, row);
		}

		views.setOnClickPendingIntent(R.id.widget_prev, createCommand(context, widgetId, ACTION_PREVIOUS, 0));
		views.setOnClickPendingIntent(R.id.widget_next, createCommand(context, widgetId, ACTION_NEXT, 0));
		views.setOnClickPendingIntent(R.id.widget_today, createCommand(context, widgetId, ACTION_TODAY, 0));

		Intent open = new Intent(context, ZDCalendarActivity.class);
		// A PendingIntent fired from the widget has no activity task, so the activity needs a new
		// task.
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		open.putExtra("jumpFrom", BaseMonthlyCalendarWidget.class.getName());
		views.setOnClickPendingIntent(R.id.widget_title,
				PendingIntent.getActivity(context, widgetId, open, PendingIntent.FLAG_UPDATE_CURRENT));

		AppWidgetManager.getInstance(context).updateAppWidget(widgetId, views);
	}

	/**
	 * A broadcast to the widget's own provider, which hands it back to handleIntent. The data URI
	 * keeps the intents of each widget, command and day apart.
	 */
	private static PendingIntent createCommand(Context context, int widgetId, String action, int position) {
		AppWidgetProviderInfo info = AppWidgetManager.getInstance(context).getAppWidgetInfo(widgetId);
		// When the manager knows no provider for this id, the command goes to
		// MonthlyCalendarWidget.
		ComponentName provider = info != null ? info.provider
				: new ComponentName(context, MonthlyCalendarWidget.class);
		Intent intent = new Intent(action);
		intent.setComponent(provider);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		intent.putExtra("position", position);
		intent.setData(Uri.parse("widget://monthly/" + widgetId + "/" + action + "/" + position));
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	public void updateForDate(Context context, int widgetId, int year, int month, int day) {
		SimpleDate date = new SimpleDate(year, month, day);
		Calendar first = firstShownDay(context, year, month);
		// The position is counted from the first cell. Example: a 1st on Wednesday with Monday
		// first is position 2.
		int position = SimpleDate.daysBetween(SimpleDate.fromCalendar(first), date);
		// Both values are saved before update, which reads them back.
		GlobalPrefs.setWidgetCurrentMonth(context, widgetId, year, month);
		GlobalPrefs.setWidgetFocus(context, widgetId, position, date);
		update(context, widgetId);
	}

	@Override
	public void handleIntent(Context context, int widgetId, Intent intent) {
		String action = intent.getAction();
		SimpleDate shown = GlobalPrefs.getWidgetDate(context, widgetId);
		if (ACTION_PREVIOUS.equals(action) || ACTION_NEXT.equals(action)) {
			Calendar month = Calendar.getInstance();
			month.clear();
			// Starting from day 1 means adding or subtracting a month never clamps the day.
			// December - 1 → November, and January - 1 rolls to December of the previous year. The
			// focus is left as it is.
			month.set(shown.getYear(), shown.getMonth(), 1);
			month.add(Calendar.MONTH, ACTION_NEXT.equals(action) ? 1 : -1);
			GlobalPrefs.setWidgetCurrentMonth(context, widgetId, month.get(Calendar.YEAR), month.get(Calendar.MONTH));
			update(context, widgetId);
		} else if (ACTION_TODAY.equals(action)) {
			SimpleDate today = SimpleDate.today();
			updateForDate(context, widgetId, today.getYear(), today.getMonth(), today.getDay());
		} else if (ACTION_FOCUS.equals(action)) {
			// With no position extra, 0 is used, which is the first cell.
			int position = intent.getIntExtra("position", 0);
			Calendar day = firstShownDay(context, shown.getYear(), shown.getMonth());
			day.add(Calendar.DATE, position);
			GlobalPrefs.setWidgetFocus(context, widgetId, position, SimpleDate.fromCalendar(day));
			update(context, widgetId);
		}
	}
}
