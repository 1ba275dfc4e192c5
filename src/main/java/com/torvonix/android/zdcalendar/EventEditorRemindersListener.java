/*
 * On each weekday-group selection change, marks the recurrence as changed and rebuilds the
 * recurrence setting's weekday list from the checked positions.
 */
package com.torvonix.android.zdcalendar;

import com.torvonix.android.zdcalendar.view.SelectionListener;

final class EventEditorRemindersListener implements SelectionListener {
    final EventEditorActivity activity;

    EventEditorRemindersListener(EventEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelectionChanged() {
        activity.recurrenceChanged = true;
        Integer[] checkedIndexes = activity.weekdayGroup.getCheckedPositions();
        // A fresh array sized to the checked count replaces the old one, so unchecking every day
        // leaves an empty array instead of stale days.
        activity.recurrenceSetting.weekDays = new int[checkedIndexes.length];
        for (int i = 0; i < checkedIndexes.length; ++i) {
            activity.recurrenceSetting.weekDays[i] = EventEditorActivity.positionToWeekday(activity, checkedIndexes[i]);
        }
    }
}
