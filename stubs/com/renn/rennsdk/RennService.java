// Stands in for the Renren SDK's request service (a sign-in and share service, not rebuilt): answers
// each request at once through the listener, from the data of the client's signed-in account.
package com.renn.rennsdk;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RennService {
	private static final int PAGE_SIZE = 50;
	private final c_2 client;

	RennService(c_2 client) {
		this.client = client;
	}

	private boolean signedIn(i listener) {
		if (client.token == null || TextUtils.isEmpty(client.token.b)) {
			listener.a("Not signed in");
			return false;
		}
		return true;
	}

	/** The signed-in user's profile. */
	public void a(com.renn.rennsdk.d.b request, i listener) throws com.renn.rennsdk.b.b {
		if (signedIn(listener))
			listener.a(new m(client.profile));
	}

	/** One page of the user's friends. */
	public void a(com.renn.rennsdk.d.c request, i listener) throws com.renn.rennsdk.b.b {
		if (request.userId == null)
			throw new com.renn.rennsdk.b.b("userId is required");
		if (!signedIn(listener))
			return;
		int page = request.page == null ? 1 : request.page.intValue();
		JSONArray result = new JSONArray();
		int end = Math.min(page * PAGE_SIZE, client.friends.length());
		for (int n = Math.max(0, (page - 1) * PAGE_SIZE); n < end; n++)
			result.put(client.friends.opt(n));
		listener.a(new m(result));
	}

	/** The users among the friends and the profile with the given ids. */
	public void a(com.renn.rennsdk.d.a_2 request, i listener) throws com.renn.rennsdk.b.b {
		if (request.userIds == null)
			throw new com.renn.rennsdk.b.b("userIds is required");
		if (!signedIn(listener))
			return;
		JSONArray result = new JSONArray();
		for (Long id : request.userIds) {
			for (int n = 0; n <= client.friends.length(); n++) {
				JSONObject user = n < client.friends.length() ? client.friends.optJSONObject(n) : client.profile;
				if (user != null && user.has("id") && user.optLong("id") == id.longValue()) {
					result.put(user);
					break;
				}
			}
		}
		listener.a(new m(result));
	}

	/** Shares: accepted, answering with what was shared. */
	public void a(com.renn.rennsdk.d.d request, i listener) throws com.renn.rennsdk.b.b {
		if (!signedIn(listener))
			return;
		JSONObject shared = new JSONObject();
		try {
			shared.put("message", request.message);
			shared.put("title", request.title);
			shared.put("comment", request.comment);
			shared.put("extraText", request.extraText);
			shared.put("text", request.text);
			shared.put("source", request.source);
			shared.put("link", request.link);
		} catch (JSONException e) {
			listener.a(e.getMessage());
			return;
		}
		listener.a(new m(shared));
	}
}
