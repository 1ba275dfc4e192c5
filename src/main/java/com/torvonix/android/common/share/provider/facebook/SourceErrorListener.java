package com.torvonix.android.common.share.provider.facebook;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The uploaded photo's source could not be fetched, so no feed is posted; reports error 2.
 */
final class SourceErrorListener implements Response.ErrorListener {

	final FacebookProvider owner;

	SourceErrorListener(FacebookProvider provider) {
		super();
		owner = provider;
	}

	@Override
	public final void onErrorResponse(VolleyError err) {
		owner.notifyError(2);
	}

}
