package com.torvonix.android.common.share.provider.renren;

import android.os.AsyncTask;

import com.renn.rennsdk.m;

/**
 * Parses one avatar batch in the background, takes back the count its request added, and reports
 * the friends loaded so far.
 */
final class RenrenFriendInfoTask extends AsyncTask<Void, Void, Boolean> {
	final RenrenPageListener owner;
	final m response;

	RenrenFriendInfoTask(RenrenPageListener owner, m response) {
		super();
		this.owner = owner;
		this.response = response;
	}

	@Override
	protected final Boolean doInBackground(Void... params) {
		RenrenProvider provider = owner.owner;
		Object before = provider.failureCounts.get(owner.request.message);
		provider.parseFriendInfo(response, owner.request);
		// A reply that fails to parse has already taken back its count in parseFriendInfo.
		return Boolean.valueOf(before != null
				&& before.equals(provider.failureCounts.get(owner.request.message)));
	}

	@Override
	protected final void onPostExecute(Boolean parsed) {
		RenrenProvider provider = owner.owner;
		if (provider.failureCounts.get(owner.request.message) != provider.errorValue) {
			if (parsed.booleanValue()) {
				provider.failureCounts.put(owner.request.message, Integer.valueOf(
						((Integer) provider.failureCounts.get(owner.request.message)).intValue() - 1));
			}
			provider.notifyFriendInfo(owner.request);
		}
	}
}
