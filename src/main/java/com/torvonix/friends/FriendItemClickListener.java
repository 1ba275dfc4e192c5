/*
 * Toggles one friend's selection when its row is tapped, keeping selectedCount, hasSelection and
 * the select-all button label consistent with it.
 */
package com.torvonix.friends;

import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendarinter.R;

final class FriendItemClickListener implements AdapterView.OnItemClickListener {
	final FriendListActivity activity;

	FriendItemClickListener(FriendListActivity a) {
		activity = a;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The count is adjusted from the state before toggling. For example, with 5 of 5 selected,
		// tapping a selected friend gives 4.
		activity.selectedCount = activity.friends.get(position).isSelected() ? activity.selectedCount - 1
				: activity.selectedCount + 1;

		// When every friend is selected the button offers none_input, and otherwise full_input,
		// matching SelectAllClickListener.
		if (activity.selectedCount == activity.friends.size()) {
			activity.fullInputButton.setText(activity.getResources()
					.getString(R.string.none_input));
		} else {
			activity.fullInputButton.setText(activity.getResources()
					.getString(R.string.full_input));
		}

		activity.hasSelection = activity.selectedCount != 0;

		activity.friends.get(position).toggleSelected();
		activity.adapter.notifyDataSetChanged();
	}
}
