/*
 * Dispatches user centre clicks by view id to UserCentreFragment actions: sign-in and register
 * submits, page switches, password visibility toggles, sync, user info, password retrieval and
 * closing the screen. Clicks are ignored while a form animation runs or a sync has started, and
 * unlisted ids do nothing.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendarinter.R;

final class UserCentreClickListener2 implements View.OnClickListener {

    final UserCentreFragment fragment;

    UserCentreClickListener2(UserCentreFragment usercentredialog) {
    	fragment = usercentredialog;
    }

    @Override
    public final void onClick(View view) {
        // FadeAnimationListener keeps pendingFlag set during a page switch, so taps cannot start a
        // second switch or a submit mid-animation.
        if (!fragment.pendingFlag
                && !fragment.syncStarted)
            switch (view.getId()) {

            case R.id.login_btn:
            	fragment.submitAccount(LoginMode.Login);
                break;

            case R.id.to_register:
            	fragment.showRegisterPageAnimated();
                break;

            case R.id.login_now:
            	fragment.showLoginPageAnimated();
                break;

            case R.id.register_btn:
            	fragment.submitAccount(LoginMode.Register);
                break;

            case R.id.handle_login_pwd:
            	// Passing the negated current flag makes each tap flip the field between shown and
            	// hidden.
            	fragment.togglePasswordVisibility(!fragment.loginPasswordShown, R.id.handle_login_pwd);
                break;

            case R.id.handle_register_pwd:
            	fragment.togglePasswordVisibility(!fragment.registerPasswordShown, R.id.handle_register_pwd);
                break;

            case R.id.sync_now:
            	fragment.startSync();
                break;

            case R.id.summary_layout:
            	fragment.openUserInfo();
                break;

            case R.id.topbarBackBtn:
            	// Hides the keyboard first, then finishes the hosting activity rather than just
            	// this fragment.
            	fragment.hideKeyboard();
            	fragment.getActivity().finish();
                break;

            case R.id.retrieve_password:
            	fragment.openRetrievePassword();
                break;
            }
    }
}
