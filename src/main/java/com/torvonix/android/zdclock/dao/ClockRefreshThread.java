/*
 * Background thread started by ClockDaoImpl's refresh: fetches server time and stamps it into
 * every clock row whose update_time is zero or below.
 */
package com.torvonix.android.zdclock.dao;

import com.torvonix.common.util.HttpUploader;

final class ClockRefreshThread extends Thread {
    final ClockDaoImpl clockDao;

    ClockRefreshThread(ClockDaoImpl dao) {
        clockDao = dao;
    }

    @Override
    public final void run() {
        long serverTime = HttpUploader.getServerTime();
        clockDao.setUpdateTimeIfZero(serverTime);
    }
}
