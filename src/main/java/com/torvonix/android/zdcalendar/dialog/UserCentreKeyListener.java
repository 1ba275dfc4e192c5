/*
 * Submits the sign-in or registration form when the Enter key is released in one of that form's
 * email or password fields.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.KeyEvent;
import android.view.View;

import com.torvonix.android.zdcalendarinter.R;

final class UserCentreKeyListener implements View.OnKeyListener {
    final UserCentreFragment fragment;

    UserCentreKeyListener(UserCentreFragment usercentredialog) {
        fragment = usercentredialog;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyevent) {
        // Only the key-up of Enter counts, so one press submits once. The event is consumed only
        // for the four listed fields; any other view returns false.
        if (keyevent.getAction() == KeyEvent.ACTION_UP && i == KeyEvent.KEYCODE_ENTER)
            switch (view.getId()) {
	        case R.id.login_password:
	    	case R.id.login_email:
	    	    fragment.submitAccount(LoginMode.Login);
	            return true;
	
	        case R.id.register_password:
	    	case R.id.register_email:
	    		fragment.submitAccount(LoginMode.Register);
	            return true;
            }
        return false;
    }
}
