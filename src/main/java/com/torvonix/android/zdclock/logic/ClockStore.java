package com.torvonix.android.zdclock.logic;

import android.graphics.Bitmap;

import com.torvonix.android.zdclock.f.UserProfile;
import com.torvonix.android.zdclock.logic.impl.errors.AccountException;

import java.util.List;

/**
 * 用来处理Clock CRUD的主要类
 */
public interface ClockStore {

    /**
     * list all the clocks
     */
    List getAll();

    int getCountByName(String name);

    /**
     * saveClock and createClock can both fail with AccountException, so callers must handle it.
     */
    void saveClock(UserProfile userProfile) throws AccountException;

    /**
     * get the next clock
     */
    UserProfile getNext();

    /**
     * delete one clock
     */
    void deleteClock(UserProfile userProfile);

    Bitmap getIcon();

    boolean hasPending();

    /**
     * Scheduling reports back through the supplied callback rather than a return value; the two
     * flags choose increment use and icon refresh.
     */
    void scheduleClock(UserProfile userProfile, boolean useIncrement,
                       boolean updateIcon, SaveUserInfoCallback callback);

    /**
     * Keeps the profile's nickname, sex and avatar path on this device.
     */
    void updateUser(UserProfile userProfile);

    UserProfile createClock(String name, String mediaClassName) throws AccountException;

    boolean isEnabled(UserProfile userProfile);

    void refresh();

    UserProfile getCurrent();
}
