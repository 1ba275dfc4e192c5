/*
 * Shares to Facebook through Graph API calls queued with Volley, logs in through a chain of login
 * steps, and pages through the user's friend list. authorize() builds the step list and keeps the
 * first available step in currentStep; handleAuthResult replaces the requested permissions and
 * runs it again. The token, its expiry and the granted permissions live in the ShareConfig. A
 * friend-list load starts in onResult, which resets the list and the cancellation flag keyed by
 * the result's message. Each page is parsed by FriendsParseTask, which reports progress and
 * requests the next page until none is left or onFail sets the flag.
 */
package com.torvonix.android.common.share.provider.facebook;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.torvonix.android.common.share.ShareArgs;
import com.torvonix.android.common.share.ShareConfig;
import com.torvonix.android.common.share.ShareContent;
import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.ShareProvider;
import com.torvonix.android.common.share.ShareResult;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class FacebookProvider extends ShareProvider {

	/**
	 * Login steps still to try, in order. authorize() refills this list and removes each step as
	 * it tests it.
	 */
	private List pendingSteps = new ArrayList(3);
	/**
	 * The step that reported itself available during the last authorize() run.
	 */
	LoginStep currentStep;
	/**
	 * Friends gathered across pages of the current load. onResult replaces it with an empty list,
	 * and FriendsParseTask appends to it.
	 */
	List friends;
	/**
	 * Permissions to ask for. It starts as publish_actions and is replaced by handleAuthResult.
	 */
	String[] permissions;
	// Cancellation flag of each friend-list request
	Map requestFinished;
	
	public FacebookProvider(Context context, ShareConfig config) {
		super(context, config);
		
		permissions = new String[]{"publish_actions"};
		requestFinished = new HashMap();
	}
	
	/**
	 * Reports the error code only when a listener is set.
	 */
	void notifyError(int error) {
		ShareListener listener = getListener();
		if (listener != null) {
			listener.onError(this, error);
		}
	}
	
	/**
	 * Posts a feed entry with a Volley POST (method 1), with all fields sent as query parameters.
	 * message comes from text and picture from extraText. For a FacebookShareItem, link comes from
	 * its message field. Null values are left out.
	 */
	void postFeed(ShareContent content) {
		Uri.Builder builder = Uri.parse("https://graph.facebook.com").buildUpon();
		
		builder.appendPath("me").appendPath("feed");
		builder.appendQueryParameter("access_token", getConfig().getToken());
		if (content.text != null) {
			builder.appendQueryParameter("message", content.text);
		}
		if (content.extraText != null) {
			builder.appendQueryParameter("picture", content.extraText);
		}
		if (content instanceof FacebookShareItem) {
			FacebookShareItem fbContent = (FacebookShareItem) content;
			if (fbContent.message != null) {
				builder.appendQueryParameter("link", fbContent.message);
			}
		}
		
		String url = builder.build().toString();
		PostSuccessListener successListener = new PostSuccessListener(this);
		PostErrorListener errorListener = new PostErrorListener(this);
		JsonObjectRequest request = new JsonObjectRequest(1, url, successListener, errorListener);
		// 15-second timeout, no retries and a backoff multiplier of 1, the same policy as the
		// other Graph requests here.
		request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
		sendRequest(request);
	}
	
	/**
	 * Requests, with a GET, only the source field of the Graph object with this id. SourceListener
	 * receives the content to carry on with.
	 */
	protected final void fetchPhotoSource(String id, ShareContent content) {
		Uri.Builder builder = Uri.parse("https://graph.facebook.com").buildUpon();
		builder.appendPath(id);
		builder.appendQueryParameter("access_token", getConfig().getToken());
		builder.appendQueryParameter("format", "json");
		builder.appendQueryParameter("fields", "source");
		String url = builder.build().toString();
		SourceListener successListener = new SourceListener(this, content);
		SourceErrorListener errorListener = new SourceErrorListener(this);
		JsonObjectRequest request = new JsonObjectRequest(0, url, successListener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
		this.sendRequest(request);
	}
	
	/**
	 * Loads the /me profile. Results and errors go to the passed listener rather than the
	 * provider's own.
	 */
	public final void fetchUserProfile(ShareListener listener) {
		UserInfoListener successListener = new UserInfoListener(this, listener);
		ShareErrorListener errorListener = new ShareErrorListener(this, listener);
		Uri.Builder builder = Uri.parse("https://graph.facebook.com").buildUpon();
		builder.appendPath("me");
		builder.appendQueryParameter("access_token", getConfig().getToken());
		String url = builder.toString();
		JsonObjectRequest request = new JsonObjectRequest(0, url, successListener, errorListener);
		request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
		sendRequest(request);
	}

	@Override
	public final void share(ShareContent content) {
		FacebookShareItem item = (FacebookShareItem) content;
		// Any mode other than 0 becomes a feed post. Mode 0 uploads the image file whose path is
		// in extraText.
		if (item.mode != 0) {
			postFeed(content);
			return;
		}
		
		Bundle params = new Bundle();
		try {
			// A missing or undecodable file gives a null bitmap, and the upload task still runs
			// with no photo entry.
			Bitmap bitmap = BitmapFactory.decodeFile(content.extraText);
			if (bitmap != null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Re-encodes the image as JPEG at quality 100, whatever its source format.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			byte[] data = bos.toByteArray();
			bos.close();
			params.putByteArray("photo", data);
			}
		} catch(IOException e) {
			e.printStackTrace();
		}
		
		new PhotoUploadTask(this, params, content).execute(new Void[0]);
	}
	
	/**
	 * Joins all lines with no separator, so line breaks in the body are dropped. The stream is
	 * closed after the last line is read.
	 */
	private static String readStream(InputStream in) throws IOException {
		StringBuilder builder = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in), 1000);
		String line = reader.readLine();
		while (line != null) {
			builder.append(line);
			line = reader.readLine();
		}
		in.close();
		return builder.toString();
	}

	// Appends the string values of the bundle as query parameters
	static Uri buildUri(String url, Bundle params) {
		Uri.Builder builder = Uri.parse(url).buildUpon();
		for (String key : params.keySet()) {
			Object value = params.get(key);
			if (value instanceof String) {
				builder.appendQueryParameter(key, (String) value);
			}
		}
		return builder.build();
	}
	
	/**
	 * Runs a blocking HTTP call and returns the response body. GET sends only the URL. Any other
	 * method becomes a multipart POST: byte-array entries become file parts and string entries
	 * become named fields. A method field is added when missing, and access_token is URL-decoded
	 * first, so the passed bundle is modified.
	 */
	public static String httpRequest(String url, String method, Bundle params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
        // A missing http.agent property puts the text null before the suffix.
        String agent = System.getProperties().getProperty("http.agent") + " FacebookAndroidSDK";
		conn.setRequestProperty("User-Agent", agent);
        
        if (!method.equals("GET")) {
            Bundle dataparams = new Bundle();
            for (String key : params.keySet()) {
            	Object obj = params.get(key);
                if (obj instanceof byte[]) {
                    dataparams.putByteArray(key, (byte[]) obj);
                }
            }

            if (!params.containsKey("method")) {
                params.putString("method", method);
            }

            if (params.containsKey("access_token")) {
                String decoded_token = URLDecoder.decode(params.getString("access_token"));
                params.putString("access_token", decoded_token);
            }
            
            String bound = "3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f";
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + bound);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.connect();
            OutputStream os = new BufferedOutputStream(conn.getOutputStream());

            // Body order: opening boundary, then each string field closed by a boundary, then one
            // more boundary line, then one part per byte array, each closed by a boundary.
            os.write(("--" + bound + "\r\n").getBytes());
            os.write(buildFormData(params, bound).getBytes());
            os.write(("\r\n" + "--" + bound + "\r\n").getBytes());

            if (!dataparams.isEmpty()) {
                for (String key : dataparams.keySet()) {
                    os.write(("Content-Disposition: form-data; filename=\"" + key + "\"\r\n").getBytes());
                    os.write(("Content-Type: content/unknown" + "\r\n" + "\r\n").getBytes());
                    byte[] data = dataparams.getByteArray(key);
                    os.write(data);
                    os.write(("\r\n" + "--" + bound + "\r\n").getBytes());
                }
            }

            os.flush();
            os.close();
        }
        
        String result;
        // For statuses such as 404, getInputStream throws FileNotFoundException. The error body is
        // then returned as if it were a normal result.
        try {
            result = readStream(conn.getInputStream());
        } catch (FileNotFoundException e) {
            result = readStream(conn.getErrorStream());
        }
        
        return result;
        } finally {
            // Runs on every path, including thrown exceptions.
            conn.disconnect();
        }
    }
	
	/**
	 * Writes each string entry as a form field followed by a boundary line; a null bundle gives an
	 * empty string. Example with boundary B: {message: hi} becomes the Content-Disposition line
	 * with name="message", a blank line, hi, then a line --B.
	 */
	private static String buildFormData(Bundle parameters, String boundary) {
		if (parameters == null) {
			return "";
		}
		
        StringBuilder sb = new StringBuilder();
        
        for (String key : parameters.keySet()) {
        	Object obj = parameters.get(key);
            if (obj instanceof String) {
                sb.append("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n" + (String) parameters.get(key));
                sb.append("\r\n" + "--" + boundary + "\r\n");
            }
        }
        
        return sb.toString();
    }
	
	@Override
	public final String getName() {
		return "Facebook";
	}

	@Override
	public final boolean isAvailable() {
		ShareConfig config = getConfig();
		// The expiry is treated as seconds and multiplied by 1000 to compare with the clock in
		// milliseconds; a stored 1000 stays valid until 1,000,000 ms. A null token is unavailable
		// whatever the expiry.
		return config.getToken() != null && (config.getExpiresTime() * 1000L) > System.currentTimeMillis();
	}

	@Override
	public final void authorize() {
		// Clears the saved permissions before a fresh login.
		savePermissions(null);
        pendingSteps.clear();
        pendingSteps.add(new AppLoginStep(this));
        pendingSteps.add(new WebLoginStep(this));
        
        // Steps are tried in list order, app login first. The first one whose isAvailable returns
        // true stays in currentStep and ends the call. If none is available the list ends up empty
        // and error 1 is reported.
        while (pendingSteps != null && !pendingSteps.isEmpty()) {
        	currentStep = (LoginStep) pendingSteps.remove(0);
            if (currentStep.isAvailable()) {
                return;
            }
        }

        notifyError(1);
	}

	/**
	 * Passes 0 as the second argument to startAuthActivity; the Second variant passes 1.
	 */
	static void startAuthActivityForFirst(FacebookProvider provider, Class activityClass) {
		provider.startAuthActivity(activityClass, 0);
	}

	static void startAuthActivityForSecond(FacebookProvider provider, Class activityClass) {
		provider.startAuthActivity(activityClass, 1);
	}

	/**
	 * Stores the token and expiry that isAvailable and the Graph requests read.
	 */
	static void saveToken(FacebookProvider provider, String token, long expiresTime) {
		ShareConfig config = provider.getConfig();
		config.setToken(token);
		config.setExpiresTime(expiresTime);
	}

	// Merges the granted permissions into the saved ones
	static void addPermissions(FacebookProvider provider, List granted) {
		// Example: saved [a] and granted [a, b] give [a, b]. Existing order is kept and new
		// entries are appended.
		List saved = provider.getPermissions();
		for (String permission : (List<String>) granted) {
			if (!saved.contains(permission)) {
				saved.add(permission);
			}
		}
		provider.savePermissions(saved);
	}

	/**
	 * Null clears the stored value. Otherwise entries are joined with commas, the same separator
	 * getPermissions splits on.
	 */
	private void savePermissions(Iterable permissions) {
		ShareConfig config = getConfig();
		String join;
		if (permissions == null) {
			join = null;
		} else {
			join = android.text.TextUtils.join(",", permissions);
		}
		
		config.saveValue("permissions", ((String) join));
	}

	public static Intent getProfileIntent(Context context, String friendId) {
		Uri.Builder builder;
		if (FacebookIntents.hasValidSignature(context, "com.facebook.katana")) {
			builder = Uri.parse("fb://profile").buildUpon();
			builder.appendPath(String.valueOf(393536084033403L));
		} else {
			builder = Uri.parse("https://www.facebook.com/pages").buildUpon();
			builder.appendPath(friendId).appendPath(String.valueOf(393536084033403L));
		}
		return new Intent("android.intent.action.VIEW", builder.build());
	}
	
	@Override
	public final void onResult(ShareResult result) {
		String message = result.message;
        // Marks this load, keyed by the result's message, as not cancelled. fetchFriendsPage and
        // the listeners unbox this entry, so it must exist before they run.
        requestFinished.put(message, false);

        Uri.Builder builder = Uri.parse("https://graph.facebook.com").buildUpon();
        builder.appendPath("me").appendPath("friends");
        builder.appendQueryParameter("fields", "id,name,birthday,picture,gender");
        builder.appendQueryParameter("access_token", getConfig().getToken());
        String url = builder.build().toString();
        // A fresh list for each load, so pages from an earlier load are not mixed in.
        friends = new ArrayList();
        fetchFriendsPage(url, result);
	}
	
	/**
	 * Requests one page, or does nothing once the load is cancelled. FriendsParseTask calls it
	 * again with the paging next URL.
	 */
	final void fetchFriendsPage(String url, ShareResult result) {
		if (!(Boolean) requestFinished.get(result.message)) {
			FriendsResponseListener listener = new FriendsResponseListener(this, result);
			FriendsErrorListener errorListener = new FriendsErrorListener(this, result);
			StringRequest request = new StringRequest(url, listener, errorListener);
			request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
			sendRequest(request);
		}
	}

	// Reports the friends loaded so far unless the request was cancelled
	static void notifyFriendsLoaded(FacebookProvider provider, boolean finished, ShareResult result) {
		// Success code 4 carries the list gathered so far under json_explain_answer, and whether
		// paging ended under json_explain_finish.
		if (!(Boolean) provider.requestFinished.get(result.message)) {
			Map answer = new HashMap();
			answer.put("json_explain_answer", provider.friends);
			if (finished) {
				answer.put("json_explain_finish", true);
			} else {
				answer.put("json_explain_finish", false);
			}
			provider.getListener().onSuccess(provider, 4, answer);
		}
	}
	
	@Override
	public final void handleAuthResult(ShareArgs args) {
		// A non-null ids array replaces the requested permissions with a clone; otherwise the
		// previous set is kept. Login then starts again.
		if (args.ids != null) {
			permissions = (String[]) args.ids.clone();
		}
		
		authorize();
	}
	
	/**
	 * Splits the comma-joined stored value; an absent value gives an empty list. For example,
	 * "a,b" gives [a, b].
	 */
	final ArrayList getPermissions() {
		ArrayList permissions = new ArrayList(3);
        ShareConfig config = getConfig();
        String value = config.getString2("permissions");
        if (value != null) {
            String[] splits = TextUtils.split(value, ",");
            Collections.addAll(permissions, splits);
        }

        return permissions;
	}
	
	@Override
	public final void onFail(ShareResult result) {
		// Sets the cancellation flag, which stops further pages and suppresses the success and
		// error reports for this load.
		requestFinished.put(result.message, true);
	}
	
	/**
	 * A Long is returned as is and a String is parsed; anything else, or an unparsable string,
	 * gives 0. For example, "42" gives 42 but an Integer 42 gives 0.
	 */
	static long toLong(Object obj) {
		long value = 0;
		if (obj instanceof Long) {
			value = (Long) obj;
		} else if (obj instanceof String) {
			try {
				value = Long.parseLong((String) obj);
			} catch (NumberFormatException e) {
			}
		}
		
		return value;
	}
	
	/**
	 * Computes the permissions still to request: basic_info plus the requested ones, minus those
	 * already saved. publish_actions is dropped when anything else remains, so it is only ever
	 * asked for alone. Example: requested [publish_actions] with nothing saved gives [basic_info];
	 * with [basic_info] saved it gives [publish_actions].
	 */
	static ArrayList listPermissionsForRequest(FacebookProvider provider) {
		ArrayList permissions = provider.getPermissions();
        ArrayList remaining;
        remaining = new ArrayList();
        remaining.add("basic_info");
        Collections.addAll(remaining, provider.permissions);
        Iterator iter = permissions.iterator();
        
        while (iter.hasNext()) {
            remaining.remove(iter.next());
        }

        if (remaining.contains("publish_actions") && remaining.size() > 1) {
            remaining.remove("publish_actions");
        }

        return remaining;
	}
	
	/**
	 * Reports success with the given code and no data, if a listener is set.
	 */
	static void notifyShareResult(FacebookProvider provider, int resultCode) {
		ShareListener listener = provider.getListener();
		if (listener != null) {
			listener.onSuccess(provider, resultCode, null);
		}
	}

	/**
	 * Forwards to the listener's onCancel, if a listener is set.
	 */
	static void notifyComplete(FacebookProvider provider) {
		ShareListener listener = provider.getListener();
		if (listener != null) {
			listener.onCancel();
		}
	}
}
