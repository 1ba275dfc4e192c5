/*
 * On any MediaPlayer error, releases the player's current MediaPlayer, clears the field and
 * restores the volume. Returning true marks the error as handled, so the completion listener is
 * not called and the Tasks do not run.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.media.MediaPlayer;
import android.util.Log;

final class ErrorListener implements MediaPlayer.OnErrorListener {
    final AlarmPlayer player;

    ErrorListener(AlarmPlayer player) {
        this.player = player;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("ZDClock", "media player onerror.");
        this.player.mediaPlayer.release();
        this.player.mediaPlayer = null;
        this.player.resetAudio();
        return true;
    }
}
