package com.torvonix.android.zdcalendar;

import android.content.DialogInterface;

final class EventDetailDialogListener implements DialogInterface.OnClickListener {
    final EventDetailActivity activity;

    EventDetailDialogListener(EventDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Every dialog button leads back, because the which value is ignored.
        EventDetailActivity.navigateBack(activity);
    }
}
