/*
 * Applies a successful friend-list reply on the UI thread. It fills the adapter and counter, and
 * treats the whole list as selected.
 */
package com.torvonix.friends;

import android.view.View;

import com.torvonix.android.zdcalendarinter.R;

final class UpdateFriendsRunnable implements Runnable {

	final FriendListActivity activity;

	UpdateFriendsRunnable(FriendListActivity a) {
		activity = a;
	}

	@Override
	public final void run() {
		// The spinner stays visible while the provider still reports the load as unfinished.
		if (!activity.loading) {
			activity.findViewById(R.id.progressBar1).setVisibility(View.GONE);
		}

		if (activity.friends == null) {
			activity.findViewById(R.id.fall_to_get).setVisibility(View.VISIBLE);
		} else {
			activity.friendCountText.setText(activity.getResources().getString(
					R.string.have_birthday_friends)
					+ "(" + activity.friends.size() + ")");
			// The whole list counts as selected, which is why the button offers none_input next.
			activity.selectedCount = activity.friends.size();
			activity.hasSelection = true;
			activity.fullInputButton.setText(activity.getResources().getString(
					R.string.none_input));
			activity.adapter.setItems(activity.friends);
		}
	}
}
