/*
 * Handles a pick in the editor's account list. It highlights the row, stores the chosen ZCalendar
 * and its uid on the editor and its event, refreshes the title and event color, and hides the
 * cover 300 ms later.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.event.model.ZCalendar;

final class EventEditorAccountItemClickListener implements AdapterView.OnItemClickListener {
    final EventEditorActivity activity;

    EventEditorAccountItemClickListener(EventEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        ((CalendarListAdapter) parent.getAdapter()).setSelectedPosition(position);
        ZCalendar calendar = (ZCalendar) parent.getItemAtPosition(position);

        activity.calendar = calendar;
        activity.event.calendarUid = calendar.uid;

        activity.updateTitle();
        EventEditorActivity.onAccountSelected(activity);

        activity.updateEventColor();

        parent.postDelayed(new AccountSelectRunnable(this), 300);

        // The current showDateHint value is reported and then cleared, so only the first pick
        // after it is set reports true.
        EventEditorActivity.reportAction(activity, "日历", activity.showDateHint);
        activity.showDateHint = false;
    }
}
