/*
 * Finishes QZone login off the main thread. If the redirect Bundle holds an access_token, the task
 * fetches the me endpoint with it and saves the reply's pairs into the provider's ShareConfig. It
 * then stores the token and expires_in. onPostExecute reports code 1 as success or error.
 */
package com.torvonix.android.common.share.provider.qzone;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.torvonix.android.common.share.ShareConfig;
import com.torvonix.android.common.share.ShareListener;
import com.torvonix.common.util.HttpUploader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

final class QZoneTokenTask extends AsyncTask {
	final QZoneAuthClient owner;

	QZoneTokenTask(QZoneAuthClient owner) {
		super();
		this.owner = owner;
	}

	private Boolean fetchToken(Bundle... args) {
		String token = args[0].getString("access_token");
		if (TextUtils.isEmpty(token))
			return false;
		Object response = HttpUploader.doGet(String.format("https://graph.z.qq.com/moc2/me?access_token=%s", token));
		if (!TextUtils.isEmpty((CharSequence)response)) {
			ShareConfig config = owner.provider.getConfig();
			// Each pair is URL-decoded. In "openid=abc&x", openid is saved as abc and x with an
			// empty value. A pair with two or more "=" is skipped.
			for (String param : ((String)response).split("&")) {
				String[] items = param.split("=");
				try {
					if (items.length == 2)
						config.saveValue(URLDecoder.decode(items[0], "UTF-8"), URLDecoder.decode(items[1], "UTF-8"));
					else if (items.length == 1)
						config.saveValue(URLDecoder.decode(items[0], "UTF-8"), "");
				} catch (UnsupportedEncodingException e) {
					return false;
				}
			}
			// The token is stored only after the reply has been parsed, so a failed or empty
			// lookup keeps the previous token.
			config.setToken(token);
			config.setExpiresIn(args[0].getString("expires_in"));
		} else {
			return false;
		}
		return true;
	}

	protected final Object doInBackground(Object[] params) {
		return fetchToken((Bundle) params[0]);
	}

	protected final void onPostExecute(Object result) {
		Boolean success = (Boolean)result;
		ShareListener listener = owner.provider.getListener();
		if (listener != null)
			if (success) {
				listener.onSuccess(owner.provider, 1, null);
			} else {
				listener.onError(owner.provider, 1);
			}
	}
}
