/*
 * When the date changes, resets the group's today to the current date and baseDate to the
 * following day, then re-expands every item so date-dependent text is rebuilt.
 */
package com.torvonix.android.zdcalendar.view;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.ActionCallback;

/**
* 日期变化时的调用
*/
final class DateChangeHandler implements ActionCallback {
    final InfoNoteGroup group;

    DateChangeHandler(InfoNoteGroup group) {
        this.group = group;
    }

    @Override
    public final void onDone() {
        group.today = SimpleDate.today();
        // Copying first keeps addDays from moving today as well.
        group.baseDate = group.today.copy();
        group.baseDate.addDays(1);

        // some items may have date related info, refresh them
        for (int i = 0; i < group.items.length; i++) {
            group.expandItem(i);
        }
    }
}
