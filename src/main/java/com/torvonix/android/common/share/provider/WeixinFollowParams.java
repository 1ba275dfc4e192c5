/*
 * Adds the URL that WeixinProvider.follow opens; it must be non-empty.
 */
package com.torvonix.android.common.share.provider;

import com.torvonix.android.common.share.UserInfo;

public final class WeixinFollowParams extends UserInfo {
	
	public String qrcodeInfoUrl;

}
