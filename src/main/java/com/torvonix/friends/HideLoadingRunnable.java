/*
 * Ends a failed friend load on the UI thread: it clears loading, hides the progress bar and shows
 * the failure view when nothing was loaded.
 */
package com.torvonix.friends;

import android.view.View;

import com.torvonix.android.zdcalendarinter.R;

final class HideLoadingRunnable implements Runnable {

	final FriendListActivity activity;

	HideLoadingRunnable(FriendListActivity a) {
		activity = a;
	}

	@Override
	public final void run() {
		if (activity.friends == null) {
			activity.findViewById(R.id.fall_to_get).setVisibility(View.VISIBLE);
		}
		activity.loading = false;
		activity.findViewById(R.id.progressBar1).setVisibility(View.GONE);
	}
}
