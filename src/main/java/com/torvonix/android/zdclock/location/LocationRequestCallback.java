/*
 * Starts a location lookup that reports to the given receiver.
 */
package com.torvonix.android.zdclock.location;

public interface LocationRequestCallback
{
    public void requestLocation(LocationReceiver locationReceiver);
}
