/*
 * Handles a pick in the editor's local calendar list. It highlights the row, sets the event's
 * MCalendar, and saves that calendar's id as the last selected one in global prefs. It then
 * refreshes the title and hides the cover 300 ms later.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.event.model.MCalendar;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;

final class EventEditorItemClickListener implements AdapterView.OnItemClickListener {
    final EventEditorActivity activity;

    EventEditorItemClickListener(EventEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        ((LocalCalendarListAdapter) parent.getAdapter()).setSelectedPosition(position);
        MCalendar calendar = (MCalendar) parent.getItemAtPosition(position);
        activity.event.calendar = calendar;
        GlobalPrefs.setLastSelectedCalendar(activity.getApplicationContext(), calendar.id);
        activity.updateTitle();
        parent.postDelayed(new ItemSelectRunnable(this), 300);

        // The current showDateHint value is reported and then cleared, so later picks report
        // false.
        EventEditorActivity.reportAction(activity, "日历", activity.showDateHint);
        activity.showDateHint = false;
    }
}
