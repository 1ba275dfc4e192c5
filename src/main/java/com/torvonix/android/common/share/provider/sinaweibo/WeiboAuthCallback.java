package com.torvonix.android.common.share.provider.sinaweibo;

import com.torvonix.android.common.share.AuthorizeActivity;

/**
 * Falls back to the web login page when SSO cannot be started. It reads owner.provider, which is
 * set in startAuthorize.
 */
final class WeiboAuthCallback implements SsoListener {

	final WeiboAuthorizer owner;
	final AuthorizeActivity activity;
	
	WeiboAuthCallback(WeiboAuthorizer owner, AuthorizeActivity activity) {
		this.owner = owner;
		this.activity = activity;
	}
	
	@Override
	public final void onSsoFailed() {
		WeiboAuthorizer.showAuthPage(activity, owner.provider);
	}
}
