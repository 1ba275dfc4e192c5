package com.torvonix.android.location;

/**
 * Starts a location request; the outcome is reported to the given callback.
 */
public interface LocationProvider {
	/** 
	 * 请求开启位置服务
	 */
	void requestLocation(LocationCallback callback);
}
