/*
 * Caches a local calendar row's name and account-header views, which are reused through the row
 * view's tag.
 */
package com.torvonix.android.zdcalendar;

import android.widget.TextView;

final class LocalCalendarItemHolder {
    public TextView nameView;
    public TextView accountNameView;

    final LocalCalendarListAdapter owner;

    LocalCalendarItemHolder(LocalCalendarListAdapter owner) {
        this.owner = owner;
    }
}
