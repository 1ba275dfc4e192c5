/*
 * Stops the attached player's playback whenever the call state changes to any non-zero, non-idle
 * value, so an incoming or active call silences the alarm.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.telephony.PhoneStateListener;

final class CallStateListener extends PhoneStateListener {
    final AlarmPlayer player;

    CallStateListener(AlarmPlayer player) {
        this.player = player;
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        if (state != 0) {
            this.player.stopPlayback();
        }
    }
}
