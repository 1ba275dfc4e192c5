package com.torvonix.android.zdcalendar.service;

import android.content.Intent;

/**
 * Handed to GoogleAuth.bindAccount when the stored Google token is missing or expired. Once the
 * account holds a new token, the sync request that found the old one is sent again with it.
 */
public final class TokenRefreshCallback {
	final CaldavSyncService service;
	final Intent intent;

	TokenRefreshCallback(CaldavSyncService service, Intent intent) {
		this.service = service;
		this.intent = intent;
	}

	/**
	 * A null token means the refresh failed; the sync is then not retried.
	 */
	public final void onTokenRefreshed(String accessToken) {
		if (accessToken == null) {
			return;
		}
		Intent retry = new Intent(intent);
		retry.setClass(service.getApplicationContext(), CaldavSyncService.class);
		retry.putExtra("accessToken", accessToken);
		service.getApplicationContext().startService(retry);
	}
}
