package com.torvonix.friends;

import android.view.View;

/**
 * Asks the platform for the friend list again, unless a request is still pending.
 */
final class RefreshClickListener implements View.OnClickListener {

	final FriendListActivity activity;

	RefreshClickListener(FriendListActivity a) {
		activity = a;
	}

	@Override
	public final void onClick(View v) {
		if (!activity.loading) {
			activity.requestFriends();
		}
	}
}
