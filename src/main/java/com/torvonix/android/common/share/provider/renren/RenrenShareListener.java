/*
 * Maps a share reply to code 2 on the provider's listener. A non-null response reports success,
 * while a null response or the String overload reports error. Nothing is reported when no listener
 * is set.
 */
package com.torvonix.android.common.share.provider.renren;

import com.renn.rennsdk.i;
import com.renn.rennsdk.m;

final class RenrenShareListener implements i {
	final RenrenProvider owner;
	
	RenrenShareListener(RenrenProvider owner) {
		this.owner = owner;
	}
	
	@Override
	public final void a(String error) {
		if (owner.getListener() != null)
			owner.getListener().onError(owner, 2);
	}
	
	@Override
	public final void a(m response) {
		if (response != null) {
			if (owner.getListener() != null)
				owner.getListener().onSuccess(owner, 2, null);
		} else if (owner.getListener() != null) {
			owner.getListener().onError(owner, 2);
		}
	}
}
