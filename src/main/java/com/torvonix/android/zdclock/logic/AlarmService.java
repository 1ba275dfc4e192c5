package com.torvonix.android.zdclock.logic;

import com.torvonix.android.zdclock.alarm.AlarmExpiredException;
import com.torvonix.android.zdclock.alarm.AlarmStartException;
import com.torvonix.android.zdclock.alarm.ClockDataException;
import com.torvonix.android.zdclock.alarm.ClockScheduler;
import com.torvonix.android.zdclock.f.Alarm;
import com.torvonix.android.zdclock.logic.impl.errors.ClockCheckException;
import com.torvonix.android.zdclock.logic.impl.errors.ClockSaveException;
import com.torvonix.common.util.NetworkException;

import java.util.List;

/**
 * Extends ClockScheduler, so every implementation also carries that scheduling contract.
 */
public interface AlarmService extends ClockScheduler {

    /**
     * num of alarm clocks
     */
    int countClocks();

    /**
     * get the enabled clocks
     */
    List getEnabledClocks();

    boolean exists(long alarmId);

    /**
     * get alarm list
     */
    List getAlarmManager();

    boolean checkClock(Alarm alarmClock);

    void updateClock(Alarm alarmClock) throws NetworkException, AlarmStartException, 
    	ClockDataException, AlarmExpiredException, ClockCheckException;

    /**
     * enable or disable clock
     */
    boolean setEnabled(long id, boolean enabled);

    /**
     * get alarm by alarm id
     */
    Alarm getById(long id);

    /**
     * list the alarm clocks
     */
    List listByTime(long currentTime);

    /**
     * addClock raises the same checked failures as updateClock plus ClockSaveException; callers
     * must handle network, start, data, expiry and check errors.
     */
    boolean addClock(Alarm alarmClock) throws NetworkException, AlarmStartException, 
    	ClockDataException, AlarmExpiredException, ClockCheckException, ClockSaveException;

    void updateAll(List clocks);

    List createAlarmIntent(long currentTime);

    /**
     * cancel takes an int id, while exists, getById and setEnabled take long ids.
     */
    void cancel(int alarmId);

    /**
     * delete alarm
     */
    boolean deleteByIds(int... alarmIds);

    /**
     * the items stored for one alarm
     */
    List getClockItems(long alarmId);

    /**
     * delete alarm by uid
     */
    void deleteByUid(String uid);
}
