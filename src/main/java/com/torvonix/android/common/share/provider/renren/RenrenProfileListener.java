/*
 * Handles the reply to fetchProfile. The user's id and name are saved in the provider's config as
 * user_id and user_name, then code 5 success is reported. The String overload, or a missing id or
 * name, reports code 5 error. Every listener call is skipped when the listener is null.
 */
package com.torvonix.android.common.share.provider.renren;

import com.renn.rennsdk.i;
import com.renn.rennsdk.m;
import com.torvonix.android.common.share.ShareListener;

import org.json.JSONException;
import org.json.JSONObject;

final class RenrenProfileListener implements i {
	final RenrenProvider owner;
	final ShareListener listener;
	
	RenrenProfileListener(RenrenProvider owner, ShareListener listener) {
		this.owner = owner;
		this.listener = listener;
	}
	
	@Override
	public final void a(String error) {
		if (listener != null) {
			new Exception(error);
			listener.onError(owner, 5);
		}
	}
	
	@Override
	public final void a(m response) {
		try {
			JSONObject profile = response.a();
			Long id = Long.valueOf(profile.getLong("id"));
			owner.getConfig().saveValue("user_id", id);
			owner.getConfig().saveValue("user_name", profile.getString("name"));
			if (listener != null)
				this.listener.onSuccess(owner, 5, null);
		} catch (JSONException e) {
			if (listener != null)
				listener.onError(owner, 5);
		}
	}
}
