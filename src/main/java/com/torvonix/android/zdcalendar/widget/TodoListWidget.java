package com.torvonix.android.zdcalendar.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.view.View;
import android.widget.RemoteViews;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.EventDetailActivity;
import com.torvonix.android.zdcalendar.EventEditorActivity;
import com.torvonix.android.zdcalendar.ZDCalendarActivity;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.settings.AppConstants;
import com.torvonix.android.zdcalendar.settings.LanguageFlags;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DateUtils;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.common.util.ChineseCalendar;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TodoListWidget extends AppWidgetProvider {

	/**
	 * Rebuilds every placed instance. On HONEYCOMB and later it also tells the hosts that the
	 * collection data changed, so the rows reload.
	 */
	public static void refresh(Context context) {
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		int[] ids = widgetManager.getAppWidgetIds(new ComponentName(context, TodoListWidget.class));
		if (ids != null && ids.length > 0) {
			new TodoListWidget().updateWidgets(context, widgetManager, ids);
			if (AppConstants.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
				widgetManager.notifyAppWidgetViewDataChanged(ids, R.id.content);
			}
		}
	}

	/**
	 * Builds each widget's full RemoteViews and pushes it by id, with a separate service intent
	 * per id.
	 */
	private static void updateWidgets(Context context, AppWidgetManager manager, int[] ids) {
		for (int i : ids) {
			RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_todo_list);
			if (AppConstants.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
				Intent service = new Intent(context, TodoListWidget$TodoListWidgetService.class);
				service.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, i);
				// The intent's own URI becomes its data. Intents differing only in extras compare
				// equal, so without this, widgets with different ids could share one collection
				// adapter.
				service.setData(Uri.parse(service.toUri(Intent.URI_INTENT_SCHEME)));
				rv.setRemoteAdapter(i, R.id.content, service);
				rv.setEmptyView(R.id.content, R.id.empty_view);

				bindEditorIntent(context, rv, R.id.empty_view);
				Intent detailIntent = createDetailIntent(context);
				detailIntent.setData(Uri.parse(detailIntent.toUri(Intent.URI_INTENT_SCHEME)));
				// The request code is the item layout id, which keeps this PendingIntent apart
				// from the header buttons, whose request codes are their view ids.
				rv.setPendingIntentTemplate(R.id.content, PendingIntent.getActivity(context,
						R.layout.widget_todo_list_item, detailIntent, PendingIntent.FLAG_UPDATE_CURRENT));
			} else {
				fillList(context, rv);
			}

			Intent enterApp = new Intent(context, ZDCalendarActivity.class);
			enterApp.addFlags(536870912);
			enterApp.setPackage(context.getPackageName());
			enterApp.putExtra("jumpFrom", TodoListWidget.class.getName());
			rv.setOnClickPendingIntent(R.id.enterApp,
					PendingIntent.getActivity(context, R.id.enterApp, enterApp, PendingIntent.FLAG_UPDATE_CURRENT));

			// The add button opens the event editor at the current time, like the empty view.
			bindEditorIntent(context, rv, R.id.addNote);

			ChineseCalendar today = new ChineseCalendar();
			String weekday = CalendarUtils.getWeekdayName(context, (Calendar) today);
			String dateInfo;

			// Chinese or Malay lunar locales show a large day number, then year-month and weekday,
			// then the lunar month-day. Other locales hide the day number and show the weekday
			// over M/d/yyyy.
			if (LanguageFlags.isChineseOrMalayLunar) {
				String day = String.valueOf(today.get(Calendar.DAY_OF_MONTH));
				String month = DateUtils.formatDate(today.getTime(), "yyyy-MM");
				rv.setTextViewText(R.id.day_of_month, day);
				dateInfo = month + " " + weekday + "\n" + CalendarUtils.formatLunarMonthDayWithRun(context, today);
			} else {
				rv.setViewVisibility(R.id.day_of_month, View.GONE);
				dateInfo = weekday + "\n" + DateUtils.formatDate(today.getTime(), "M/d/yyyy");
			}

			rv.setTextViewText(R.id.date_info, dateInfo);

			manager.updateAppWidget(i, rv);
		}
	}

	/**
	 * Pre-HONEYCOMB path. It clears the content, then adds either one empty-state view that opens
	 * the editor or up to three rows that each open their instance's detail.
	 */
	private static void fillList(Context context, RemoteViews rv) {
		rv.removeAllViews(R.id.content);

		List todayInstances = loadTodayInstances(context);
		if (todayInstances.size() == 0) {
			RemoteViews empty = new RemoteViews(context.getPackageName(), R.layout.widget_todo_list_empty);
			rv.addView(R.id.content, empty);
			bindEditorIntent(context, rv, R.id.content);
		} else {
			// Caps the list at three rows; five instances today yield rows 0, 1 and 2 only.
			int count = Math.min(todayInstances.size(), 3);
			for (int i = 0; i < count; i++) {
				RemoteViews item = buildListItem(context, i, todayInstances);
				Intent detailIntent = createDetailIntent(context);
				detailIntent.putExtra("update_widget", true);
				detailIntent.putExtra("back_to_launcher", true);
				detailIntent.putExtra("instance", (Parcelable) todayInstances.get(i));
				item.setOnClickPendingIntent(R.id.todo_list_item,
						PendingIntent.getActivity(context, 2130903205 + i, detailIntent, PendingIntent.FLAG_UPDATE_CURRENT));
				rv.addView(R.id.content, item);
			}
		}
	}

	/**
	 * The request code is the target view id, so each bound view keeps its own PendingIntent.
	 */
	private static void bindEditorIntent(Context context, RemoteViews rv, int id) {
		Intent editor = EventEditorActivity.createIntentForDate(context, Calendar.getInstance().getTime(), null);
		editor.putExtra("update_widget", true);
		editor.putExtra("back_to_launcher", true);
		editor.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		editor.setPackage(context.getPackageName());
		rv.setOnClickPendingIntent(id, PendingIntent.getActivity(context, id, editor, PendingIntent.FLAG_UPDATE_CURRENT));
	}

	/**
	 * position picks both the instance and the background: even positions get the even selector,
	 * odd positions the odd one.
	 */
	static RemoteViews buildListItem(Context context, int position, List todayInstances) {
		RemoteViews rvItem = new RemoteViews(context.getPackageName(), R.layout.widget_todo_list_item);
		int id;
		if (position % 2 == 0) {
			id = R.drawable.widget_todo_even_item_selector;
		} else {
			id = R.drawable.widget_todo_odd_item_selector;
		}
		rvItem.setInt(R.id.todo_list_item, "setBackgroundResource", id);
		Instance instance = (Instance) todayInstances.get(position);
		String time;
		// allDay 1 shows the R.string.quantian label instead of an HH:mm start time.
		if (instance.event.allDay == 1) {
			time = context.getString(R.string.quantian);
		} else {
			time = DateUtils.formatDate(new Date(instance.begin), "HH:mm");
		}
		rvItem.setTextViewText(R.id.time, time);
		rvItem.setTextViewText(R.id.title, instance.event.getTitle(context));

		return rvItem;
	}

	/**
	 * On HONEYCOMB and later only the collection data is invalidated and the header is left as is;
	 * older versions rebuild the whole widget.
	 */
	public static void notifyDataChanged(Context context) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		int[] ids = manager.getAppWidgetIds(new ComponentName(context, TodoListWidget.class));
		if (AppConstants.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
			manager.notifyAppWidgetViewDataChanged(ids, R.id.content);
		} else {
			new TodoListWidget().updateWidgets(context, manager, ids);
		}
	}

	/**
	 * Queries instances from today's start date to the date after calendar.add(6, 1), keeps only
	 * the list keyed by the start date, and sorts it in Instance's natural order. A missing key
	 * yields an empty list.
	 */
	static List loadTodayInstances(Context context) {
		List todayInstances;
		Calendar calendar = Calendar.getInstance();
		SimpleDate start = SimpleDate.fromCalendar(calendar);
		calendar.add(6, 1);
		SimpleDate end = SimpleDate.fromCalendar(calendar);

		todayInstances = (List) EventQueryFactory.getEventQuery(context).getInstancesBetween(start, end).get(start);
		if (todayInstances == null) {
			todayInstances = Collections.emptyList();
		}
		Collections.sort(todayInstances);
		return todayInstances;
	}

	/**
	 * Base detail intent; fillList adds the instance extras, while the HONEYCOMB path uses it as a
	 * template.
	 */
	private static Intent createDetailIntent(Context context) {
		Intent detailIntent = new Intent(context, EventDetailActivity.class);
		detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		detailIntent.setPackage(context.getPackageName());
		return detailIntent;
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		updateWidgets(context, appWidgetManager, appWidgetIds);
	}
}
