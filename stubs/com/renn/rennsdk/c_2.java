// Stands in for the Renren SDK's client (a sign-in and share service, not rebuilt): keeps the app's
// keys, scope, token type and access token. Login succeeds only after a test's own signIn call; the
// service from b() then answers with the user data that call gave.
package com.renn.rennsdk;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class c_2 {
	private static c_2 instance;

	String appId;
	String apiKey;
	String secret;
	String scope;
	String tokenType;
	a_2 token;
	/** The account a test signed in with; null until then. */
	a_2 account;
	JSONObject profile = new JSONObject();
	JSONArray friends = new JSONArray();
	private d_2 loginListener;
	private final RennService service = new RennService(this);

	public static synchronized c_2 a(Context context) {
		if (instance == null)
			instance = new c_2();
		return instance;
	}

	public void a(String appId, String apiKey, String secret) {
		this.appId = appId;
		this.apiKey = apiKey;
		this.secret = secret;
	}

	public void c(String tokenType) {
		this.tokenType = tokenType;
	}

	public void a(String scope) {
		this.scope = scope;
	}

	/** Restores a saved token. */
	public void a(a_2 token) {
		this.token = token;
	}

	public a_2 a() {
		return token;
	}

	public void a(d_2 listener) {
		this.loginListener = listener;
	}

	/** Login: succeeds with the signed-in account, else reports a cancel. */
	public void a(Activity activity) {
		if (loginListener == null)
			return;
		if (account != null) {
			token = account;
			loginListener.a();
		} else {
			loginListener.b();
		}
	}

	public RennService b() {
		return service;
	}

	/**
	 * Signs in, for tests: the token and MAC key the login grants, the user's profile object and
	 * friends array that the requests answer with. A null token signs out.
	 */
	public void signIn(String accessToken, String macKey, String profileJson, String friendsJson)
			throws JSONException {
		if (accessToken == null) {
			account = null;
			token = null;
			profile = new JSONObject();
			friends = new JSONArray();
			return;
		}
		a_2 signedIn = new a_2();
		signedIn.a = b_2.MAC;
		signedIn.b = accessToken;
		signedIn.d = macKey;
		signedIn.e = "hmac-sha-1";
		signedIn.f = scope;
		profile = new JSONObject(profileJson);
		friends = friendsJson == null ? new JSONArray() : new JSONArray(friendsJson);
		account = signedIn;
		token = signedIn;
	}
}
