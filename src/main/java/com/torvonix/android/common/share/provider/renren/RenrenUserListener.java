/*
 * First step of a friend load. The current user's id is read from response.a(), and page 1 of that
 * user's friends is requested with a RenrenFriendsListener, unless the request has been failed.
 * The String overload, a missing id and a throwing client call each report code 4 error.
 */
package com.torvonix.android.common.share.provider.renren;

import com.renn.rennsdk.i;
import com.renn.rennsdk.m;
import com.torvonix.android.common.share.ShareResult;

import org.json.JSONException;

final class RenrenUserListener implements i {
	final RenrenProvider owner;
	final ShareResult request;

	RenrenUserListener(RenrenProvider owner, ShareResult request) {
		this.owner = owner;
		this.request = request;
	}

	@Override
	public final void a(String error) {
		owner.notifyFailure();
	}

	@Override
	public final void a(m response) {
		try {
			Long id = Long.valueOf(response.a().getLong("id"));
			if (owner.failureCounts.get(request.message) != owner.errorValue) {
				com.renn.rennsdk.d.c friendsRequest = new com.renn.rennsdk.d.c();
				friendsRequest.a(id);
				friendsRequest.a(Integer.valueOf(1));
				try {
					owner.client.b().a(friendsRequest,
									new RenrenFriendsListener(owner, id, 1, request));
				} catch (com.renn.rennsdk.b.b e) {
					e.printStackTrace();
					owner.notifyFailure();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			owner.notifyFailure();
		}
	}
}
