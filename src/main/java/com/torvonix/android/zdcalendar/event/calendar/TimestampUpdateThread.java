/*
 * Background thread that fetches the server time through HttpUploader and hands it to the owner's
 * clock DAO via setUpdateTimeIfZero.
 */
package com.torvonix.android.zdcalendar.event.calendar;

import com.torvonix.common.util.HttpUploader;

final class TimestampUpdateThread extends Thread {
    final EventDao owner;

    TimestampUpdateThread(EventDao owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        final long updateTime = HttpUploader.getServerTime();
        owner.clockDao.setUpdateTimeIfZero(updateTime);
    }
}
