/*
 * Starts Renren authorization. The "Renren" provider is stored in a field that RenrenAuthCallback
 * reads later, the callback is registered with the provider's client, and then the activity is
 * passed to the client. onActivityResult does nothing.
 */
package com.torvonix.android.common.share.provider.renren;

import android.content.Intent;

import com.torvonix.android.common.share.ActivityHandler;
import com.torvonix.android.common.share.AuthorizeActivity;
import com.torvonix.android.common.share.ShareProvider;

public class RenrenAuthorizer implements ActivityHandler {
	RenrenProvider provider;

	@Override
	public final void startAuthorize(AuthorizeActivity activity) {
		provider = (RenrenProvider) ShareProvider.getProvider(activity, "Renren");
		provider.client.a(new RenrenAuthCallback(this, activity));
		provider.client.a(activity);
	}
	
	@Override
	public final void onActivityResult(AuthorizeActivity activity, int requestCode, int resultCode, Intent data) {

	}
}
