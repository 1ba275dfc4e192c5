/*
 * Turns the share provider's friend-list replies into screen updates while a load is still in
 * progress. Only result code 4 is handled, and each UI change is posted to FriendListActivity's
 * runnables through runOnUiThread.
 */
package com.torvonix.friends;

import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.ShareProvider;
import com.torvonix.android.common.share.provider.user.ShareUser;

import java.util.List;
import java.util.Map;

/**
 * Every callback is ignored once activity.loading is false, so a reply that arrives after back was
 * pressed changes nothing.
 */
final class ExplainCallback implements ShareListener {
	final FriendListActivity activity;

	ExplainCallback(FriendListActivity a) {
		activity = a;
	}

	@Override
	public final void onError(ShareProvider shareProvider, int resultCode) {
		if (activity.loading) {
			switch (resultCode) {
			case 4:
				// A failed load hides the progress bar and, if no list has arrived yet, shows the
				// failure view.
				activity.runOnUiThread(activity.hideLoadingRunnable);
				break;
			default:
				break;
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onSuccess(ShareProvider shareProvider, int resultCode,
			Map extras) {
		if (activity.loading) {
			switch (resultCode) {
			case 4:
				// loading only stops once the result reports it is finished
				activity.loading = !(Boolean) extras
						.get("json_explain_finish");
				// Each reply replaces the whole friend list rather than appending to it.
				activity.friends = (List<ShareUser>) extras
						.get("json_explain_answer");
				activity.runOnUiThread(activity.showFriendsRunnable);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public final void onCancel() {
		// no op
	}
}
