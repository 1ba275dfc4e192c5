/*
 * Reacts to edits of the account field. In register mode, non-empty text shows a right or wrong
 * icon according to InputValidator.isValidEmail, and otherwise the icon is hidden. Any non-empty
 * text also refreshes the email suggestion adapter.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.torvonix.common.util.InputValidator;
import com.torvonix.android.zdcalendarinter.R;

final class EmailTextWatcher implements TextWatcher {

    final RegisterOrLoginDialog fragment;

    EmailTextWatcher(RegisterOrLoginDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s) && fragment.registerMode) {
            fragment.emailCheckIcon.setVisibility(View.VISIBLE);
            final int drawable = InputValidator.isValidEmail(s.toString()) ? R.drawable.form_right : R.drawable.form_wrong;
            fragment.emailCheckIcon.setBackgroundResource(drawable);
        } else if (fragment.emailCheckIcon != null) {
            fragment.emailCheckIcon.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(s)) {
            fragment.accountAdapter.updateSuggestions(s.toString());
            // A threshold of 1 lets the suggestion dropdown appear after a single typed character.
            fragment.accountInput.setThreshold(1);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
