/*
 * Watches the nickname field and, after each edit, passes the full current text to
 * UserInfoActivity.updateNickName. The before and during callbacks are empty, so only the final
 * text is used.
 */
package com.torvonix.android.zdcalendar;

import android.text.Editable;
import android.text.TextWatcher;

final class UserInfoTextWatcher implements TextWatcher {
	final UserInfoActivity activity;

	UserInfoTextWatcher(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public final void afterTextChanged(Editable s) {
		UserInfoActivity.updateNickName(activity, s);
	}
}
