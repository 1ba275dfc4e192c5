/*
 * Passes the first update from the owning helper's registrations to that helper's current
 * receiver, then unregisters from both providers. Provider and status events are ignored.
 */
package com.torvonix.android.zdclock.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class LocationUpdateListener implements LocationListener
{
    final LocationHelper owner;

    LocationUpdateListener(LocationHelper locationHelper)
    {
        owner = locationHelper;
    }

    @Override
    public void onLocationChanged(Location location)
    {
        if (location != null)
        {
            owner.callback.onLocationFound(location);
        }
        
        // Removal also runs for a null update, which ends the request without any callback.
        owner.locationManager.removeUpdates(this);
    }

    @Override
    public void onProviderDisabled(String provider)
    {
        
    }

    @Override
    public void onProviderEnabled(String provider)
    {
        
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
        
    }
}
