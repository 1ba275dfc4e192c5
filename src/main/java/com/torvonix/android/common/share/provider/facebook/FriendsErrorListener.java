package com.torvonix.android.common.share.provider.facebook;

import com.android.volley.aa;
import com.android.volley.u;
import com.torvonix.android.common.share.ShareResult;

/**
 * Failed friends page. Error 4 is reported only if the request has not been cancelled in the
 * meantime.
 */
final class FriendsErrorListener implements u {

	final FacebookProvider owner;
	final ShareResult callback;
	
	FriendsErrorListener(FacebookProvider provider, ShareResult result) {
		super();
		owner = provider;
		callback = result;
	}
	
	@Override
	public final void a(aa err) {
		boolean finished = (Boolean) owner.requestFinished.get(callback.message);
		if (!finished) {
			owner.notifyError(4);
		}
	}

}
