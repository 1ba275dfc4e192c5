/*
 * Forwards the calendar table's cell-data-ready signal to the activity, which then refreshes its
 * list adapter.
 */
package com.torvonix.android.zdcalendar;

import com.torvonix.android.calendartable.cell.CellDataListener;

final class EventListRefreshListener implements CellDataListener {
    final EventListActivity activity;

    EventListRefreshListener(EventListActivity eventListActivity) {
        this.activity = eventListActivity;
    }

    @Override
    public final void onCellDataReady() {
        this.activity.refreshAdapter();
    }
}
