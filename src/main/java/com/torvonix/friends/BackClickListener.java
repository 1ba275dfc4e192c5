package com.torvonix.friends;

import android.view.View;

/**
 * The top bar's back button closes the list without importing.
 */
final class BackClickListener implements View.OnClickListener {

	final FriendListActivity activity;

	BackClickListener(FriendListActivity a) {
		activity = a;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
