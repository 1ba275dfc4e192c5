/*
 * Sends the email field's text to an autocomplete adapter after each edit. It then opens the
 * field's suggestion dropdown.
 */
package com.torvonix.android.zdcalendar;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.torvonix.android.zdcalendar.adapter.EmailAutoCompleteAdapter;

final class EmailSuggestWatcher implements TextWatcher {

    final RetrievePasswordActivity activity;
    final EmailAutoCompleteAdapter emailSuggestions;

    EmailSuggestWatcher(RetrievePasswordActivity activity, EmailAutoCompleteAdapter emailSuggestions) {
        this.activity = activity;
        this.emailSuggestions = emailSuggestions;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Empty text skips all three steps, so clearing the field leaves the adapter and dropdown
        // as they were.
        if (!TextUtils.isEmpty(s)) {
            emailSuggestions.updateSuggestions(s.toString());
            activity.emailInput.showDropDown();
            // A threshold of 1 lets suggestions appear from the first typed character.
            activity.emailInput.setThreshold(1);
        }
    }

    /**
     * Only the final text matters, so the other two callbacks do nothing.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}
}
