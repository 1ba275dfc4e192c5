package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

final class EventDetailDialogListener implements DialogInterface.OnClickListener {
    final EventDetailActivity activity;

    EventDetailDialogListener(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The confirm button deletes the event, which then leads back; which is ignored.
        EventDetailActivity.deleteEvent(activity);
    }
}
