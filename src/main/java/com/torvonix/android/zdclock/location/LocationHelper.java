/*
 * Keeps one process-wide helper that answers a location request by registering a single listener
 * with both the GPS and network providers, then checking the last known fixes, GPS first. A cached
 * fix is delivered at once and the registrations are dropped. Without one, the listener stays
 * registered and LocationUpdateListener delivers the first fresh fix. The receiver lives in a
 * shared field that the listener reads, so each new request sends pending updates to the newest
 * receiver.
 */
package com.torvonix.android.zdclock.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.torvonix.android.zdclock.prefs.SettingsStore;

public class LocationHelper implements LocationRequestCallback
{
    private static LocationHelper instance = null;
    
    private Context context;
    private SettingsStore settings;
    LocationManager locationManager;
    LocationReceiver callback;
    
    /**
     * One listener object serves both providers, so a single removeUpdates call drops both
     * registrations.
     */
    private LocationListener locationListener = new LocationUpdateListener(this);
    
    private LocationHelper(Context context)
    {
        // The application context is kept so the singleton never holds on to an activity.
        this.context = context.getApplicationContext();
        this.settings = SettingsStore.getInstance(this.context);
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }
    
    public static LocationHelper getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (LocationHelper.class)
            {
                if (instance == null)
                {
                    instance = new LocationHelper(context.getApplicationContext());
                }
            }
        }
        
        return instance;
    }
    
    private void removeLocationUpdates()
    {
        try
        {
            // Any failure while unregistering is swallowed, so this can run on error paths without
            // hiding the original problem.
            locationManager.removeUpdates(locationListener);
        }
        catch(Exception e)
        {
        }
    }

    @Override
    public void requestLocation(LocationReceiver locationReceiver)
    {
        Location location = null;
        // 定位出错时是否回调空位置（始终为 false）
        boolean notifyEmptyLocation = false;
        
        try
        {
            callback = locationReceiver;

            try
            {
                // Zero minimum time and distance ask for every update; if registration throws, the
                // cached-fix lookup below still runs.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
            // 优先取 GPS 的最近位置，没有再取网络定位的
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            
            if (location == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
            {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        catch (Error error)
        {
            if (notifyEmptyLocation)
            {
                callback.onLocationFound(null);
            }
            
            // Errors undo the registrations and are rethrown, while Exceptions are only logged and
            // fall through to the cached-fix check.
            removeLocationUpdates();
            throw error;
        }
        
        // Without a cached fix nothing is reported here, and the receiver hears only from the
        // listener.
        if(location != null)
        {
            callback.onLocationFound(location);
            // Both registrations are removed once a cached position was found; otherwise they
            // stay so that the update listener can deliver a fresh one.
            removeLocationUpdates();
        }
    }
}
