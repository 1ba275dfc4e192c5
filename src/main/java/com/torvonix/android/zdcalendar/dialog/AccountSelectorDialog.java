/*
 * Shows a list of account calendars and binds the chosen one, or a newly authorized account, to a
 * calendar. The static helpers take this dialog as an argument and read its calendar and
 * thirdPlatform fields, so they need onCreate to have run first. Social binds save the account
 * calendar, store its uid as a property of the target calendar and persist it. Google binds add
 * the account uid to the target's bound-uid set and insert or update it. Each bind then sends a
 * local CALENDAR_CHANGED broadcast and starts a sync.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torvonix.android.common.share.ShareArgs;
import com.torvonix.android.common.share.ShareProvider;
import com.torvonix.android.common.share.provider.facebook.FacebookProvider;
import com.torvonix.android.common.share.provider.renren.RenrenProvider;
import com.torvonix.android.zdcalendar.CustomAuthorizeActivity;
import com.torvonix.android.zdcalendar.a.GoogleAuth;
import com.torvonix.android.zdcalendar.adapter.AccountSelectorAdapter;
import com.torvonix.android.zdcalendar.event.calendar.CalendarCache;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.service.CaldavSyncService;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendar.util.CalendarUtils2;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.friends.FriendListActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lets the user pick an account to bind to a calendar. newInstance keeps the fields in the fragment
 * arguments, and onCreate reads them back, also for a fragment the system recreates. thirdPlatform
 * is 0 for Renren and 1 for Facebook, and Google binding broadcasts 2.
 */
public final class AccountSelectorDialog extends DialogFragment {
    /**
     * Raw list handed to AccountSelectorAdapter; it is null until onCreate reads it from the
     * arguments.
     */
    private List accounts;
    /**
     * Target of every bind, restored from the arguments like the other fields.
     */
    ZCalendar calendar;
    /**
     * Picks the uid property key in bindSocialCalendar and is passed on in the broadcast and to
     * the friend-list and sync starts.
     */
    int thirdPlatform;

    public static AccountSelectorDialog newInstance(List accounts, ZCalendar calendar, int thirdPlatform)
    {
    	AccountSelectorDialog dialog = new AccountSelectorDialog();
        Bundle args = new Bundle();
        // putParcelableArrayList takes an ArrayList, so the list is copied. Its elements must be
        // Parcelable for the arguments to be written out.
        args.putParcelableArrayList("accounts", new ArrayList(accounts));
        args.putParcelable("calendar", calendar);
        args.putInt("thirdPlatform", thirdPlatform);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the dialog came from newInstance. A dialog built with the bare
        // constructor has none, and this read would throw.
        accounts = getArguments().getParcelableArrayList("accounts");
        calendar = getArguments().getParcelable("calendar");
        thirdPlatform = getArguments().getInt("thirdPlatform");
    }

