/*
 * Dispatches top-bar clicks by view id: back finishes the activity, the back-to-today button calls
 * EventListActivity.noOp, and the title area toggles the cover; any other id is ignored and
 * nothing happens.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;

import com.torvonix.android.zdcalendarinter.R;

final class EventListClickListener implements View.OnClickListener {
    final EventListActivity activity;
    EventListClickListener(EventListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch(view.getId()) {
            case R.id.topbarBackBtn:
                this.activity.finish();
                return;
            case R.id.back_to_today:
                EventListActivity.noOp();

                return;
            case R.id.title_middle_layout:
                // The title area toggles the cover: it hides the cover if shown and otherwise
                // opens the calendar chooser.
                if(activity.coverLayout.isShown()) {
                    activity.coverLayout.hide();
                } else {
                    EventListActivity.showCalendarChooser(activity);
                }
                return;
        }

    }
}
