/*
 * Processes one non-empty friend page. In the background, each entry's id is appended to the
 * provider's shared pendingIds. On the main thread, the next page is queued with a new
 * RenrenFriendsListener, and all pending ids are passed as one batch with a RenrenPageListener.
 * Both steps are skipped once onFail has set errorValue.
 */
package com.torvonix.android.common.share.provider.renren;

import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class RenrenFriendsTask extends AsyncTask {
	final RenrenFriendsListener owner;
	final JSONArray array;
	
	RenrenFriendsTask(RenrenFriendsListener owner, JSONArray array) {
		super();
		this.owner = owner;
		this.array = array;
	}
	
	private String parseUserIds() {
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = (JSONObject) array.get(i);
				owner.owner.pendingIds.add(Long.valueOf(json.getLong("id")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			owner.owner.notifyFailure();
		}
		// onPostExecute ignores this value, because the ids travel through pendingIds.
		return "";
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return parseUserIds();
	}
	
	protected final void onPostExecute(Object result) {
		if (owner.owner.failureCounts.get(owner.request.message) != owner.owner.errorValue) {
			com.renn.rennsdk.d.c friendsRequest = new com.renn.rennsdk.d.c();
			friendsRequest.a(owner.userId);
			// Pages count from 1, so the listener for page 2 carries page 2 and the request asks
			// for page 2.
			friendsRequest.a(Integer.valueOf(1 + owner.page));
			try {
				owner.owner.client.b().a(friendsRequest,
								new RenrenFriendsListener(owner.owner, owner.userId, owner.page + 1, owner.request));
			} catch (com.renn.rennsdk.b.b e) {
				e.printStackTrace();
				owner.owner.notifyFailure();
			}
		}
		int size = owner.owner.pendingIds.size();
		// The ids are copied before the list is cleared, so this array keeps the batch while the
		// next page refills pendingIds.
		Long[] ids = new Long[size];
		for (int i = 0; i < size; i++) {
			ids[i] = (Long) owner.owner.pendingIds.get(i + 0);
		}
		owner.owner.pendingIds.removeAll(owner.owner.pendingIds);
		if (owner.owner.failureCounts.get(owner.request.message) != owner.owner.errorValue) {
			com.renn.rennsdk.d.a_2 avatarRequest = new com.renn.rennsdk.d.a_2();
			avatarRequest.a(ids);
			// Each batch adds one to the count. If the client call throws, that count is taken
			// back at once and code 4 is reported.
			owner.owner.failureCounts.put(owner.request.message, Integer.valueOf(1 + ((Integer)owner.owner.failureCounts.get(owner.request.message)).intValue()));
			try {
				owner.owner.client.b().a(avatarRequest,
						new RenrenPageListener(owner.owner, owner.request, false, ids));
			} catch (com.renn.rennsdk.b.b e) {
				e.printStackTrace();
				owner.owner.failureCounts.put(owner.request.message, Integer.valueOf(((Integer)owner.owner.failureCounts.get(owner.request.message)).intValue() - 1));
				owner.owner.notifyFailure();
			}
		}
	}
}
