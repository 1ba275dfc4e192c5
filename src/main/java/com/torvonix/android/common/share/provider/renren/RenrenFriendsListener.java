/*
 * Handles one page of a friend-list reply. A non-empty page goes to a RenrenFriendsTask, which
 * queues the next page. An empty first page reports an empty answer at once, unless the request
 * has been failed. A JSON error reports code 4.
 */
package com.torvonix.android.common.share.provider.renren;

import com.renn.rennsdk.i;
import com.renn.rennsdk.m;
import com.torvonix.android.common.share.ShareResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

final class RenrenFriendsListener implements i {
	final RenrenProvider owner;
	final Long userId;
	final int page;
	final ShareResult request;

	RenrenFriendsListener(RenrenProvider owner, Long userId, int page, ShareResult request) {
		this.owner = owner;
		this.userId = userId;
		this.page = page;
		this.request = request;
	}

	@Override
	public final void a(String error) {
		new Exception(error);
		owner.getListener().onError(owner, 4);
	}

	@Override
	public final void a(m response) {
		try {
			JSONArray friends = response.b();
			if (0 < friends.length()) {
				new RenrenFriendsTask(this, friends).execute(new Void[0]);
			} else if (page == 1
					&& owner.failureCounts.get(request.message) != owner.errorValue) {
				Map map = new HashMap();
				map.put("json_explain_answer", null);
				if (((Integer)owner.failureCounts.get(request.message)).intValue() == 0)
					map.put("json_explain_finish", Boolean.valueOf(true));
				else
					map.put("json_explain_finish", Boolean.valueOf(false));
				owner.getListener().onSuccess(owner, 4, map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			owner.notifyFailure();
		}
	}
}
