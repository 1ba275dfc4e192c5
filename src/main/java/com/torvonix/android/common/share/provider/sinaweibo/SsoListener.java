package com.torvonix.android.common.share.provider.sinaweibo;

/**
 * Told by SsoServiceConnection when the Weibo client's SSO cannot be used.
 */
interface SsoListener {

	void onSsoFailed();
}
