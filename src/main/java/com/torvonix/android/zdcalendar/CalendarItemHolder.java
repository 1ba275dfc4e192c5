/*
 * Caches a calendar row's color tag and name views so CalendarListAdapter can skip repeated
 * findViewById lookups when a row is reused.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;
import android.widget.TextView;

final class CalendarItemHolder {
    public View colorTagView;
    public TextView nameView;

    final CalendarListAdapter owner;

    CalendarItemHolder(CalendarListAdapter owner) {
        this.owner = owner;
    }
}
