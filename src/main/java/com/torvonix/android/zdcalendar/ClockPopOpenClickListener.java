/*
 * Opens the main calendar from the reminder popup with a jumpFrom extra set to the Event class
 * name. It then releases the keyguard, stops playback and finishes the popup.
 */
package com.torvonix.android.zdcalendar;

import android.content.Intent;
import android.view.View;

import com.torvonix.android.zdcalendar.event.model.Event;

final class ClockPopOpenClickListener implements View.OnClickListener {
    final ClockPopActivity activity;

    ClockPopOpenClickListener(ClockPopActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        final Intent startMain = new Intent(activity, ZDCalendarActivity.class);
        // setFlags replaces all flags with FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY alone.
        startMain.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        startMain.putExtra("jumpFrom", Event.class.getName());
        activity.startActivity(startMain);
        activity.clockManager.releaseKeyguard();
        activity.clockPlayer.stopPlayback();
        activity.finish();
    }
}
