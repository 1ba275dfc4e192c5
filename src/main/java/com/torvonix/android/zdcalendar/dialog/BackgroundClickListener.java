/*
 * Opens SelectBackgroundActivity for the calendar being edited and records the tap as a stats
 * event.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Intent;
import android.view.View;

import com.torvonix.android.zdcalendar.SelectBackgroundActivity;
import com.torvonix.android.zdcalendar.stats.StatsReporter;

final class BackgroundClickListener implements View.OnClickListener {
    final CalendarEditorFragment dialog;

    BackgroundClickListener(CalendarEditorFragment calendarEDialog) {
        dialog = calendarEDialog;
    }

    @Override
    public final void onClick(View arg0) {
        Intent selectActivity = new Intent(dialog.getActivity(),
                SelectBackgroundActivity.class);
        // The calendar travels as an extra, so its type must be Parcelable or Serializable for
        // this putExtra to compile; SaveWhenFinish is passed as false.
        selectActivity.putExtra("calendar", dialog.calendar);
        selectActivity.putExtra("SaveWhenFinish", false);
        dialog.startActivity(selectActivity);
        StatsReporter.logEvent("默认日历行为分布", "日历设置", "背景");
    }
}
