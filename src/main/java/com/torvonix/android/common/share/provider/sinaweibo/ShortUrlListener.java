/*
 * Volley success callback for the short-URL request. It replaces the first occurrence of the long
 * link in the share text with the returned short link, then posts the status through uploadStatus.
 */
package com.torvonix.android.common.share.provider.sinaweibo;

import com.android.volley.Response;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

final class ShortUrlListener implements Response.Listener {
	
	final WeiboShareData request;
	final String longUrl;
	final WeiboProvider provider;
	
	ShortUrlListener(WeiboProvider provider, WeiboShareData request, String longUrl) {
		this.provider = provider;
		this.request = request;
		this.longUrl = longUrl;
	}
	
	@Override
	public final void onResponse(Object response) {
		JSONObject object = (JSONObject) response;
		String shortUrl = null;
		try {
			// An empty urls array or a missing key throws JSONException, which leaves the text
			// holding the long link.
			shortUrl = object.getJSONArray("urls").getJSONObject(0).getString("url_short");
			// Pattern.quote keeps characters such as ? and . in the link from acting as regex
			// syntax.
			request.text = request.text.replaceFirst(Pattern.quote(longUrl), shortUrl);
		} catch (JSONException e) {
			// 短链生成不了，用原链接分享
		}
		// This call sits outside the try, so the status is posted whether or not shortening
		// worked.
		provider.uploadStatus(request);
	}
}
