/*
 * Widget showing the current short weekday name and day of month, drawn through BaseWidget, so all
 * placed instances share one view. Tapping anywhere on it opens ZDCalendarActivity in a new task,
 * with a jumpFrom extra naming this class.
 */
package com.torvonix.android.zdcalendar.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.torvonix.android.zdcalendar.ZDCalendarActivity;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendarinter.R;

import java.util.Calendar;

public class SingleDateWidget extends BaseWidget {

	@Override
	public void onEnabled(Context context) {
	}

	@Override
	protected final RemoteViews buildViews(Context context) {
		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_single_date);
		// The date is read when the views are built, so the widget only changes when BaseWidget
		// rebuilds it.
		Calendar c = Calendar.getInstance();

		rv.setTextViewText(R.id.weekday, CalendarUtils.getShortWeekName(context, c.get(Calendar.DAY_OF_WEEK)));
		rv.setTextViewText(R.id.date, "" + c.get(Calendar.DAY_OF_MONTH));

		Intent intent = new Intent(context, ZDCalendarActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("jumpFrom", SingleDateWidget.class.getName());
		rv.setOnClickPendingIntent(R.id.widget_layout,
				PendingIntent.getActivity(context, 0, intent, 0));
		return rv;
	}
}
