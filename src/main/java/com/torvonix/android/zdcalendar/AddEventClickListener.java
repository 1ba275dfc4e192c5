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
        // Nothing happens unless needsReload is set. In that case access$3000 runs for any clicked
        // view, after the add_event handling.
        if(this.activity.needsReload) {
            switch(view.getId()) {
                case R.id.add_event:
                    SimpleDate today = SimpleDate.today();
                    // access$2400 is skipped when today() returns null, but access$3000 still
                    // runs.
                    if(today != null) {
                        EventListActivity.access$2400(this.activity, today.toDate());
                    }
                    break;

            }

            EventListActivity.access$3000(this.activity);
        }
    }
}
