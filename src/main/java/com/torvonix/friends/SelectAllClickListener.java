/*
 * Toggles between selecting every friend and selecting none, keeping selectedCount, hasSelection
 * and the button label in step. The label names the next action.
 */
package com.torvonix.friends;

import android.view.View;

import com.torvonix.android.zdcalendarinter.R;

final class SelectAllClickListener implements View.OnClickListener {

	final FriendListActivity activity;

	SelectAllClickListener(FriendListActivity a) {
		activity = a;
	}

	@Override
	public final void onClick(View v) {
		// nothing to select before the list has loaded
		if (activity.friends == null) {
			return;
		}
		// If all friends are selected, every friend is deselected, the count becomes 0 and the
		// label becomes full_input. Otherwise every friend is selected, the count becomes the list
		// size and the label becomes none_input.
		boolean select = activity.selectedCount != activity.friends.size();
		int value = activity.selectedCount == activity.friends.size() ? R.string.full_input
				: R.string.none_input;
		activity.selectedCount = activity.selectedCount == activity.friends
				.size() ? 0 : activity.friends.size();

		for (int i = 0; i < activity.friends.size(); i++) {
			activity.friends.get(i).setSelected(select);
		}

		activity.hasSelection = activity.selectedCount != 0 ? true : false;

		activity.fullInputButton.setText(activity.getResources().getString(
				value));
		activity.adapter.notifyDataSetChanged();
	}
}
