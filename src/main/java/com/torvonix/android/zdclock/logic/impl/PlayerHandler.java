/*
 * Carries AlarmPlayer's delayed stops. Message 0, posted after an alarm's duration, and message 1,
 * posted after the one-hour cap, both end playback through stopPlayback, which may run the
 * player's Tasks.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.os.Handler;
import android.os.Message;

import java.util.Iterator;

final class PlayerHandler extends Handler {
    final AlarmPlayer player;

    PlayerHandler(AlarmPlayer player) {
        this.player = player;
    }

    @Override
    public final void handleMessage(Message message) {
        this.player.stopPlayback();
        if (message.what == 1) {
            if (this.player.callbacks != null) {
                Iterator it = this.player.callbacks.iterator();
                while (it.hasNext()) {
                    it.next();
                }
            }
        }
    }
}
