package com.torvonix.android.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts set up on the device.
 */
public final class AccountHelper {

	/**
	 * The names of the device's accounts that are e-mail addresses, each once, in the order the
	 * account manager lists them.
	 */
	public static String[] getAccountNames(Context context) {
		Account[] accounts = AccountManager.get(context).getAccounts();
		List<String> names = new ArrayList<String>();
		for (Account account : accounts) {
			if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches() && !names.contains(account.name)) {
				names.add(account.name);
			}
		}
		return names.toArray(new String[names.size()]);
	}
}
