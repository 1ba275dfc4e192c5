package com.torvonix.android.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Forwards the first fix it is given to the helper's current callback and then unregisters itself.
 * Provider status events are ignored.
 */
final class LocationListenerImpl implements LocationListener {
	
	final LocationHelper helper;
	
	LocationListenerImpl(LocationHelper helper) {
		this.helper = helper;
	}
	
	@Override
	public final void onLocationChanged(Location location) {
		if (location != null) {
			helper.callback.onLocationFound(location);
		}
		
		helper.locationManager.removeUpdates(this);
	}
	
	@Override
	public final void onProviderDisabled(String provider) {
	}
	
	@Override
	public final void onProviderEnabled(String provider) {
	}
	
	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
