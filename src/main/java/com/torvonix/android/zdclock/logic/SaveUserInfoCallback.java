package com.torvonix.android.zdclock.logic;

/**
 * Told how saving the user's profile ended: 0 when the server took it, 1 when it failed or the
 * network was down.
 */
public interface SaveUserInfoCallback {

	void onSaveResult(int result);
}
