/*
 * Callback given to the Renren client during authorization. a() copies the client's session values
 * into the provider's ShareConfig and reports code 1 success. b() reports a cancel. Both finish
 * the AuthorizeActivity.
 */
package com.torvonix.android.common.share.provider.renren;

import com.renn.rennsdk.d_2;
import com.torvonix.android.common.share.AuthorizeActivity;
import com.torvonix.android.common.share.ShareConfig;

final class RenrenAuthCallback implements d_2 {
	final RenrenAuthorizer authorizer;
	final AuthorizeActivity activity;

	RenrenAuthCallback(RenrenAuthorizer authorizer, AuthorizeActivity activity) {
		this.authorizer = authorizer;
		this.activity = activity;
	}
	
	@Override
	public final void a() {
		com.renn.rennsdk.a_2 sessionInfo = authorizer.provider.client.a();
		ShareConfig config = authorizer.provider.getConfig();
		// restoreSession reads back these same keys: b as the token, and f, d and e as
		// access_scope, mac_key and mac_algorithm.
		config.setToken(sessionInfo.b);
		config.saveValue("access_scope", sessionInfo.f);
		config.saveValue("mac_key", sessionInfo.d);
		config.saveValue("mac_algorithm", sessionInfo.e);
		if (authorizer.provider.getListener() != null)
			authorizer.provider.getListener().onSuccess(authorizer.provider, 1, null);
		activity.finish();
	}

	@Override
	public final void b() {
		if (authorizer.provider.getListener() != null)
			authorizer.provider.getListener().onCancel();
		activity.finish();
	}
}
