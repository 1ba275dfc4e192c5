/*
 * Builds the settings screen. onCreate sets this activity as click listener on the rows and fills
 * each row's current-value label from GlobalPrefs and other helpers. onClick then opens the
 * matching dialog, picker or activity for the clicked row. The package-level static helpers let
 * callers holding a SettingsActivity refresh a label, save the festival choice, start the
 * background save or flag that home-screen widgets need redrawing. That flag is read only in
 * onPause. The loadingDialog field is created on first use and reused after that.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torvonix.android.calendartable.util.FestivalUtil;
import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.common.DeviceUtil;
import com.torvonix.android.common.device.DeviceTypes;
import com.torvonix.android.common.splash.SplashManager;
import com.torvonix.android.common.splash.UpdateStrategy;
import com.torvonix.android.zdcalendar.dialog.DialogBuilders;
import com.torvonix.android.zdcalendar.dialog.LoadingDialog;
import com.torvonix.android.zdcalendar.dialog.RingtonePickerDialog;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.calendar.SyncCallback;
import com.torvonix.android.zdcalendar.settings.AppConstants;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.stats.FlurryHelper;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendar.stats2.FeedbackHelper;
import com.torvonix.android.zdcalendar.util.CalendarShareUtils;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.common.MarketUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendar.widget.BaseMonthlyCalendarWidget;
import com.torvonix.android.zdcalendarinter.R;

import java.util.Calendar;
import java.util.List;

public class SettingsActivity extends Activity implements View.OnClickListener {
	/**
	 * Created lazily by showLoadingDialog and reused by every later call on the same activity.
	 */
	LoadingDialog loadingDialog;
    /**
     * Set through requestWidgetRefresh and read in onPause; nothing in this class resets it, so
     * once set, each later onPause refreshes the widgets again.
     */
    boolean widgetNeedsRefresh = false;
    /**
     * False until onDestroy runs, then true for the rest of the activity's life.
     */
    boolean destroyed = false;

    // Saves the checked festival groups and returns the label to show
    static String saveFestivalGroups(SettingsActivity activity, List<String> groups, String[] names, boolean[] checked) {
        // Each checked entry is appended with a trailing comma. For example, with names A,B,C and
        // checked true,false,true, the names become "A,C," and the codes "a,c,".
        String checkedNames = "";
        String checkedCodes = "";
        // names, checked and groups must be index-aligned; groups is read only at checked indexes,
        // and a checked array shorter than names throws.
        int length = names.length;
        for (int i = 0; i < length; i++) {
            if (checked[i]) {
                checkedNames = checkedNames + names[i] + ",";
                checkedCodes = checkedCodes + groups.get(i) + ",";
            }
        }

        String codes;
        String label;
        // An empty name string means no box was checked.
        if (checkedNames.length() == 0) {
            // nothing checked, fall back to the default group
            codes = CalendarUtils.getCountryCode();
            if (!groups.contains(codes)) {
                codes = groups.get(0);
            }
            label = names[groups.indexOf(codes)];
        } else {
            // Cuts the trailing comma, so "a,c," becomes "a,c" and "A,C," becomes "A,C".
            codes = checkedCodes.substring(0, checkedCodes.length() - 1);
            label = checkedNames.substring(0, checkedNames.length() - 1);
        }

        // Prefs are written only when the comma-joined codes differ from the stored ones, so
        // confirming an unchanged selection writes nothing; the codes are in list order, not click
        // order.
        if (!GlobalPrefs.getFestivalGroup(activity).equals(codes)) {
            GlobalPrefs.setFestivalGroup(activity, codes, label);
        }
        return label;
    }

    /**
     * These static forwarders let package code that holds the activity reach its private label
     * updaters.
     */
    static void showVersionInfo(SettingsActivity activity, int lastVersionCode) {
        activity.updateVersionInfo(lastVersionCode);
    }

    static void showFestivalGroupLabel(SettingsActivity activity, String groupString) {
        activity.updateFestivalGroupLabel(groupString);
    }

    static void startSaveFestivalGroups(SettingsActivity activity, String oldCodes, List<String> groups,
            String[] names, boolean[] checked) {
        // Passes the previously stored codes together with the dialog's selection to SettingsTask,
        // executed with an empty Void array.
        new SettingsTask(activity, oldCodes, groups, names, checked).execute(new Void[0]);
    }

    static void showNotifState(SettingsActivity activity, boolean enabled) {
        activity.updateNotifState(enabled);
    }

    static void showFirstDayOfWeek(SettingsActivity activity, int firstDayOfWeek) {
        activity.updateFirstDayOfWeekLabel(firstDayOfWeek);
    }

    static void showHolidayGroup(SettingsActivity activity, String groupString) {
        activity.updateHolidayGroupLabel(groupString);
    }

    /**
     * Always returns true; the flag only takes effect at the next onPause.
     */
    static boolean requestWidgetRefresh(SettingsActivity activity) {
        activity.widgetNeedsRefresh = true;
        return true;
    }

    static void showLoadingDialog(SettingsActivity activity) {
        // Builds the dialog once; later calls reuse and show the same instance.
        if (activity.loadingDialog == null) {
            activity.loadingDialog = new LoadingDialog(activity);
        }
        activity.loadingDialog.show();
    }

    private void showUpdateDialog() {
        // A cancelable checking dialog is shown first; cancelling it goes to CancelTaskListener.
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(R.layout.update_checking_dialog);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new CancelTaskListener(this));
        dialog.show();

        UpdateManager manager = UpdateManager.getInstance();
        // The callback holding the dialog and manager is registered before the check starts, so it
        // is already in place when the check reports back.
        manager.setUpdateListener(new SettingsUpdateCallback(this, dialog, manager));
        manager.startUpdateCheck(this);
    }

    private void updateVersionInfo(int lastVersionCode) {
        View newVersionIcon = findViewById(R.id.newVersionIcon);
        TextView versionInfo = (TextView) findViewById(R.id.versionInfo);
        // A newer last-checked version hides the version text and shows the new-version icon. For
        // example, last 12 against installed 10 shows the icon, while 10 against 10 shows the
        // version-name text.
        if (lastVersionCode > DeviceUtil.getVersionCode(this)) {
            versionInfo.setVisibility(View.GONE);
            newVersionIcon.setVisibility(View.VISIBLE);
        } else {
            newVersionIcon.setVisibility(View.GONE);
            String versionInfoStr = getString(R.string.version_info, DeviceUtil.getVersionName(this));
            versionInfo.setText(versionInfoStr);
            versionInfo.setVisibility(View.VISIBLE);
        }
    }

    private void updateFestivalGroupLabel(String groupString) {
        final TextView fsGroup = (TextView) findViewById(R.id.currentFestivalGroup);

        // With no label given, the stored festival code is looked up in the country-code list and
        // the region name at the same index is used. A stored value that is not a single known
        // code, such as a comma-joined list, leaves groupString null.
        if (groupString == null) {
            List<String> allFstvlGrp = FestivalUtil.getCountryCodes();
            String[] fstvlGrpName = getRegionNames();
            SettingsActivity context = this;
            String fstlvGroup = GlobalPrefs.getFestivalGroup(context);
            if (allFstvlGrp.contains(fstlvGroup)) {
                groupString = fstvlGrpName[allFstvlGrp.indexOf(fstlvGroup)];
            }
        }

        fsGroup.setText(groupString);
    }

    private void updateNotifState(boolean enabled) {
        int resId = enabled ? R.string.enabled : R.string.disabled;
        ((TextView) findViewById(R.id.notif_current_state)).setText(getString(resId));
    }

    private void updateFirstDayOfWeekLabel(int firstDayOfWeek) {
        String fdow;
        // Only Calendar.MONDAY maps to Monday; every other value, Saturday included, shows Sunday.
        switch (firstDayOfWeek) {
            case Calendar.MONDAY:
                fdow = getString(R.string.mon);
                break;

            default:
                fdow = getString(R.string.sun);
                break;
        }

        ((TextView) findViewById(R.id.currentFDOW)).setText(fdow);
    }

    private void updateHolidayGroupLabel(String groupString) {
        ((TextView) findViewById(R.id.currentHolidayGroup)).setText(groupString);
    }

    /**
     * Callers index this array by positions in FestivalUtil.getCountryCodes, so the two must match
     * in order and length.
     */
    private String[] getRegionNames() {
        return getResources().getStringArray(R.array.regions_names);
    }

    private void showFestivalGroupDialog() {
        List<String> allFstvlGrp = FestivalUtil.getCountryCodes();
        String[] fstvlGrpName = getRegionNames();
        boolean[] selected = new boolean[allFstvlGrp.size()];

        // The stored value is either one code or codes joined by commas; for example, "a,c" checks
        // the boxes at the indexes of a and c, and codes not in the list are skipped.
        String grpLabel = GlobalPrefs.getFestivalGroup(this);
        if (grpLabel.contains(",")) {
            String[] splits = grpLabel.split(",");
            for (String split : splits) {
                if (allFstvlGrp.contains(split)) {
                    selected[allFstvlGrp.indexOf(split)] = true;
                }
            }
        } else {
            if (allFstvlGrp.contains(grpLabel)) {
                selected[allFstvlGrp.indexOf(grpLabel)] = true;
            }
        }

        // The same selected array is passed to the check listener, the OK listener and the item
        // list; the OK listener also gets the stored codes to compare against.
        DialogInterface.OnMultiChoiceClickListener listener = new ChoiceCheckListener(this, selected);
        Context context = new ContextThemeWrapper(this, ViewUtils.getDialogTheme());
        // Cancel has a null listener, so it only closes the dialog and nothing is saved.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.choose_festival_group)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok,
                        new ConfirmClickListener(this, grpLabel, allFstvlGrp, fstvlGrpName, selected))
                .setMultiChoiceItems(fstvlGrpName, selected, listener)
                .create();

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void showHolidayDialog() {
        String[] items = getResources().getStringArray(R.array.holidays_array);
        String[] codes = FestivalUtil.getRegionCodes();
        String grp = GlobalPrefs.getHolidayRegion(this);
        // Defaults to the last item when no region code matches. For example, with three codes and
        // a stored region equal to the second, selection becomes 1.
        int selection = items.length - 1;
        for (int i = 0; i < codes.length; i++) {
            if (codes[i].equals(grp)) {
                selection = i;
                break;
            }
        }

        new AlertDialog.Builder(new ContextThemeWrapper(this, ViewUtils.getDialogTheme()))
                .setTitle(R.string.holiday)
                .setSingleChoiceItems(items, selection, new ChoiceClickListener(this, items, codes))
                .show();
    }

    private void updateNotifGroupState() {
        // Festival comes first and constellation second, joined by a separator only when both are
        // present; with neither enabled, the label is empty.
        StringBuilder sb = new StringBuilder();
        boolean fstvl = GlobalPrefs.isFestivalNotify(this);
        boolean csltn = GlobalPrefs.isHoroscopeNotifEnabled(this);
        if (fstvl) {
            sb.append(getString(R.string.festival));
        }

        // Constellation is listed only on full-featured devices, even if its pref is on.
        if (csltn && DeviceTypes.isFullFeatured()) {
            if (fstvl) {
                sb.append("、");
            }
            sb.append(getString(R.string.constellation));
        }

        ((TextView) findViewById(R.id.notif_group_current_state)).setText(sb.toString());
    }

    final void updateRingtoneLabel() {
    	Context context = this;
    	
        String title = GlobalPrefs.getNotifRingtoneTitle(context);
        // A null stored title falls back to the default-calendar string.
        if (title == null) {
            title = getString(R.string.default_calendar);
        }
        ((TextView) findViewById(R.id.notif_current_ringtone)).setText(title);
    }

    final void updateSplashConfigLabel() {
        // Any strategy other than ONLY_IN_WIFI is shown as download always.
        if (SplashManager.getInstance().queryStrategy(this) == UpdateStrategy.ONLY_IN_WIFI) {
            ((TextView) findViewById(R.id.current_splash_config)).setText(R.string.download_only_in_wifi);
        } else {
            ((TextView) findViewById(R.id.current_splash_config)).setText(R.string.download_always);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The update action is checked on any result, regardless of request code, and
        // independently of the ringtone branch below.
        if(data != null && TextUtils.equals(data.getAction(), "com.torvonix.android.zdcalendar.ShowUpdateDialog")) {
            showUpdateDialog();
        }
        
        if(requestCode == R.id.notif_ringtone) {
            if (data != null) {
                Uri uri = data.getParcelableExtra(android.media.RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                // A null picked URI leaves the stored ringtone and its label unchanged.
                if(uri != null) {
                    GlobalPrefs.setNotifRingtone(this, uri);
                    updateRingtoneLabel();
                }
            }
        }
    }

    public void onClick(View v) {
        // Dispatches on the clicked view id; ids without a case do nothing.
        switch (v.getId()) {
            case R.id.topbarBackBtn: {
                finish();
                break;
            }

            case R.id.status_notif: {
                final CharSequence[] items = {
                        getString(R.string.enabled),
                        getString(R.string.disabled)
                };

                // Index 0 is enabled and 1 disabled, matching the order of items.
                int selection = GlobalPrefs.isEventStatusNotifEnabled(this) ? 0 : 1;
                // API 11 and later get the Holo light dialog theme; older versions get the plain
                // dialog theme.
                int theme = AppConstants.sdkVersion >= 11 ?
                        android.R.style.Theme_Holo_Light_Dialog_MinWidth :
                        android.R.style.Theme_Dialog;
                Context context = new ContextThemeWrapper(this, theme);
                final AlertDialog dialog = new AlertDialog.Builder(context)
                        .setTitle(getString(R.string.notif_bar))
                        .setSingleChoiceItems(items, selection, new NotificationToggleListener(this))
                        .create();

                dialog.setCanceledOnTouchOutside(true);
                dialog.show();

                // Marks the row's new flag read the first time the dialog opens, then redraws the
                // flag view so it disappears.
                if (NewFlagUtil.hasNewFlag(this, R.id.status_notif)) {
                    NewFlagUtil.markIdsRead(this, new int[] {R.id.status_notif});
                    NewFlagUtil.updateNewFlags(this, new View[] {findViewById(R.id.status_notif)});
                }

                break;
            }

            case R.id.notifications: {
            	Context notifyContext = SettingsActivity.this;
            	
                // Marked read before launching, so the flag is gone when onResume redraws it on
                // return.
                NewFlagUtil.markIdRead(notifyContext, R.id.notifications) ;
                startActivity(new Intent(notifyContext, NotifSettingsActivity.class)) ;
                break;
            }

            case R.id.notif_ringtone: {
                // The intent offers notification and alarm sounds plus a silent entry, with no
                // default entry, and preselects the stored ringtone when there is one. It is not
                // started here; RingtonePickerDialog receives it together with the stored URIs and
                // PickUriListener.
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                        RingtoneManager.TYPE_NOTIFICATION | RingtoneManager.TYPE_ALARM);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
                Uri oldUri = GlobalPrefs.getNotifRingtone(this);
                if (oldUri != null) {
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, oldUri);
                }

                Uri[] sysRingtoneUri = GlobalPrefs.getRingtoneUris(this);
                RingtonePickerDialog ringtonePickerDialog = new RingtonePickerDialog(this, intent, sysRingtoneUri, new PickUriListener(SettingsActivity.this));
                // 使用自定义的铃音选择Dialog
                ringtonePickerDialog.createDialog().show();
                break;
            }

            case R.id.firstDayOfWeek: {
                final CharSequence[] items = {getString(R.string.mon), getString(R.string.sun)};
                int dow = GlobalPrefs.getFirstDayOfWeek(this);
                // Monday is item 0; any other stored day selects Sunday at item 1.
                int selection = dow == Calendar.MONDAY ? 0 : 1;
                int theme = AppConstants.sdkVersion >= 11 ?
                        android.R.style.Theme_Holo_Light_Dialog_MinWidth :
                        android.R.style.Theme_Dialog;
                Context context = new ContextThemeWrapper(this, theme) ;
                final AlertDialog dialog = new AlertDialog.Builder(context)
                        .setTitle(getString(R.string.firstDayOfWeek))
                        .setSingleChoiceItems(items, selection,
                                new DialogOptionClickListener(SettingsActivity.this))
                        .create();

                dialog.setCanceledOnTouchOutside(true) ;
                dialog.show();
                break;
            }

            case R.id.festivalGroup: {
                showFestivalGroupDialog();
                break;
            }

            case R.id.holidayGroup: {
                showHolidayDialog();
                break;
            }

            case R.id.splash_config: {
                final CharSequence[] items = {
                        getString(R.string.download_always),
                        getString(R.string.download_only_in_wifi)
                };

                SplashManager manager = SplashManager.getInstance();
                // Item 1 is wifi-only; every other strategy selects item 0.
                int selection = manager.queryStrategy(this) == UpdateStrategy.ONLY_IN_WIFI ? 1 : 0;
                final AlertDialog dialog = DialogBuilders.newBuilder(this)
                        .setTitle(R.string.splash_config)
                        .setSingleChoiceItems(items, selection, new SplashModeClickListener(this, manager))
                        .create();

                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                break;
            }

            case R.id.feedback: {
                // Builds a feedback mail with device details and event-source checks. Identifiers
                // or counts that cannot be read are sent as null or -1; any other exception stops
                // the chooser from opening.
                try {
                    String appIdForFeedback = FeedbackHelper.getFeedbackTitle(this, getPackageName()) ;

                	Context context = SettingsActivity.this ;
                	
                    Intent it = new Intent(Intent.ACTION_SEND);
                    it.setType("plain/text");
                    it.putExtra(Intent.EXTRA_EMAIL, new String[]{ "feedback@mail.example" });

                    TelephonyManager tm = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);
                    String imsi = null;
                    String imei = null;
                    try {
                        imsi = tm.getSubscriberId();
                        imei = tm.getDeviceId();
                    } catch (SecurityException e) {
                    }
                    // The window runs from 45 days before today to 45 days after: back 45, then
                    // forward 90 from there. For example, on day 100 of the year, start is day 55
                    // and end is day 145.
                    Calendar calendar = Calendar.getInstance();
                    
                    calendar.add(Calendar.DAY_OF_YEAR, -45);
                    SimpleDate startDay = SimpleDate.fromCalendar(calendar);
                    
                    calendar.add(Calendar.DAY_OF_YEAR, 90);
                    SimpleDate endDay = SimpleDate.fromCalendar(calendar);

                    // EC1 and RC1 count with null bounds, EC3 and RC3 within the window. A failure
                    // keeps every count not yet assigned at -1; for example, if only the reminder
                    // source fails, EC1 and EC3 are kept.
                    int EC1 = -1;
                    int EC3 = -1;
                    int RC1 = -1;
                    int RC3 = -1;
                    try {
                        // 日历事件
                        SyncCallback eventSource = EventQueryFactory.getEventSource(context);
                        EC1 = eventSource.countEvents(null, null);
                        EC3 = eventSource.countEvents(startDay, endDay);

                        // 提醒事件
                        SyncCallback reminderSource = EventQueryFactory.getReminderSource(context);
                        RC1 = reminderSource.countEvents(null, null);
                        RC3 = reminderSource.countEvents(startDay, endDay);
                    } catch (Exception e) {
                    }

                    StringBuilder sb = new StringBuilder();
                    // The body starts with three blank lines, then the tips text and one line per
                    // field; the last field line has no trailing newline.
                    sb.append("\n\n\n");
                    sb.append(getResources().getString(R.string.tips)).append("\n");
                    sb.append("ROM:" + DeviceUtil.getRomInfo()).append("\n");
                    sb.append("API:" + DeviceUtil.getApiLevel()).append("\n");
                    sb.append("Model:" + DeviceUtil.getModel()).append("\n");
                    sb.append("Country:" + DeviceUtil.getCountry(getApplicationContext())).append("\n");
                    sb.append("IMEI:" + imei).append("\n");
                    sb.append("IMSI:" + imsi).append("\n");
                    // Each pair is written as event count/reminder count, e.g. "EC:12/3".
                    sb.append("EC:").append(EC1).append("/").append(RC1).append("\n");
                    sb.append("EC3:").append(EC3).append("/").append(RC3);

                    String lastCrashLog = ((ZDCalendarApplication) getApplication()).getSettingsManager().loadCrashLog();
                    // The last stored crash log is appended only when it is non-empty.
                    if (!TextUtils.isEmpty(lastCrashLog)) {
                        sb.append("\nLast crash:\n").append(lastCrashLog);
                    }

                    // The subject is a format string filled with the feedback title built from the
                    // package name.
                    it.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.str_feedback_default_content_title, appIdForFeedback));
                    it.putExtra(Intent.EXTRA_TEXT, sb.toString());

                    String emailclient = getString(R.string.str_select_email_client);
                    // A chooser is used so the user picks the mail client; with none installed,
                    // the chooser shows no targets.
                    startActivity(Intent.createChooser(it, emailclient));
                } catch (Exception e) {
                    Log.w("SettingsActivity", "Could not open feedback mail", e);
                }

                break;
            }

            case R.id.aboutus: {
            	Context context = SettingsActivity.this;
            	
                Intent it = new Intent(context, AboutActivity.class);
                startActivity(it);
                break;
            }

            case R.id.moreproduct: {
            	Context context = SettingsActivity.this ;
            	
                // The Play Store listing opens only on SDK 5 or later, with the store app
                // installed and hasGoogleAccount true; otherwise WebViewActivity is started.
                if (AppConstants.sdkVersion >= 5 && MarketUtils.isPlayStoreInstalled(context)
                        && CalendarShareUtils.hasGoogleAccount(context)) {
                    MarketUtils.openInPlayStore(context, getString(R.string.market_torvonix_url));
                } else {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    startActivity(intent);
                }

                break;
            }

            case R.id.checkForUpdate: {
                showUpdateDialog();
                break;
            }
        }
    }
    AsyncTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	Context context = SettingsActivity.this;
        // The no-title feature must be requested before setContentView, otherwise the window
        // rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);

        findViewById(R.id.topbarBackBtn).setOnClickListener(SettingsActivity.this);
        ((TextView) findViewById(R.id.topbarTitle)).setText(R.string.setting_label);

        findViewById(R.id.notifications).setOnClickListener(SettingsActivity.this);
        updateNotifGroupState();

        findViewById(R.id.notif_ringtone).setOnClickListener(SettingsActivity.this);
        updateRingtoneLabel();

        findViewById(R.id.status_notif).setOnClickListener(SettingsActivity.this);
        // Each row's listener is set before its label is filled, in the same order as the layout.
        updateNotifState(GlobalPrefs.isEventStatusNotifEnabled(context));

        findViewById(R.id.firstDayOfWeek).setOnClickListener(SettingsActivity.this);
        updateFirstDayOfWeekLabel(GlobalPrefs.getFirstDayOfWeek(context));

        findViewById(R.id.festivalGroup).setOnClickListener(SettingsActivity.this);
        // A null stored name makes updateFestivalGroupLabel derive the label from the stored code.
        updateFestivalGroupLabel(GlobalPrefs.getFestivalGroupName(this));

        findViewById(R.id.holidayGroup).setOnClickListener(SettingsActivity.this);

        // This is the same lookup as showHolidayDialog: the item at the matching code's index,
        // else the last item. grp must be non-null, since equals is called on it.
        String[] holidayItems = getResources().getStringArray(R.array.holidays_array);
        String[] codes = FestivalUtil.getRegionCodes();
        String grp = GlobalPrefs.getHolidayRegion(context);

        String label = null;
        for (int i = 0, l = codes.length; i < l; i++) {
            if (grp.equals(codes[i])) {
                label = holidayItems[i];
                break;
            }
        }
        if (label == null) {
            label = holidayItems[holidayItems.length - 1];
        }
        updateHolidayGroupLabel(label);

        findViewById(R.id.feedback).setOnClickListener(SettingsActivity.this);
        findViewById(R.id.aboutus).setOnClickListener(SettingsActivity.this);
        findViewById(R.id.moreproduct).setOnClickListener(SettingsActivity.this);
        findViewById(R.id.checkForUpdate).setOnClickListener(SettingsActivity.this);
        UpdateManager.getInstance();
        int lastCheckedVersion = UpdateManager.getLastCheckVersionCode(SettingsActivity.this);
        updateVersionInfo(lastCheckedVersion);

        View splashConfig = findViewById(R.id.splash_config);
        // On devices that are not full-featured, the splash row and its divider are hidden and get
        // no listener or label.
        if (DeviceTypes.isFullFeatured()) {
            splashConfig.setOnClickListener(SettingsActivity.this);
            updateSplashConfigLabel();
        } else {
            splashConfig.setVisibility(View.GONE);
            findViewById(R.id.splash_config_divider).setVisibility(View.GONE);
        }
    }

    protected void onDestroy() {
        destroyed = true;

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Widgets are redrawn when leaving the screen, and only if some setting requested it.
        if (widgetNeedsRefresh) {
            Context context = SettingsActivity.this;
        	
            BaseMonthlyCalendarWidget.refreshWidgets(context, true);
        }

        // Paired with startActivityTracking in onResume.
        StatsReporter.stopActivityTracking(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on each resume, so the label shows prefs changed while another screen, such as
        // NotifSettingsActivity, was on top.
        updateNotifGroupState();
        // Redraws the new flags of both rows; onClick marks them read.
        NewFlagUtil.updateNewFlags(SettingsActivity.this, new View[] {
                findViewById(R.id.status_notif),
                findViewById(R.id.notifications),
        });

        StatsReporter.startActivityTracking(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The analytics session is started here and ended in onStop.
        FlurryHelper.startFlurrySession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryHelper.endFlurrySession(this);
    }
}
