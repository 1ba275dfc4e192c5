/*
 * Thread that saves a user profile through the account service and, if that succeeds, stores it
 * with saveUserInfo. The callback then receives 0 for success or 1 for failure, called on this
 * thread.
 */
package com.torvonix.android.zdclock.logic.impl;

import com.torvonix.android.zdclock.logic.SaveUserInfoCallback;
import com.torvonix.android.zdclock.f.UserProfile;

final class SyncThread extends Thread {

	private final UserProfile clock;
	private final SaveUserInfoCallback listener;
	private final boolean fromCache;
	private final boolean forceSync;
	final AccountServiceImpl owner;
	
	SyncThread(AccountServiceImpl owner, UserProfile u, boolean cacheOnly,
			boolean pushPublic, SaveUserInfoCallback cb) {
		super();
		this.owner = owner;
		clock = u;
		fromCache = cacheOnly;
		forceSync = pushPublic;
		listener = cb;
	}

	@Override
	public final void run() {
		boolean success = owner.modifyUserInfo(clock, fromCache, forceSync);
		if (success) {
			AccountServiceImpl.saveUserInfo(owner, clock, fromCache);
		}
		if (listener != null) {
			listener.onSaveResult(success ? 0 : 1);
		}
	}
}
