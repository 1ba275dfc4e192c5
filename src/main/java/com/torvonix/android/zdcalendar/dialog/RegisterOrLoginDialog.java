/*
 * Fragment offering login or free registration beneath a preview image. onCreateView picks the
 * mode: it shows the pre-filled login form when a stored email or a saved account exists, and
 * otherwise the register form filled with the device account's email. It then attaches the helper
 * listeners in this package. These listeners read and write its package-private fields (input
 * views, registerMode, loggingIn, passwordVisible, focusedInput), so those fields are the state
 * shared between them. setLoggingIn locks the form behind a spinner, and notifyAccountInfoChanged
 * sends a local broadcast.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvonix.android.common.AccountUtils;
import com.torvonix.android.zdcalendar.adapter.EmailAutoCompleteAdapter;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendar.view.EventEditorLayout;
import com.torvonix.android.zdclock.logic.ClockStore;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.prefs.SettingsStore;
import com.torvonix.android.zdcalendarinter.R;

import java.util.List;

public final class RegisterOrLoginDialog extends Fragment {
    /**
     * The image resource is also stored in the arguments bundle, so it survives the fragment being
     * re-created.
     */
    private int imageRes;
    View loadingView;
    private ImageView previewImage;
    AutoCompleteTextView accountInput;
    EmailAutoCompleteAdapter accountAdapter;
    Button handlePwdButton;
    TextView loginText;
    EditText passwordInput;
    View emailCheckIcon;
    View passwordCheckIcon;
    View loginLayout;
    View coverLayout;
    ScrollView scrollView;
    private EventEditorLayout scrollContainer;
    /**
     * The account or password field last touched, set by FieldTouchListener and refocused by
     * ScrollToFocusRunnable.
     */
    EditText focusedInput;
    ClockStore accountLogic;
    /**
     * Set to true when no email was found at creation. It switches the labels and the validation
     * watchers to registration behavior.
     */
    boolean registerMode;
    /**
     * While this is true, ActionClickListener ignores taps.
     */
    boolean loggingIn;
    boolean passwordVisible;

    /**
     * Puts imageRes both in the field and in the arguments. onCreateView prefers the argument
     * value.
     */
    public static RegisterOrLoginDialog newInstance(int imageRes) {
        RegisterOrLoginDialog dialog = new RegisterOrLoginDialog();
        dialog.imageRes = imageRes;
        Bundle args = new Bundle();
        args.putInt("imageRes", imageRes);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Does nothing once getActivity returns null, that is, after the fragment is detached.
     */
    void showToast(int resId) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ViewUtils.showToast(activity, resId);
        }
    }

    void setPasswordVisible(boolean visible) {
        Editable text = passwordInput.getText();
        // The caret is put at the end of the text after the input type changes, and a null text
        // counts as length 0. Example: with abc123 typed, the caret goes to position 6.
        int cursorPos = text == null ? 0 : text.length();
        passwordVisible = visible;
        if (!visible) {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordInput.setSelection(cursorPos);
            // The button label names the next action: show while the password is hidden, hide
            // while it is visible.
            handlePwdButton.setText(getString(R.string.password_show));
        } else {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordInput.setSelection(cursorPos);
            handlePwdButton.setText(getString(R.string.password_hide));
        }
    }

    void setLoggingIn(boolean loggingIn) {
        this.loggingIn = loggingIn;
        // The login area stays disabled while loggingIn is true and is re-enabled when the flag is
        // cleared.
        loginLayout.setEnabled(!loggingIn);
        if (loggingIn) {
            // spin the loading indicator while the request runs
            RotateAnimation animation = new RotateAnimation(0.0F, 359.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            // Example: one full turn every 500 ms at constant speed, repeated until the animation
            // is cleared.
            animation.setRepeatCount(Animation.INFINITE);
            animation.setDuration(500L);
            animation.setInterpolator(new LinearInterpolator());
            animation.setAnimationListener(new ClearAnimationListener(this));
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startAnimation(animation);
            coverLayout.setVisibility(View.VISIBLE);
            loginText.setText(registerMode ? R.string.registering : R.string.logining_2);
            accountInput.setCursorVisible(false);
            passwordInput.setCursorVisible(false);
        } else {
            loadingView.setVisibility(View.GONE);
            coverLayout.setVisibility(View.GONE);
            // Restores the idle label for the current mode.
            loginText.setText(registerMode ? R.string.register_for_free : R.string.login_now_2);
            accountInput.setCursorVisible(true);
            passwordInput.setCursorVisible(true);
        }
    }

    void notifyAccountInfoChanged() {
        // Receivers match this exact action string, so its spelling must be kept as it is.
        Intent intent = new Intent("com.torvonix.android.zdcalendar.action.ACCOUNT_INFO_CHANED");
        intent.putExtra("accountInfoAction", 0);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.register_or_login_dialog, null);
        final FragmentActivity activity = getActivity();
        // accountLogic supplies the saved account list, which is used both for the fallback email
        // and for suggestions.
        accountLogic = LogicFactory.getReminderLogic(activity);
        loadingView = dialogView.findViewById(R.id.loading);
        previewImage = (ImageView) dialogView.findViewById(R.id.preview_image);
        handlePwdButton = (Button) dialogView.findViewById(R.id.handle_pwd);
        loginText = (TextView) dialogView.findViewById(R.id.login_tv);
        passwordInput = (EditText) dialogView.findViewById(R.id.password);
        emailCheckIcon = dialogView.findViewById(R.id.email_check_icon);
        passwordCheckIcon = dialogView.findViewById(R.id.password_check_icon);
        loginLayout = dialogView.findViewById(R.id.login_layout);
        coverLayout = dialogView.findViewById(R.id.cover_layout);
        scrollView = (ScrollView) dialogView.findViewById(R.id.scroll_view);
        scrollContainer = (EventEditorLayout) dialogView.findViewById(R.id.scroll_container);
        // The argument wins over the field, so the image is still right after the fragment is
        // re-created with the no-argument constructor.
        if (getArguments() != null) {
            imageRes = getArguments().getInt("imageRes", imageRes);
        }
        previewImage.setImageResource(imageRes);
        List all = accountLogic.getAll();
        // Show login or register
        String email = SettingsStore.getInstance(activity).getEmail();
        // When the settings hold no email, the last entry of the saved account list is used
        // instead. A null or empty list leaves the email empty and leads to register mode.
        if (TextUtils.isEmpty(email) && !(all == null || all.isEmpty())) {
            email = (String) all.get(all.size() - 1);
        }
        final AutoCompleteTextView accountET = (AutoCompleteTextView) dialogView.findViewById(R.id.account);
        final AutoCompleteTextView emailET = (AutoCompleteTextView) dialogView.findViewById(R.id.email);
        // The layout has two account fields. Only one becomes accountInput and the other is
        // hidden, so every listener below is bound to the visible one.
        if (!TextUtils.isEmpty(email)) {
            accountInput = accountET;
            emailET.setVisibility(View.GONE);
            // login layout
            registerMode = false;
            loginText.setText(R.string.login_now_2);
            handlePwdButton.setVisibility(View.VISIBLE);
            ((TextView) dialogView.findViewById(R.id.action)).setText(R.string.login);
            accountInput.setText(email);
        } else {
            accountInput = emailET;
            accountET.setVisibility(View.GONE);
            // register layout
            registerMode = true;
            loginText.setText(R.string.register_for_free);
            handlePwdButton.setVisibility(View.GONE);

            ((TextView) dialogView.findViewById(R.id.action)).setText(R.string.register_in_5s);
            // In register mode the field is pre-filled with the device account email from
            // AccountUtils.
            accountInput.setText(AccountUtils.getAccountEmail(activity));
            StatsReporter.logEvent("注册流程", "注册入口", "日历背景引导");
        }
        StatsReporter.logEvent("页面展示", "行为", "日历背景引导注册");
        // The adapter gets the same saved account list, which may be null.
        accountAdapter = new EmailAutoCompleteAdapter(activity, all);
        accountInput.setAdapter(accountAdapter);
        // set clicks
        ActionClickListener listener = new ActionClickListener(this);
        loginLayout.setOnClickListener(listener);
        handlePwdButton.setOnClickListener(listener);
        // set enter key
        SubmitKeyListener keyListener = new SubmitKeyListener(this);
        accountInput.setOnKeyListener(keyListener);
        passwordInput.setOnKeyListener(keyListener);
        // remember the touched field
        FieldTouchListener touchListener = new FieldTouchListener(this);
        accountInput.setOnTouchListener(touchListener);
        passwordInput.setOnTouchListener(touchListener);
        // set scroll listener
        ScrollLayoutListener scrollListener = new ScrollLayoutListener(this);
        scrollContainer.setListener(scrollListener);
        // set change listeners
        final EmailTextWatcher emailWatcher = new EmailTextWatcher(this);
        accountInput.addTextChangedListener(emailWatcher);
        PasswordTextWatcher passwordWatcher = new PasswordTextWatcher(this);
        passwordInput.addTextChangedListener(passwordWatcher);
        // This call needs passwordInput and handlePwdButton already bound. The password starts
        // visible, so the button first reads the hide label.
        setPasswordVisible(true);
        return dialogView;
    }
}
