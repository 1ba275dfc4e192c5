/*
 * Handles the end of a MediaPlayer source. It restores the stream volume through resetAudio,
 * releases the player only for play-once alarms, then runs the player's Tasks. Looping sources
 * never complete, so they end through the handler timeouts instead.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
    final AlarmPlayer player;
    private final boolean releaseOnComplete;

    CompletionListener(AlarmPlayer player, boolean release) {
        this.player = player;
        this.releaseOnComplete = release;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        this.player.resetAudio();
        if (this.releaseOnComplete) {
            if (mp!= null) {
                try {
                    mp.release();
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }
        }
        this.player.notifyCallbacks();
    }
}
