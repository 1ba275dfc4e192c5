/*
 * Runnable that posts the given parameters to the account logout endpoint and then writes a debug
 * log line. The result of the post is not used.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.util.Log;

import com.torvonix.common.util.HttpUploader;

import java.util.Map;

final class LogoutTask implements Runnable {
	final AccountServiceImpl owner;
	
	private final Map params;
	
	LogoutTask(AccountServiceImpl owner, Map params) {
		super();
		this.owner = owner;
		this.params = params;
	}

	@Override
	public final void run() {
		HttpUploader.post("https://account.example/api/logout", params);
		Log.d("退出同步", "断开服务器session id,sessionId");
	}
}
