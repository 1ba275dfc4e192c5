/*
 * Applies a picked date to the event being edited when reset runs: the start time comes from the
 * prepared Time, the lunar flag from the picker result, then the date and recurrence labels are
 * refreshed and the date action is reported.
 */
package com.torvonix.android.zdcalendar;

import android.text.format.Time;

import com.torvonix.android.zdcalendar.dialog.DatePickerResult;
import com.torvonix.android.zdcalendar.view.Resettable;

import java.util.Date;

final class DateSelectCallback implements Resettable {
    final Time time;
    final DatePickerResult setting;
    final EventEditorSettingListener owner;
    DateSelectCallback(EventEditorSettingListener eventEditorSettingListener, Time time, DatePickerResult setting) {
        this.owner = eventEditorSettingListener;
        this.time = time;
        this.setting = setting;
    }

    @Override
    public final void reset() {

        this.owner.eventEditor.event.startTime = new Date(time.toMillis(true));
        this.owner.eventEditor.event.lunar = setting.lunar;
        this.owner.eventEditor.updateDateText();
        EventEditorActivity.refreshRecurrenceLabel(this.owner.eventEditor);
        EventEditorActivity.reportAction(this.owner.eventEditor, "日期", this.owner.eventEditor.showPreTimeHint);
        // Cleared after reporting, so only the first date change can pass the hint flag as true.
        this.owner.eventEditor.showPreTimeHint = false;
    }
}
