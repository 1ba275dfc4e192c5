package com.torvonix.android.zdcalendar;

import android.view.View;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendarinter.R;

final class AddEventClickListener implements View.OnClickListener {
    final EventListActivity activity;
    AddEventClickListener(EventListActivity eventListActivity) {
        this.activity = eventListActivity;
    }

    @Override
    public final void onClick(View view) {
        // Nothing happens unless needsReload is set. In that case clearNeedsReload runs for any
        // clicked view, after the add_event handling.
        if(this.activity.needsReload) {
            switch(view.getId()) {
                case R.id.add_event:
                    SimpleDate today = SimpleDate.today();
                    // The editor is not opened when today() returns null, but clearNeedsReload still
                    // runs.
                    if(today != null) {
                        EventListActivity.startAddEvent(this.activity, today.toDate());
                    }
                    break;

            }

            EventListActivity.clearNeedsReload(this.activity);
        }
    }
}
