package com.torvonix.android.location;

import android.location.Location;

/**
 * Receives the result of one location request: either a fix or a failure.
 */
public interface LocationCallback {
	
	/**
	 * Location provider finish location acquire with success.
	 */
	void onLocationFound(Location location);
	
	/**
	 * Location provider finish location acquire with failure.
	 */
	void onLocationFailed();
}
