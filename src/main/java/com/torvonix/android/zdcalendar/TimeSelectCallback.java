/*
 * Applies a picked time when reset runs: the prepared Time becomes the event's start time, the
 * all-day flag follows the picker state, the clock label is redrawn and the time action is
 * reported.
 */
package com.torvonix.android.zdcalendar;

import android.text.format.Time;

import com.torvonix.android.zdcalendar.dialog.TimePickerState;
import com.torvonix.android.zdcalendar.view.Resettable;

import java.util.Date;

final class TimeSelectCallback implements Resettable {
    final Time time;
    final TimePickerState setting;
    final EventEditorSettingListener owner;
    TimeSelectCallback(EventEditorSettingListener eventEditorSettingListener, Time time, TimePickerState setting) {
        this.owner = eventEditorSettingListener;
        this.time = time;
        this.setting = setting;
    }

    @Override
    public final void reset() {
        this.owner.eventEditor.event.startTime = new Date(time.toMillis(true));
        this.owner.eventEditor.event.allDay = this.setting.allDay ? 1 : 0;
        this.owner.eventEditor.updateClockText();
        EventEditorActivity.reportAction(this.owner.eventEditor, "时间", this.owner.eventEditor.showTitleHint);
        // Cleared after reporting, so later time changes report with false.
        this.owner.eventEditor.showTitleHint = false;
    }
}
