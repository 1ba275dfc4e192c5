/*
 * Receives the reply for one batch of friend ids. The response overload hands it to a
 * RenrenFriendInfoTask. The String overload runs the retry path described below, and does nothing
 * for a failed request.
 */
package com.torvonix.android.common.share.provider.renren;

import com.renn.rennsdk.i;
import com.renn.rennsdk.m;
import com.torvonix.android.common.share.ShareResult;

final class RenrenPageListener implements i {
	final RenrenProvider owner;
	final ShareResult request;
	final Long[] userIds;
	/**
	 * False for the first attempt at a batch, true for its single resend, so a second failure is
	 * not resent.
	 */
	final boolean loadAll;

	RenrenPageListener(RenrenProvider owner, ShareResult request,
			boolean loadAll, Long[] userIds) {
		this.owner = owner;
		this.request = request;
		this.loadAll = loadAll;
		this.userIds = userIds;
	}

	@Override
	public final void a(String error) {
		// A failure takes back its count. A first failure resends the same ids once, counted
		// again, and a second failure reports the friends loaded so far, finished once no count
		// is left.
		if (owner.failureCounts.get(request.message) != owner.errorValue) {
			owner.failureCounts.put(request.message, Integer.valueOf(((Integer) owner.failureCounts
					.get(request.message)).intValue() - 1));
			if (!loadAll
					&& owner.failureCounts.get(request.message) != owner.errorValue) {
				com.renn.rennsdk.d.a_2 avatarRequest = new com.renn.rennsdk.d.a_2();
				avatarRequest.a(userIds);
				// The count goes up again for the resend, so it stays one per outstanding batch.
				// For example, 1 falls to 0 on the failure and returns to 1 here.
				owner.failureCounts.put(request.message, Integer
						.valueOf(((Integer) owner.failureCounts
								.get(request.message)).intValue() + 1));
				try {
					owner.client.b().a(avatarRequest,
									new RenrenPageListener(owner, request, true, userIds));
				} catch (com.renn.rennsdk.b.b e) {
					e.printStackTrace();
					owner.failureCounts.put(request.message, Integer.valueOf(((Integer) owner.failureCounts
							.get(request.message)).intValue() - 1));
					owner.notifyFailure();
				}
			} else {
				owner.notifyFriendInfo(request);
			}
		}
	}

	@Override
	public final void a(m response) {
		new RenrenFriendInfoTask(this, response).execute(new Void[0]);
	}
}
