/*
 * Receives item clicks on the event list; onItemClick has an empty body, so tapping a row triggers
 * nothing here.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;
import android.widget.AdapterView;

final class EventListItemClickListener implements AdapterView.OnItemClickListener {
    final EventListActivity activity;
    EventListItemClickListener(EventListActivity activity) {
       this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int item, long itemId) {
    }
}
