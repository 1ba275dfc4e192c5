/*
 * Stand-in for the old Sina Weibo Android SDK's access token (com.weibo.sdk.android), which no
 * registry serves. The app only reads a token the old SDK stored and carries it over, so this is
 * the token value and its expiry time in milliseconds.
 */
package com.weibo.sdk.android;

public class Oauth2AccessToken {

	private String token = "";

	private long expiresTime;

	public Oauth2AccessToken() {
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
