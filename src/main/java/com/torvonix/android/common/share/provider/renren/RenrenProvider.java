/*
 * Renren share provider built on the Renren client, configured from ShareConfig with any saved
 * session restored. share and fetchProfile pass a request and a listener to the client. onResult
 * starts a friend load: RenrenUserListener, RenrenFriendsListener, RenrenFriendsTask and
 * RenrenPageListener chain through the pages. They share pendingIds, friends and one count per
 * request in failureCounts.
 */
package com.torvonix.android.common.share.provider.renren;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.text.TextUtils;

import com.renn.rennsdk.b_2;
import com.renn.rennsdk.c_2;
import com.renn.rennsdk.m;
import com.torvonix.android.common.share.ShareConfig;
import com.torvonix.android.common.share.ShareContent;
import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.ShareProvider;
import com.torvonix.android.common.share.ShareResult;
import com.torvonix.android.common.share.provider.user.ShareUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RenrenProvider extends ShareProvider {
	c_2 client;
	/**
	 * Friend ids gathered from the current page. They are drained into one batch per page, and
	 * onResult replaces the list.
	 */
	ArrayList pendingIds;
	List friends;
	/**
	 * Maps each request's message to its number of outstanding id batches, or to errorValue once
	 * onFail has run.
	 */
	Map failureCounts;
	private final int pageSize = 50;
	/**
	 * Compared by reference (!=) throughout. This works because onFail stores this very object.
	 * -10000 lies outside the Integer cache, so no count produced by arithmetic is this object.
	 */
	public final Integer errorValue = Integer.valueOf(-10000);

	public RenrenProvider(Context context, ShareConfig shareConfig) {
		super(context, shareConfig);
		failureCounts = new HashMap();
		client = c_2.a(getContext());
		client.a(getConfig().getString2("app_id"),
				getConfig().getAppKey(),
				getConfig().getAppSecret());
		client.c("mac");
		client.a("publish_share read_user_share");
		restoreSession();
	}

	/**
	 * Appends ShareUser entries for one reply to friends. A user is kept only with
	 * basicInformation and a nonzero month and day. Sex maps MALE to 1, FEMALE to 2 and anything
	 * else to 0. A JSON error, such as a missing birthday or avatar, stops the remaining users and
	 * takes back one count.
	 */
	final void parseFriendInfo(m response, ShareResult request) {
		if (failureCounts.get(request.message) != errorValue) {
			try {
				String avatarUrl = null;
				JSONArray users = response.b();
				for (int i = 0; i < users.length(); i++) {
					JSONObject user = (JSONObject) users.get(i);
					if (!user.isNull("basicInformation")) {
						JSONObject basicInfo = user.getJSONObject("basicInformation");
						int gender;
						if (!basicInfo.isNull("sex")) {
							String sex = basicInfo.getString("sex");
							gender = "MALE".equalsIgnoreCase(sex) ? 1 : "FEMALE".equalsIgnoreCase(sex) ? 2 : 0;
						} else {
							gender = 0;
						}
						// Birthday is "year-month-day": "1990-05-12" gives yearText "1990", month
						// 5, day 12. Friends with month or day 0, or a birthday not in this form, are
						// left out.
						String birthday = basicInfo.getString("birthday");
						String yearText;
						int month;
						int day;
						try {
							yearText = birthday.substring(0, birthday.indexOf('-'));
							String monthDay = birthday.substring(birthday.indexOf("-") + 1);
							month = Integer.valueOf(monthDay.substring(0, monthDay.indexOf('-')));
							day = Integer.valueOf(monthDay.substring(monthDay.indexOf('-') + 1));
						} catch (IndexOutOfBoundsException e) {
							yearText = "";
							month = 0;
							day = 0;
						} catch (NumberFormatException e) {
							yearText = "";
							month = 0;
							day = 0;
						}
						if (month != 0 && day != 0) {
							int year;
							try {
								int parsedYear = Integer.valueOf(yearText);
								// 年份不在1902-2035之间时视为未知
								if (parsedYear > 2035) {
									parsedYear = 0;
								}
								if (parsedYear < 1902) {
									parsedYear = 0;
								}
								year = parsedYear;
							} catch (NumberFormatException e) {
								year = 0;
							}
							// Reset for each user, so a friend with no TINY avatar gets null
							// instead of the previous friend's URL.
							avatarUrl = null;
							JSONArray avatars = user.getJSONArray("avatar");
							for (int j = 0; j < avatars.length(); j++) {
								JSONObject avatar = (JSONObject) avatars.get(j);
								if (avatar.getString("size").equalsIgnoreCase("TINY")) {
									avatarUrl = avatar.getString("url");
									break;
								}
							}
							ShareUser friend = new ShareUser(user.getString("name"),
									year, month, day, avatarUrl, String.valueOf(user.getLong("id")), gender);
							friends.add(friend);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// The sentinel is left in place, because subtracting from it would store a new
				// Integer that no longer matches errorValue.
				if (failureCounts.get(request.message) != errorValue) {
					failureCounts.put(request.message, ((Integer) failureCounts.get(request.message)).intValue() - 1);
				}
			}
		}
	}

	/**
	 * Reports everything gathered so far under code 4, with the friends list as
	 * json_explain_answer. json_explain_finish is true only at count 0. Nothing is reported for a
	 * failed request.
	 */
	final void notifyFriendInfo(ShareResult request) {
		if (failureCounts.get(request.message) != errorValue) {
			Map map = new HashMap();
			map.put("json_explain_answer", friends);
			if (((Integer) failureCounts.get(request.message)).intValue() == 0)
				map.put("json_explain_finish", Boolean.valueOf(true));
			else
				map.put("json_explain_finish", Boolean.valueOf(false));
			getListener().onSuccess(this, 4, map);
		}
	}

	public final String getName() {
		return "Renren";
	}

	/**
	 * Resets the count to 0 and replaces friends and pendingIds, so a new load starts empty. Loads
	 * are keyed by request.message, so two loads with the same message share one count.
	 */
	public final void onResult(ShareResult request) {
		failureCounts.put(request.message, Integer.valueOf(0));
		friends = new ArrayList();
		pendingIds = new ArrayList();
		com.renn.rennsdk.d.b profileRequest = new com.renn.rennsdk.d.b();
		try {
			client.b().a(profileRequest,
					new RenrenUserListener(this, request));
		} catch (com.renn.rennsdk.b.b e) {
			e.printStackTrace();
			notifyFailure();
		}
	}

	/**
	 * Copies RenrenShareParams into the request; the cast throws for other ShareContent types. If
	 * the client call throws, code 2 error is reported directly instead of through
	 * RenrenShareListener.
	 */
	public final void share(ShareContent share) {
		RenrenShareParams sharePrams = (RenrenShareParams) share;
		com.renn.rennsdk.d.d shareRequest = new com.renn.rennsdk.d.d();
		shareRequest.b(sharePrams.title);
		shareRequest.g(sharePrams.link);
		shareRequest.e(sharePrams.text);
		shareRequest.a(sharePrams.message);
		shareRequest.d(sharePrams.extraText);
		shareRequest.f(sharePrams.source);
		shareRequest.c(sharePrams.comment);
		try {
			client.b().a(shareRequest, new RenrenShareListener(this));
		} catch (com.renn.rennsdk.b.b e) {
			e.printStackTrace();
			if (getListener() != null)
				getListener().onError(this,
						2);
		}
	}

	public final void fetchProfile(ShareListener listener) {
		com.renn.rennsdk.d.b profileRequest = new com.renn.rennsdk.d.b();
		try {
			client.b().a(profileRequest,
					new RenrenProfileListener(this, listener));
		} catch (com.renn.rennsdk.b.b e) {
			if (listener != null)
				listener.onError(this, 5);
		}
	}

	/**
	 * Marks the request as failed. Each later step of its friend load checks for errorValue and
	 * stops, until onResult resets the count.
	 */
	public final void onFail(ShareResult request) {
		failureCounts.put(request.message, errorValue);
	}

	public final boolean isAvailable() {
		return !TextUtils.isEmpty(getConfig().getToken());
	}

	public final void authorize() {
		try {
			startAuthActivity(RenrenAuthorizer.class, 0);
		} catch (ActivityNotFoundException e) {

		}
	}

	/**
	 * Rebuilds the client session from the values RenrenAuthCallback saved, with a set to b_2.MAC.
	 * Does nothing when no token is stored.
	 */
	public final void restoreSession() {
		if (isAvailable()) {
			com.renn.rennsdk.a_2 sessionInfo = new com.renn.rennsdk.a_2();
			sessionInfo.b = getConfig().getToken();
			sessionInfo.f = getConfig().getString2("access_scope");
			sessionInfo.a = b_2.MAC;
			sessionInfo.d = getConfig().getString2("mac_key");
			sessionInfo.e = getConfig().getString2("mac_algorithm");
			client.a(sessionInfo);
		}
	}

	protected final void notifyFailure() {
		if (getListener() != null)
			getListener().onError(this, 4);
	}
}
