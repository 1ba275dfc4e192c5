/*
 * Volley success callback for a feed post; the response body is ignored.
 */
package com.torvonix.android.common.share.provider.facebook;

import com.android.volley.Response;

/**
 * A feed post went through; reported as code 2.
 */
final class PostSuccessListener implements Response.Listener {

	final FacebookProvider owner;

	PostSuccessListener(FacebookProvider provider) {
		super();
		owner = provider;
	}

	@Override
	public final void onResponse(Object response) {
		// Goes through the provider's static notifyShareResult, passing owner in.
		FacebookProvider.notifyShareResult(owner, 2);
	}

}
