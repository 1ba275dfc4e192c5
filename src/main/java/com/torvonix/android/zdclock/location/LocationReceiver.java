/*
 * Receives a position found by a location request.
 */
package com.torvonix.android.zdclock.location;

import android.location.Location;

public interface LocationReceiver
{
    public void onLocationFound(Location location);
}
