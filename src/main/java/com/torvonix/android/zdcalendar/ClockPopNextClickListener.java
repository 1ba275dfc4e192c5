/*
 * Steps through the reminder popup's events. Each click shows the next event's title and advances
 * eventIndex. A click after the last event releases the keyguard, stops playback and closes the
 * popup.
 */
package com.torvonix.android.zdcalendar;

import android.text.TextUtils;
import android.view.View;

import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendarinter.R;

final class ClockPopNextClickListener implements View.OnClickListener {
    final ClockPopActivity activity;

    ClockPopNextClickListener(ClockPopActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        // eventIndex names the next event to show. With 3 events and eventIndex at 1, two clicks
        // show events 1 and 2, and the third click closes the popup.
        if (activity.eventIndex < activity.events.size()) {
            String content = ((Event) activity.events.get(activity.eventIndex)).title;
            // Events without a title show the default reminder text.
            if (TextUtils.isEmpty(content)) {
                content = activity.getResources().getString(R.string.remind_event);
            }
            activity.contentView.setText(content);
            activity.eventIndex++;
        } else {
            activity.clockManager.releaseKeyguard();
            activity.clockPlayer.stopPlayback();
            activity.finish();
        }
    }
}
