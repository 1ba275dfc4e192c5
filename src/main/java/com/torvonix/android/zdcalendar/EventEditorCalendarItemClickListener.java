/*
 * Handles a pick in the editor's calendar list of MCalendar entries. It points the event at the
 * chosen calendar and that calendar's marked href, and records the choice as last selected in the
 * sync store. It then refreshes the title and hides the cover 300 ms later.
 */
package com.torvonix.android.zdcalendar;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.event.caldav.CaldavSyncStore;
import com.torvonix.android.zdcalendar.event.caldav.CaldavTag;
import com.torvonix.android.zdcalendar.event.model.MCalendar;
import com.torvonix.android.zdcalendar.util.CalendarShareUtils;

final class EventEditorCalendarItemClickListener implements AdapterView.OnItemClickListener {
    final EventEditorActivity activity;

    EventEditorCalendarItemClickListener(EventEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        MCalendar calendar = (MCalendar) parent.getItemAtPosition(position);

        // calendarUid is rebuilt from account type and name only when either differs from the
        // event's current calendar, so a pick in the same account keeps the existing uid. This
        // comparison must run before event.calendar is replaced below.
        if (!TextUtils.equals(activity.event.calendar.accountName, calendar.accountName)
                || !TextUtils.equals(activity.event.calendar.accountType, calendar.accountType)) {
            activity.event.calendarUid = CalendarShareUtils.makeKey(calendar.accountType, calendar.accountName);
        }

        activity.event.calendar = calendar;
        activity.event.caldavTag.href = CaldavTag.markAdded(calendar.href);

        CaldavSyncStore.getInstance(activity.getApplicationContext()).setLastSelected(calendar.accountType, calendar.accountName, calendar.href);

        activity.updateTitle();
        parent.postDelayed(new CalendarSelectRunnable(this), 300);

        EventEditorActivity.reportAction(activity, "日历", activity.showDateHint);
        activity.showDateHint = false;
    }
}
