package com.torvonix.android.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

/**
 * The user's own e-mail address as the device knows it, to prefill registration.
 */
public final class AccountUtils {

	/**
	 * The first Google account's address, else the first other account named by an address, else
	 * null.
	 */
	public static String getAccountEmail(Context context) {
		Account[] google = AccountManager.get(context).getAccountsByType("com.google");
		for (Account account : google) {
			if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
				return account.name;
			}
		}
		String[] names = AccountHelper.getAccountNames(context);
		return names.length > 0 ? names[0] : null;
	}

	public static boolean hasAccount(Context context) {
		return getAccountEmail(context) != null;
	}
}
