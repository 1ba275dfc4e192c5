/*
 * Builds a new Alarm filled with fixed starting values, with no key, name or weekdays, and returns
 * it. The server id is taken from the current wall-clock time. The ringtone is asked of the clock
 * logic for the repeat mode set a few lines earlier.
 */
package com.torvonix.android.zdclock.defaults;

import android.content.Context;

import com.torvonix.android.zdclock.f.Alarm;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;

public final class ClockDefaults
{
    public static Alarm createDefaultClock(Context context)
    {
        Alarm clock = new Alarm();

        clock.setKey(null);
        clock.setLastModified(0L);
        clock.setStatus(0);
        clock.setRepeatMode(-1);
        clock.setRepeatType(6);
        clock.setDateText((String) null);
        clock.setEndTime(0L);
        clock.setGap(0L);
        clock.setNextTime(0L);
        clock.setWeekDays(null);
        clock.setVisible(true);
        clock.setName(null);
        clock.setLabel(null);
        clock.setNextTime(0L);
        clock.setLastAlarmTime(0L);
        clock.setDescription(null);

        long serverId = System.currentTimeMillis();
        // Two clocks built within the same millisecond get equal server ids.
        clock.setServerId(serverId);
        clock.setTextContent(null);

        // Reads back the repeat mode of -1 set above, so this call must stay after setRepeatMode.
        clock.setRingtone(LogicFactory.getClockLogic(context).getMediaSettings(clock.getRepeatMode()));
        clock.setTime(600000L);
        clock.setOffset(-1);
        clock.setInterval(0);
        clock.setPriority(15);
        clock.setSound(true);
        clock.setFinished(false);
        clock.setProgress(0);

        return clock;
    }
}