    /**
     * Facebook (1) uses the key facebook_uid and Renren (0) uses renren_uid. The chosen account's
     * uid is stored under that key on dialog.calendar.
     */
    static void bindSocialCalendar(AccountSelectorDialog dialog, ZCalendar account)
    {
        String key = null;
        if (dialog.thirdPlatform == 1) {
            key = "facebook_uid";
        } else if (dialog.thirdPlatform == 0) {
            key = "renren_uid";
        }
        // The account calendar is stored before the target calendar points at its uid.
        EventQueryFactory.getSettingsSource(dialog.getActivity()).saveCalendar(account);
        dialog.calendar.setProperty(key, account.uid);
        CalendarCache cache = EventQueryFactory.getSettingsSource(dialog.getActivity());
        // bindUid runs only when the status moves to 0, so a calendar already at 0 is not bound
        // twice.
        if (dialog.calendar.status != 0) {
            dialog.calendar.status = 0;
            cache.bindUid(dialog.calendar.uid);
        }
        cache.updateCalendarRecord(dialog.calendar);
        // Action 0 with bindingChanged true. The friend list and the third-platform sync start
        // only after listeners have been told.
        Intent intent = new Intent("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
        intent.putExtra("CalendarHandleAction", 0);
        intent.putExtra("calendar", dialog.calendar);
        intent.putExtra("ThirdPlatform", dialog.thirdPlatform);
        intent.putExtra("bindingChanged", true);
        LocalBroadcastManager.getInstance(dialog.getActivity()).sendBroadcast(intent);
        BirthdayImportFragment.startFriendList(dialog.getActivity(), dialog.calendar, dialog.thirdPlatform);
        CalendarUtils2.startThirdPlatformSync(dialog.getActivity(), dialog.calendar, dialog.thirdPlatform);
    }

    /**
     * The FriendListActivity intent carries ThirdPlatform 1 and the calendar, and is handed to
     * ShareListener2. NEW_TASK lets it be started from a non-activity context.
     */
    static void authorizeFacebook(AccountSelectorDialog dialog)
    {
        FacebookProvider provider = (FacebookProvider) ShareProvider.getProvider(dialog.getActivity(), "Facebook");
        provider.setActivityClass(CustomAuthorizeActivity.class);
        Intent intent = new Intent(dialog.getActivity(), FriendListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ThirdPlatform", 1);
        intent.putExtra("calendar", dialog.calendar);
        provider.setListener(new ShareListener2(dialog, intent));
        ShareArgs shareArgs = new ShareArgs();
        // Facebook receives these permission ids through handleAuthResult, while Renren is started
        // with a bare authorize().
        shareArgs.ids = new String[]{"read_friendlists", "friends_birthday", "friends_photos", "publish_actions"};
        provider.handleAuthResult(shareArgs);
        StatsReporter.logEvent("子日历账号绑定", "授权请求", "Facebook");
    }

    /**
     * Uses the application context so the work does not hold on to the dialog's activity.
     */
    static void bindGoogleCalendar(AccountSelectorDialog dialog, ZCalendar googleCalendar)
    {
        bindGoogleCalendar(dialog.getActivity().getApplicationContext(), dialog.calendar, googleCalendar);
    }

    /**
     * The same for a calendar and an account calendar given, e.g. once Google sign-in granted the
     * account's token.
     */
    public static void bindGoogleCalendar(Context applicationContext, ZCalendar calendar, ZCalendar googleCalendar)
    {
        CalendarCache cache = EventQueryFactory.getSettingsSource(applicationContext);
        ZCalendar target = calendar;
        Set<String> boundIds;
        // With no target calendar, the Google calendar from CalendarUtils2 is named, set to status
        // 0 and started with an empty bound set.
        if (target == null) {
            target = CalendarUtils2.getGoogleCalendar(applicationContext);
            target.name = applicationContext.getString(R.string.google_calendar);
            target.status = 0;
            boundIds = new HashSet<String>();
        } else {
            boundIds = CalendarUtils2.getBindUids(target);
        }
        // A set drops duplicates. With bound {a}, adding b gives {a, b}, and adding a again leaves
        // {a}.
        boundIds.add(googleCalendar.uid);
        CalendarUtils2.updateBindUids(target, boundIds);
        int action;
        // An existing calendar is updated, a new one is inserted
        if (target.id > 0L) {
            // The status is read before the update. bindUid then runs only for a calendar that was
            // at status 2 and was saved.
            int oldStatus = target.status;
            boolean updated = cache.updateCalendarRecord(target);
            if (oldStatus == 2 && updated) {
                cache.bindUid(target.uid);
            }
            action = 2;
        } else {
            cache.addCalendar(target);
            action = 0;
        }
        // Unlike social binds, ThirdPlatform is 2 and the extras also ask to close the sidebar and
        // jump to the calendar. The action is 2 for an update and 0 for an insert.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(applicationContext);
        Intent intent = new Intent("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
        intent.putExtra("CalendarHandleAction", action);
        intent.putExtra("calendar", target);
        intent.putExtra("ThirdPlatform", 2);
        intent.putExtra("bindingChanged", true);
        intent.putExtra("closeSidebar", true);
        intent.putExtra("jumpToCalendar", true);
        broadcastManager.sendBroadcast(intent);
        // A sync starts for every account, not only the new one, before the success toast.
        CaldavSyncService.startSyncForAllAccounts(applicationContext);
        ViewUtils.showToast(applicationContext, R.string.bind_google_cal_success);
    }

    /**
     * Same setup as Facebook but with ThirdPlatform 0, ShareResultListener and a plain authorize()
     * with no permission list.
     */
    static void authorizeRenren(AccountSelectorDialog dialog)
    {
        RenrenProvider provider = (RenrenProvider) ShareProvider.getProvider(dialog.getActivity(), "Renren");
        provider.setActivityClass(CustomAuthorizeActivity.class);
        Intent intent = new Intent(dialog.getActivity(), FriendListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ThirdPlatform", 0);
        intent.putExtra("calendar", dialog.calendar);
        provider.setListener(new ShareResultListener(dialog, intent));
        provider.authorize();
        StatsReporter.logEvent("子日历账号绑定", "授权请求", "人人网");
    }

    /**
     * Only starts Google authorization for dialog.calendar; this method does not bind anything
     * itself.
     */
    static void addGoogleAccount(AccountSelectorDialog dialog)
    {
        GoogleAuth.authorizeForCalendar(dialog.getActivity().getApplicationContext(), dialog.calendar);
        StatsReporter.logEvent("子日历账号绑定", "授权请求", "google日历");
    }

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
		View view = getActivity().getLayoutInflater().inflate(R.layout.account_selector_layout, null);
        ChoiceDialogClickListener clickListener = new ChoiceDialogClickListener(this);
        view.findViewById(R.id.add_account).setOnClickListener(clickListener);
        ListView listView = (ListView)view.findViewById(R.id.listview);
        // Above four accounts the list height is capped to account_selector_max_height. For
        // example, five accounts get the cap, while four keep the layout's own height.
        if (accounts.size() > 4)
        {
            // The params are changed in place; the view is not laid out yet, so no setLayoutParams
            // call is needed.
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.account_selector_max_height);
        }
        listView.setOnItemClickListener(new CalendarItemClickListener(this));
        listView.setAdapter(new AccountSelectorAdapter(getActivity(), accounts));
        Dialog dialog = DialogBuilders.newBuilder(getActivity()).setView(view).create();
        // A touch outside the dialog cancels it without binding.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
