/*
 * Reacts to edits of the password field. Non-empty text shows the show/hide button and, in
 * register mode, a right or wrong icon from InputValidator.isValidPassword. Empty text hides the
 * icon and hides the button only in register mode, so in login mode the button stays visible.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.torvonix.common.util.InputValidator;
import com.torvonix.android.zdcalendarinter.R;

final class PasswordTextWatcher implements TextWatcher {

    final RegisterOrLoginDialog fragment;

    PasswordTextWatcher(RegisterOrLoginDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s)) {
            fragment.handlePwdButton.setVisibility(View.VISIBLE);
            if (fragment.registerMode) {
                fragment.passwordCheckIcon.setVisibility(View.VISIBLE);
                final int drawable = InputValidator.isValidPassword(s.toString()) ? R.drawable.form_right : R.drawable.form_wrong;
                fragment.passwordCheckIcon.setBackgroundResource(drawable);
            }
        } else if (fragment.passwordCheckIcon != null) {
            fragment.passwordCheckIcon.setVisibility(View.GONE);
            if (fragment.registerMode) {
                fragment.handlePwdButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
