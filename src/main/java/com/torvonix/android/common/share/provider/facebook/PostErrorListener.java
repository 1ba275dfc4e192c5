/*
 * Volley error callback that ignores what the error holds and passes the failure to its owning
 * provider.
 */
package com.torvonix.android.common.share.provider.facebook;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed feed post reports error 2.
 */
final class PostErrorListener implements Response.ErrorListener {

	final FacebookProvider owner;

	PostErrorListener(FacebookProvider provider) {
		super();
		owner = provider;
	}

	@Override
	public final void onErrorResponse(VolleyError err) {
		// Code 2 matches the one the success listener reports.
		owner.notifyError(2);
	}

}
