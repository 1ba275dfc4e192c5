/*
 * Weibo implementation of ShareProvider. authorize opens WeiboAuthorizer, follow posts a
 * friendship request, and share posts a status. When the text contains an http: link, sharing
 * takes two steps: it first calls the short-URL API, and both short-URL callbacks then call
 * uploadStatus. uploadStatus picks the endpoint by mediaType. Each of the three requests uses a
 * 15000 ms timeout with no retries.
 */
package com.torvonix.android.common.share.provider.sinaweibo;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.torvonix.android.common.share.ShareConfig;
import com.torvonix.android.common.share.ShareContent;
import com.torvonix.android.common.share.ShareProvider;
import com.torvonix.android.common.share.UserInfo;
import com.torvonix.common.util.HttpUploader;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public final class WeiboProvider extends ShareProvider {

	/**
	 * Read by WeiboAuthorizer.buildAuthUrl to build the web login URL.
	 */
	public static String authorizeUrl = "https://open.weibo.cn/oauth2/authorize";
	public static String followUserUrl = "https://api.weibo.com/2/friendships/create.json";
	
	public WeiboProvider(Context context, ShareConfig config) {
		super(context, config);
	}

	@Override
	public final String getName() {
		return "SinaWeibo";
	}

	@Override
	public final void follow(UserInfo userInfo) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", getConfig().getToken());
		params.put("uid", userInfo.uid);
		params.put("screen_name", userInfo.screenName);
		
		String uri = null;
		try {
			uri = followUserUrl + "?" + HttpUploader.encodeParams(params);
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, the follow is dropped and neither listener is called.
			return;
		}
		
		FollowListener listener = new FollowListener(this);
		FollowErrorListener errorListener = new FollowErrorListener(this);
		
		// Method 1 is Volley's POST, and every parameter travels in the query string built above.
		JsonObjectRequest sRequest = new JsonObjectRequest(1, uri, listener, errorListener);
		// Timeout of 15000 ms, 0 retries, backoff multiplier 1.0.
		sRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
		sendRequest(sRequest);
	}

	@Override
	public final void share(ShareContent content) {
		WeiboShareData shareData = (WeiboShareData) content;
		
		String[] texts = shareData.text.split(" ");
		String longUrl = null;
		for (String text : texts) {
			if (text.startsWith("http:")) {
				longUrl = text;
				break;
			}
		}
		
		if (TextUtils.isEmpty(longUrl)) {
			uploadStatus(shareData);
		} else {
			// Uri.encode keeps the long link's own ? and & inside the url_long value.
			String uri = "https://api.weibo.com/2/short_url/shorten.json?access_token=" + getConfig().getToken() + "&url_long=" + Uri.encode(longUrl);
			// This constructor sends a GET. Whether it succeeds or fails, its callbacks go on to
			// uploadStatus.
			JsonObjectRequest sRequest = new JsonObjectRequest(uri, new ShortUrlListener(this, shareData, longUrl), new ShortUrlErrorListener(this, shareData));  
			sRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
			sendRequest(sRequest);
		}
	}

	/**
	 * Called by the short-URL listeners once shortening is done, and directly to post a local image.
	 */
	public void uploadStatus(WeiboShareData shareData) {
		Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", getConfig().getToken());
        params.put("status", shareData.text);

		String statusUrl = null;
		// mediaType: 0 为本地图片分享， 1 为网络链接分享
        if (shareData.mediaType == 0) {
			// For a local image, extraText is put in pic and also handed to UploadRequest below.
			statusUrl = "https://api.weibo.com/2/statuses/upload.json";
			params.put("pic", shareData.extraText);
		} else if (shareData.mediaType == 1) {
			statusUrl = "https://api.weibo.com/2/statuses/upload_url_text.json";
			params.put("url", shareData.extraText);
			// For a link share, extraText is cleared so that UploadRequest receives null.
			shareData.extraText = null;
		}

		UploadRequest pRequest = new UploadRequest(statusUrl, params, shareData.extraText, this, new UploadErrorListener(this));
		pRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1.0f));
		sendRequest(pRequest);
	}

	@Override
	public final boolean isAvailable() {
		// The comparison is in seconds. With an expiry of 2000 and a clock of 1,999,999 ms (1999
		// s), the token is still valid, and an equal second also passes.
		return getConfig().getExpiresTime() >= System.currentTimeMillis() / 1000;
	}

	@Override
	public final void authorize() {
        startAuthActivity(WeiboAuthorizer.class, 1);
	}
}
