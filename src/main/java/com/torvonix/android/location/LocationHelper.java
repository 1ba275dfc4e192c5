package com.torvonix.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Process-wide singleton. Only the application context is kept, so no activity is held by the
 * instance.
 */
public class LocationHelper implements LocationProvider {
	
	LocationCallback callback;
	
	LocationManager locationManager;
	
	private Context context;
	
	private LocationHelper(Context context) {
		this.context = context.getApplicationContext();
		locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}
	
	private static LocationHelper instance;
	
	/**
	 * Get LocationHelper instance
	 *  
	 * @param context
	 * @return LocationHelper instance
	 */
	public static LocationHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (LocationHelper.class) {
				if (instance == null) {
					instance = new LocationHelper(context.getApplicationContext());
				}
			}
		}
		return instance;
	}
	
	/**
	 * One listener shared by every request. It reports through the callback field, so only the
	 * most recent request's callback receives its updates.
	 */
	private LocationListener listener = new LocationListenerImpl(this);
	
	/**
	 * Errors during removal are ignored so that cleanup never throws to the caller.
	 */
	private void stopUpdates() {
		try {
			locationManager.removeUpdates(listener);
		} catch (Exception e) {}
	}
	
	@Override
	public final void requestLocation(LocationCallback callback) {
		Location location = null;
		boolean failed = false;
		try {
			try {
				this.callback = callback;
				try {
					// Zero time and zero distance request every update. Failures here are only
					// logged, so the last-known lookup below still runs.
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				}
				
				// The network fix is used only when GPS gave no fix.
				if (location == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
			} catch (Exception e) {
				e.printStackTrace();
				failed = true;
			}
		} catch (Throwable t) {
			// Errors that escape the inner catch still report failure and remove updates before
			// they propagate.
			this.callback.onLocationFailed();
			stopUpdates();
			throw t;
		}
		
		if (!failed && location != null) {
			this.callback.onLocationFound(location);
		} else {
			this.callback.onLocationFailed();
			if (!failed) {
				// No cached fix yet; updates stay active so the listener can deliver a fresh one.
				return;
			}
		}
		stopUpdates();
	}
}
