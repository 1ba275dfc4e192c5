/*
 * Runs the hourly strike after the chime from onTimeChanged ends. Type 1 templates go out as a
 * broadcast through sendStrike, type 2 plays matching files through playTimedFiles, and other
 * types do nothing. It uses the time captured when the chime was scheduled, not the time the task
 * runs, and it does nothing when the captured ringtone has no path.
 */
package com.torvonix.android.zdclock.logic.impl;

import com.torvonix.android.zdclock.f.Ringtone2;
import com.torvonix.android.zdclock.f.Strike;

final class StrikeTask implements Task {
    final AlarmPlayer player;
    private final Ringtone2 alarm;
    private final Strike clockFile;
    private final long time;

    StrikeTask(AlarmPlayer player, Ringtone2 clock, Strike clockFile, long startTime) {
        this.player = player;
        this.alarm = clock;
        this.clockFile = clockFile;
        this.time = startTime;
    }

    @Override
    public final void run() {
        if (this.alarm.getRingtonePath() != null) {
            switch (this.clockFile.getType()) {
                case 1:
                    this.player.sendStrike(this.time, this.clockFile);
                    break;
                case 2:
                    this.player.playTimedFiles(this.time);
                    break;
                default:
                    break;
            }
        }
    }
}
