/*
 * Forwards text edits in one of three account form fields to the matching UserCentreFragment
 * handler. Each watcher instance serves one field, chosen by the resource id passed to the
 * constructor, and only afterTextChanged does any work.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import com.torvonix.android.zdcalendarinter.R;

final class EditTextWatcher implements TextWatcher {
    final UserCentreFragment fragment;

    final int fieldId;

    EditTextWatcher(UserCentreFragment usercentredialog, int i) {
        fragment = usercentredialog;
        fieldId = i;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Any id other than the three listed is ignored, so attaching this watcher to another
        // field has no effect.
        switch (fieldId){
        case R.id.login_email:
        	fragment.onLoginEmailChanged(editable);
            break;

        case R.id.register_email:
        	fragment.onRegisterEmailChanged(editable);
            break;
        	
        case R.id.register_password:
        	fragment.onRegisterPasswordChanged(editable);
            break;
        
        default:
            return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i,
            int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j,
            int k) {
    }
}
