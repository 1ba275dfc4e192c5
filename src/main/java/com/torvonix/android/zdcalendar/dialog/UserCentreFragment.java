/*
 * A fragment that shows one of three panels from a single inflated layout: login, registration, or
 * a user centre for a signed-in account. onCreateView picks the first panel from ClockStore state.
 * A pending user opens the user centre and loads in the background. Otherwise a stored account
 * opens login, and with no saved accounts the form falls back to registration. Separate listener,
 * watcher and task classes call back into the package-private methods here. The syncing and
 * syncStarted flags, the timeout runnable and the userInfo profile are shared between the sync,
 * submit and refresh paths.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.common.AccountUtils;
import com.torvonix.android.zdcalendar.RetrievePasswordActivity;
import com.torvonix.android.zdcalendar.UserInfoActivity;
import com.torvonix.android.zdcalendar.adapter.EmailAutoCompleteAdapter;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.service.CalendarSyncService;
import com.torvonix.android.zdcalendar.settings.AppConstants;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendar.view.CircleBitmapDrawable;
import com.torvonix.android.zdclock.f.UserProfile;
import com.torvonix.android.zdclock.logic.ClockStore;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.prefs.SettingsStore;
import com.torvonix.common.util.InputValidator;
import com.torvonix.android.zdcalendarinter.R;

import java.util.List;
import java.util.Map;

public class UserCentreFragment extends Fragment {
    /**
     * Passed by openUserInfo and matched in onActivityResult; results carrying any other request
     * code are ignored.
     */
    private static final int REQUEST_CODE_EDIT_INFO = 10000;

    View userCentreLayout;
    private View loginLayout,registerLayout;
    AutoCompleteTextView loginEmailInput;
    EditText loginPasswordInput;
    AutoCompleteTextView registerEmailInput;
    EditText registerPasswordInput;
    private View rootView;
    /**
     * This instance is replaced in onViewCreated before it is registered for the sync-events local
     * broadcast.
     */
    private BroadcastReceiver accountReceiver = new SyncResultReceiver(this);
    ClockStore userManager;
    EmailAutoCompleteAdapter loginEmailAdapter,registerEmailAdapter;
    /**
     * Read from the come_from intent extra in onCreate. In the registration stats events, value 1
     * selects the first label and every other value, including the default 0, selects the second.
     */
    int comeFrom = 0;
    /**
     * Current visibility of each password field, written only by togglePasswordVisibility.
     */
    boolean loginPasswordShown, registerPasswordShown;
    Handler handler = new Handler();
    /**
     * Set by startSync. While true, a second startSync does nothing and syncAndRefresh leaves the
     * sync summary text alone.
     */
    boolean syncing;
    /**
     * Also set by startSync; while true, submitAccount refuses to submit. onDestroy resets it.
     */
    boolean syncStarted;
    /**
     * Posted by startSync with a 30 second delay after any earlier copy is removed, so at most one
     * is queued at a time.
     */
    Runnable syncTimeout = new SyncResetRunnable(this);
    /**
     * Loaded from ClockStore.getNext in onCreateView and replaced by the profile returned from
     * UserInfoActivity. submitAccount fills it from the form fields before starting LoginTask.
     */
    UserProfile userInfo;
    boolean pendingFlag;
    @SuppressWarnings("unchecked")
    private <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }
    
    private String getFormattedString(int resId, Object... formatArgs) {
        // Returns null when the fragment is detached, so callers must tolerate null text.
        return getActivity() == null ? null : getActivity().getString(resId, formatArgs);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The account is read from userInfo before userInfo is swapped for an empty profile, so
        // the login form is prefilled with the previous account. Both branches then broadcast
        // action 2.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_EDIT_INFO) {
            UserProfile info = (UserProfile) data.getSerializableExtra("user_info");
            if (info == null) {
                showLoginPage(userInfo.getAccount(), false);
                userInfo = new UserProfile();
            } else {
                userInfo = info;
                refreshUserInfo();
            }
            sendAccountChangedBroadcast(2);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The store is obtained from the application context rather than the activity.
        userManager = LogicFactory.getReminderLogic(getActivity().getApplicationContext());
        comeFrom = getActivity().getIntent().getIntExtra("come_from", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no inflater the fragment produces no view and none of the fields below are set.
        if (inflater == null)
            return null;
        
        // The layout is inflated with no parent, so the container argument is not used.
        rootView = inflater.inflate(R.layout.app_user_centre, null);
        loginLayout = findView(R.id.login_layout);
        registerLayout = findView(R.id.register_layout);
        userCentreLayout = findView(R.id.user_centre_layout);

        setTopbarTitle(loginLayout, R.string.login);
        setTopbarTitle(registerLayout, R.string.welcome_to_register);
        setTopbarTitle(userCentreLayout, R.string.user_centre);

        loginPasswordInput = (EditText) findView(R.id.login_password);
        loginEmailInput = (AutoCompleteTextView) findView(R.id.login_email);
        registerPasswordInput = (EditText) findView(R.id.register_password);
        registerEmailInput = (AutoCompleteTextView) findView(R.id.register_email);

        // The registration adapter starts with a null list; the login adapter is seeded with every
        // saved account from getAll.
        registerEmailAdapter = new EmailAutoCompleteAdapter(getActivity(), null);
        registerEmailInput.setAdapter(registerEmailAdapter);

        List<String> userList = userManager.getAll();
        loginEmailAdapter = new EmailAutoCompleteAdapter(getActivity(), userList);
        loginEmailInput.setAdapter(loginEmailAdapter);

        // The first panel is chosen in this order: a pending user goes to the user centre, then
        // the stored account of userInfo goes to login, then the last entry of the saved list goes
        // to login, and otherwise the form goes to registration.
        userInfo = userManager.getNext();
        if (userManager.hasPending()) {
            showPanel(userCentreLayout, false);
            hideKeyboard();
            refreshUserCentre();
            
            // On API 11 and later the task runs on the thread-pool executor, so it runs in
            // parallel with other AsyncTasks rather than on the serial default.
            AsyncTask<Void, ?, ?> task = new LoadUserTask(UserCentreFragment.this);
            if (AppConstants.sdkVersion >= 11) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        } else if (!TextUtils.isEmpty(userInfo.getAccount())) {
            showLoginPage(userInfo.getAccount(), false);
        } else {
            if (!userList.isEmpty()) {
                showLoginPage(userList.get(userList.size() - 1), false);
            } else {
                // With a device account, its email prefills the registration field. Without one,
                // the email is null and showRegisterPage leaves the field unchanged.
                String email = AccountUtils.hasAccount(getActivity()) ? AccountUtils.getAccountEmail(getActivity()) : null;
                showRegisterPage(email, false);
                StatsReporter.logEvent("注册流程",
                        "注册入口",
                        comeFrom == 1 ? "封面引导" : "侧边栏"
                );
            }
        }
        
        // bind event
        UserCentreClickListener2 listener = new UserCentreClickListener2(this);
        // One listener serves every button. The three back buttons share the id topbarBackBtn, so
        // each is looked up inside its own panel; a lookup from rootView would find only one of
        // them.
        findView(R.id.login_btn).setOnClickListener(listener);
        findView(R.id.register_btn).setOnClickListener(listener);
        findView(R.id.handle_login_pwd).setOnClickListener(listener);
        findView(R.id.handle_register_pwd).setOnClickListener(listener);
        findView(R.id.login_now).setOnClickListener(listener);
        findView(R.id.to_register).setOnClickListener(listener);
        findView(R.id.retrieve_password).setOnClickListener(listener);
        findView(R.id.summary_layout).setOnClickListener(listener);
        findView(R.id.sync_now).setOnClickListener(listener);

        View backHome = registerLayout.findViewById(R.id.topbarBackBtn);
        backHome.setOnClickListener(listener);
        View backHome2 = loginLayout.findViewById(R.id.topbarBackBtn);
        backHome2.setOnClickListener(listener);
        View backHome3 = userCentreLayout.findViewById(R.id.topbarBackBtn);
        backHome3.setOnClickListener(listener);

        // bind key event
        UserCentreKeyListener keyListener = new UserCentreKeyListener(this);
        // One key listener is attached to all four inputs.
        loginEmailInput.setOnKeyListener(keyListener);
        loginPasswordInput.setOnKeyListener(keyListener);
        registerEmailInput.setOnKeyListener(keyListener);
        registerPasswordInput.setOnKeyListener(keyListener);

        TouchHandler touchHandler = new TouchHandler(this);
        loginEmailInput.setOnTouchListener(touchHandler);
        registerEmailInput.setOnTouchListener(touchHandler);

        // EditTextWatcher is keyed by view id. The login password field gets no watcher, so it
        // shows no check icon or suggestions.
        watchInput(loginEmailInput);
        watchInput(registerPasswordInput);
        watchInput(registerEmailInput);

        // Both password fields start in visible mode. This must run after the inputs are assigned
        // above.
        togglePasswordVisibility(true, R.id.handle_login_pwd);
        togglePasswordVisibility(true, R.id.handle_register_pwd);
        return rootView;
    }
    @Override
    public void onDestroy() {
        // Clearing syncStarted here lets a later instance accept submissions; the loading overlay
        // is hidden too.
        syncStarted = false;
        showLoadLayout(false);
        super.onDestroy();
    }
    @Override
    public void onDestroyView() {
        // Pairs with the registration in onViewCreated. The field is nulled afterwards, and
        // onViewCreated creates a new receiver.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(accountReceiver);
        accountReceiver = null;
        super.onDestroyView();
    }

    final void showLoginPage(String defaultEmail, boolean animation) {
        // The email field is overwritten only when a non-empty default is given, so the animated
        // variant, which passes null, keeps whatever was typed. Focus goes to the password field
        // when an email is already present.
        showPanel(loginLayout, animation);

        CalendarUtils.scheduleSoftInputToggle(getActivity());
        if (!TextUtils.isEmpty(defaultEmail)) {
            loginEmailInput.setText(defaultEmail);
        }

        if (TextUtils.isEmpty(loginEmailInput.getText())) {
            loginEmailInput.requestFocus();
        } else {
            loginPasswordInput.requestFocus();
        }
        // The cursor is re-enabled because submitAccount hides it.
        loginEmailInput.setCursorVisible(true);

        // The password is always cleared, even when the email is kept.
        loginPasswordInput.setText(null);
    }

    private void showRegisterPage(String defaultEmail, boolean animation) {
        // Mirrors showLoginPage for the registration form, with the same keep-email and focus
        // rules.
        showPanel(registerLayout, animation);

        CalendarUtils.scheduleSoftInputToggle(getActivity());
        if (!TextUtils.isEmpty(defaultEmail)) {
            registerEmailInput.setText(defaultEmail);
        }

        if (TextUtils.isEmpty(registerEmailInput.getText())) {
            registerEmailInput.requestFocus();
        } else {
            registerPasswordInput.requestFocus();
        }
        registerPasswordInput.setText(null);
        registerEmailInput.setCursorVisible(true);
    }

    void showLoginPageAnimated() {
        // Passing null keeps the current email text while the panel slides in.
        showLoginPage(null, true);
    }

    void showRegisterPageAnimated() {
        showRegisterPage((String) null, true);
    }

    final void hideKeyboard() {
        // The IME is hidden for whichever view currently holds focus in the activity.
        CalendarUtils.hideSoftKeyboard(getActivity(), getActivity().getCurrentFocus());
    }

    final void refreshUserInfo() {
        ImageView userHead = (ImageView) userCentreLayout.findViewById(R.id.user_icon);
        Bitmap icon = userManager.getIcon();
        // The ClockStore icon is wrapped in a circular drawable.
        userHead.setImageDrawable(new CircleBitmapDrawable(icon, 0));
        
        TextView nameView = (TextView) userCentreLayout.findViewById(R.id.logined_user_name);
        String nickname = userInfo.getNickname();
        // Falls back to the account when the nickname is empty.
        nameView.setText(TextUtils.isEmpty(nickname) ? userInfo.getAccount() : nickname);
        
        int sex = userInfo.getSex();
        View manView = userCentreLayout.findViewById(R.id.logined_sex_man);
        View womanView =  userCentreLayout.findViewById(R.id.logined_sex_woman);
        
        // Sex 1 shows the male mark and 2 the female mark. Any other value, for example 0, shows
        // the male mark and writes 1 back into userInfo.
        if (sex == 1) {
            manView.setVisibility(View.VISIBLE);
            womanView.setVisibility(View.GONE);
        } else if (sex == 2) {
            manView.setVisibility(View.GONE);
            womanView.setVisibility(View.VISIBLE);
        } else {
            userInfo.setSex(1);
            manView.setVisibility(View.VISIBLE);
            womanView.setVisibility(View.GONE);
        }
    }

    final void hideForms() {
        // Used by the non-animated path of showPanel so that only one panel stays visible.
        loginLayout.setVisibility(View.GONE);
        registerLayout.setVisibility(View.GONE);
        userCentreLayout.setVisibility(View.GONE);
    }

    void sendAccountChangedBroadcast(int accountAction) {
        Intent i = new Intent("com.torvonix.android.zdcalendar.action.ACCOUNT_INFO_CHANED");
        // Receivers read the action code from the accountInfoAction extra; onActivityResult sends
        // 2.
        i.putExtra("accountInfoAction", accountAction);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
    }
    
    final void showProgress(boolean progress) {
        View view = userCentreLayout.findViewById(R.id.progress_bar);
        View coverView = userCentreLayout.findViewById(R.id.cover);
        // The cover is made clickable so that, while it is shown, it consumes touches meant for
        // the panel beneath.
        coverView.setClickable(true);
        view.setVisibility(progress ? View.VISIBLE : View.GONE);
        coverView.setVisibility(progress ? View.VISIBLE : View.GONE);
    }

    void hideProgress() {
        showProgress(false);
    }
    
    final void showLoadLayout(boolean show) {
        View loadLayout = findView(R.id.load_layout);
        // A failed lookup returns null and is guarded here.
        if (loadLayout != null) {
            if (show) {
                loadLayout.setVisibility(View.VISIBLE);
                loadLayout.bringToFront();
            } else {
                loadLayout.setVisibility(View.GONE);
            }
        }
    }

    private static void setTopbarTitle(View parent, int titleId) {
        // Each panel has its own topbar, so the title is looked up inside the given parent.
        TextView titleView = (TextView) parent.findViewById(R.id.topbarTitle);
        titleView.setText(titleId);
    }
    void showPanel(View toShow, boolean isWhole) {
        // The panel is brought to the front first so it draws above the others. With isWhole
        // false, the other panels are hidden and this one appears at once. With true, it slides in
        // from the bottom and the other panels are not hidden here; FadeAnimationListener receives
        // the target view.
        toShow.bringToFront();
        
        if(!isWhole) {
            hideForms();
            toShow.setVisibility(View.VISIBLE);
        } else {
            Animation slideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.default_bottom_in);
            slideIn.setAnimationListener(new FadeAnimationListener(this, toShow));
            toShow.startAnimation(slideIn);
        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A new receiver is made on every view creation because onDestroyView nulls the field. It
        // listens only for the SYNC_EVENTS action.
        accountReceiver = new SyncResultReceiver(this);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                accountReceiver, new IntentFilter("com.torvonix.android.zdcalendar.action.SYNC_EVENTS")
        );
        super.onViewCreated(view, savedInstanceState);
    }
    private void watchInput(EditText input) {
        int id = input.getId();
        // The view id tells the watcher which of the onXxxChanged methods to call.
        input.addTextChangedListener(new EditTextWatcher(this, id));
    }
    private String getStringOrNull(int resId) {
        return getActivity() == null ? null : getActivity().getString(resId);
    }
    void togglePasswordVisibility(boolean shown, int id) {
        Button handler = findView(id);
        EditText input;
        // Only the login toggle id selects the login field; any other id is treated as the
        // registration toggle.
        if (id == R.id.handle_login_pwd) {
            input = loginPasswordInput;
            loginPasswordShown = shown;
        } else {
            input = registerPasswordInput;
            registerPasswordShown = shown;
        }
        
        Editable text = input.getText();
        // A null Editable counts as length 0. The caret is moved to the end after each input-type
        // change, and the button is relabelled with the opposite action.
        int len = text == null ? 0 : text.length();
        
        if (!shown) {
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            input.setSelection(len);
            handler.setText(getStringOrNull(R.string.password_show));
        } else {
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            input.setSelection(len);
            handler.setText(getStringOrNull(R.string.password_hide));
        }
    }

    private String buildLastSyncText(boolean success) {
        String summary;
        // A failed sync always yields the failure text. A successful sync with no recorded time (0
        // or less) yields null. Otherwise the text is the last-sync tip followed by the elapsed
        // time.
        if (!success) {
            summary = getStringOrNull(R.string.sync_fail_and_try_again);
        } else {
            SettingsStore settings = SettingsStore.getInstance(getActivity());
            long lastSyncTime = settings.getLastSyncLocalTime();
            if (lastSyncTime <= 0) {
                summary = null;
            } else {
                long time = System.currentTimeMillis() - lastSyncTime;
                String timeDesc;
                // Under one minute, the text shows the sync duration instead of the elapsed time:
                // a duration of 2500 ms gives 2500/1000+1 = 3 seconds. Otherwise the largest whole
                // unit is used: 90000 ms gives 1 minute, 3 h 20 min gives 3 hours, and 50 hours
                // gives 2 days.
                if (time < DateUtils.MINUTE_IN_MILLIS) {
                    long secondsSpent = (settings.getLastSyncDuration() / 1000) + 1;
                    timeDesc = getFormattedString(R.string.use_time, secondsSpent);
                } else if (time < DateUtils.HOUR_IN_MILLIS) {
                    timeDesc = getFormattedString(R.string.time_description_minutes, time / DateUtils.MINUTE_IN_MILLIS);
                } else if (time < DateUtils.DAY_IN_MILLIS) {
                    timeDesc = getFormattedString(R.string.time_description_hours, time / DateUtils.HOUR_IN_MILLIS);
                } else {
                    timeDesc = getFormattedString(R.string.time_description_days, time / DateUtils.DAY_IN_MILLIS);
                }
                summary = getStringOrNull(R.string.last_sync_tip) + timeDesc;
            }
        }
        return summary;
    }

    private void setSyncInfo(boolean done) {
        TextView view = findView(R.id.last_sync_info);
        // False shows the syncing label and true shows the last-sync summary.
        if (done) {
            view.setText(buildLastSyncText(true));
        } else {
            view.setText(R.string.syncing);
        }
    }

    void showLastSyncInfo() {
        setSyncInfo(true);
    }
    
    void syncAndRefresh(boolean success) {
        // Does nothing if no view was ever built. The summary is written only when no sync is
        // running, so the syncing label is not overwritten. Calendar counts are reloaded only on
        // success.
        if (userCentreLayout != null) {
            if (!syncing) {
                TextView view = (TextView)userCentreLayout.findViewById(R.id.last_sync_info);
                String summary = buildLastSyncText(success);
                view.setText(summary);
            }
            if (success) {
                AsyncTask<Void, ?, ?> task = new LoadCalendarsTask(UserCentreFragment.this);
                if (AppConstants.sdkVersion >= 11) {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    task.execute();
                }
            }
        }
    }
    void refreshUserCentre() {
        // Runs with success true, so the summary comes from the stored last-sync time and
        // calendars reload.
        refreshUserInfo();
        syncAndRefresh(true);
    }

    @SuppressWarnings("rawtypes")
    static int getCount(Map counts, String key) {
        // A missing key counts as 0; a non-Integer value would throw ClassCastException.
        Integer count = (Integer) counts.get(key);
        return count == null ? 0 : count.intValue();
    }

    // Adds the calendar's own count and the counts of its related ids into counts
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void addCalendarCount(ZCalendar calendar, Map counts, Map idCounts) {
        // Example: with counts holding uid→2 and sub-uids a and b, where idCounts has a→3 and no
        // entry for b, 2+3=5 is stored for uid. A missing own count starts at 0, and the entry is
        // always written back.
        List<String> ids = calendar.getSubUids();
        Integer count = (Integer) counts.get(calendar.uid);
        if (count == null) {
            count = Integer.valueOf(0);
        }
        for (String id : ids) {
            Integer idCount = (Integer) idCounts.get(id);
            if (idCount != null) {
                count = idCount.intValue() + count.intValue();
            }
        }
        counts.put(calendar.uid, count);
    }

    void onLoginEmailChanged(Editable text) {
        // Empty text leaves the suggestions unchanged. A threshold of 1 opens the dropdown after
        // the first character.
        if (!TextUtils.isEmpty(text)) {
            loginEmailAdapter.updateSuggestions(text.toString());
            loginEmailInput.setThreshold(1);
        }
    }

    void onRegisterEmailChanged(Editable text) {
        View checkIcon = findView(R.id.email_check_icon);
        // Non-empty text shows the right or wrong icon depending on email validity; cleared text
        // hides the icon but keeps its space.
        if (!TextUtils.isEmpty(text)) {
            checkIcon.setVisibility(View.VISIBLE);
            checkIcon.setBackgroundResource(InputValidator.isValidEmail(text.toString()) ? R.drawable.form_right
                    : R.drawable.form_wrong);
        } else if (checkIcon != null) {
            checkIcon.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(text)) {
            registerEmailAdapter.updateSuggestions(text.toString());
            registerEmailInput.setThreshold(1);
        }
    }

    void onRegisterPasswordChanged(Editable text) {
        View checkIcon = findView(R.id.password_check_icon);
        // Same check-icon behaviour as the email field, using the password validator.
        if (!TextUtils.isEmpty(text)) {
            checkIcon.setVisibility(View.VISIBLE);
            checkIcon.setBackgroundResource(InputValidator.isValidPassword(text.toString()) ? R.drawable.form_right
                    : R.drawable.form_wrong);
        } else if (checkIcon != null) {
            checkIcon.setVisibility(View.INVISIBLE);
        }
    }

    void addEventNumberItem(LayoutInflater inflater, ViewGroup parent, ZCalendar calendar,
            int localCount, int networkCount, Typeface typeface) {
        // Counts are shown in the different colour whenever the local and network counts disagree.
        int colorId = networkCount == localCount ? R.color.event_num_color : R.color.different_event_num_color;
        int color = getResources().getColor(colorId);
        // The item is inflated with attachToRoot false and then added explicitly at the end.
        View item = inflater.inflate(R.layout.event_number_item_layout, parent, false);
        TextView nameView = (TextView) item.findViewById(R.id.cal_name);
        TextView localNumView = (TextView) item.findViewById(R.id.local_num);
        TextView networkNumView = (TextView) item.findViewById(R.id.network_num);
        TextView localPieceView = (TextView) item.findViewById(R.id.local_piece);
        TextView networkPieceView = (TextView) item.findViewById(R.id.network_piece);
        // Counts above 9999 are capped in the display, for example 12000 shows as "9999+".
        String localText = localCount > 9999 ? "9999+" : String.valueOf(localCount);
        String networkText = networkCount > 9999 ? "9999+" : String.valueOf(networkCount);
        localNumView.setTypeface(typeface);
        networkNumView.setTypeface(typeface);
        localNumView.setText(localText);
        networkNumView.setText(networkText);
        localNumView.setTextColor(color);
        networkNumView.setTextColor(color);
        localPieceView.setTextColor(color);
        networkPieceView.setTextColor(color);
        nameView.setText(calendar.name);
        parent.addView(item);
    }

    // Submits login or registration unless a sync is running
    void submitAccount(LoginMode action) {
        boolean canSubmit;
        // Submission is refused while the habit source reports a sync or while a sync started here
        // is flagged; nothing is shown in that case.
        if (!EventQueryFactory.getHabitSource(getActivity().getApplicationContext()).isSyncing()
                && !syncStarted) {
            EditText focused = action == LoginMode.Register ? registerEmailInput : loginEmailInput;
            hideKeyboard();
            focused.setCursorVisible(false);
            canSubmit = true;
        } else {
            canSubmit = false;
        }
        if (canSubmit) {
            EditText passwordInput;
            EditText emailInput;
            if (action == LoginMode.Register) {
                emailInput = registerEmailInput;
                passwordInput = registerPasswordInput;
                StatsReporter.logEvent("注册流程", "提交注册",
                        comeFrom == 1 ? "封面引导" : "侧边栏");
            } else {
                emailInput = loginEmailInput;
                passwordInput = loginPasswordInput;
            }
            // The email is trimmed but the password text is not. Both are copied into userInfo
            // through setAccount and setRegion before LoginTask is created.
            userInfo.setAccount(emailInput.getText().toString().trim());
            userInfo.setRegion(passwordInput.getText().toString());
            // Executed the same way as the other tasks, on the thread pool for API 11 and later.
            AsyncTask<Void, ?, ?> task = new LoginTask(this, action);
            if (AppConstants.sdkVersion >= 11) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        }
    }

    void showToast(int resId) {
        // The text may be null when detached; the toast is shown only while an activity exists.
        String text = getStringOrNull(resId);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ViewUtils.showToast(activity, text);
        }
    }

    void openRetrievePassword() {
        hideKeyboard();
        Intent intent = new Intent();
        // Started without a request code, so no result comes back.
        intent.setClass(getActivity(), RetrievePasswordActivity.class);
        startActivity(intent);
    }

    void openUserInfo() {
        // Its result is handled in onActivityResult under REQUEST_CODE_EDIT_INFO.
        startActivityForResult(new Intent(getActivity(), UserInfoActivity.class), REQUEST_CODE_EDIT_INFO);
    }

    // Starts a sync and arms a 30 second timeout
    void startSync() {
        // The flags are set and the timeout rearmed before the service starts. A call while
        // syncing is true does nothing.
        if (!syncing) {
            showProgress(true);
            setSyncInfo(false);
            syncing = true;
            syncStarted = true;
            handler.removeCallbacks(syncTimeout);
            handler.postDelayed(syncTimeout, 30000L);
            Intent intent = new Intent(getActivity(), CalendarSyncService.class);
            getActivity().startService(intent);
        }
    }

    Context getAppContext() {
        // Returns the application context rather than the activity.
        return getActivity().getApplicationContext();
    }
}
