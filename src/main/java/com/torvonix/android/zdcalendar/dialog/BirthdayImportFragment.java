/*
 * Shows a settings page for importing friends' birthdays from Renren or Facebook into one
 * calendar. It also keeps each row's text in step with the import state. newInstance must be used
 * to build the fragment, because it fills the calendar, the store and the per-platform account
 * lists that the click handlers later read. A tap goes through importFromX to authorizeX, which
 * starts authorization, shows an account picker or opens the friend list. The import state comes
 * from the static FriendListActivity.importStatus map and from local broadcasts handled by
 * ImportStatusReceiver, which calls back into updateImportText. Platform code 0 means Renren and 1
 * means Facebook throughout.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.android.common.share.ShareArgs;
import com.torvonix.android.common.share.ShareProvider;
import com.torvonix.android.common.share.provider.facebook.FacebookProvider;
import com.torvonix.android.zdcalendar.CustomAuthorizeActivity;
import com.torvonix.android.zdcalendar.event.calendar.CalendarCache;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendar.util.CalendarShareUtils;
import com.torvonix.android.zdcalendarinter.R;
import com.torvonix.friends.FriendListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class BirthdayImportFragment extends Fragment {
    
    ZCalendar calendar;
    /** Facebook授权过的account列表 */
    List facebookCalendars;
    /** 人人授权过的account列表 */
    List renrenCalendars;
    
    /**
     * Settings source used to list, find, toggle and update calendar records; only newInstance
     * sets it.
     */
    private CalendarCache calendarStore;
    /**
     * Created eagerly, then set to null in onDestroyView, so onCreateView rebuilds it when the
     * view is created again.
     */
    private BroadcastReceiver receiver = new ImportStatusReceiver(this);
    View rootView;

    public static BirthdayImportFragment newInstance(Context context, ZCalendar calendar) {
        BirthdayImportFragment fragment = new BirthdayImportFragment();
        fragment.calendar = calendar;
        
        fragment.calendarStore = EventQueryFactory.getSettingsSource(context);
        List calendars = fragment.calendarStore.listRemoteCalendars();
        
        fragment.renrenCalendars = new ArrayList();
        fragment.facebookCalendars = new ArrayList();
        // Sorts the remote calendars by uid prefix; a calendar whose uid matches neither prefix is
        // ignored.
        final int size = calendars.size();
        for (int i = 0; i < size; i++) {
            ZCalendar targetCalendar = (ZCalendar) calendars.get(i);
            if (targetCalendar.uid.startsWith("com.renren")) {
                fragment.renrenCalendars.add(targetCalendar);
            } else if (targetCalendar.uid.startsWith("com.facebook")) {
                // expires_time is read as seconds and scaled to milliseconds before the
                // comparison, so a value of 10 becomes 10000 ms since the epoch.
                if ((targetCalendar.getExtras().getObject(targetCalendar.uid).getLong("expires_time") * 1000L)
                        > System.currentTimeMillis()) {
                    fragment.facebookCalendars.add(targetCalendar);
                } else {
                    // An expired Facebook account is switched off in the store instead of being
                    // offered for import.
                    fragment.calendarStore.toggleStatus(targetCalendar, false);
                }
            }
        }
        return fragment;
    }

    /**
     * 跳转到相应的好友列表界面
     * @param calendar 需要导入生日到哪个子日历
     * @param thirdPlatform 第三方平台的标识
     */
    public static void startFriendList(Context context, ZCalendar calendar, int thirdPlatform) {
        Intent intent = new Intent(context, FriendListActivity.class);
        intent.putExtra("ThirdPlatform", thirdPlatform);
        intent.putExtra("calendar", calendar);
        // The flag is needed because the caller may pass a non-Activity context, such as the one a
        // share provider returns after authorization.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 导入人人网生日的入口
     * @param calendars 该activity下人人的授权account
     */
    public static void authorizeRenren(FragmentActivity activity, ZCalendar calendar,
            List calendars) {
        ShareProvider provider = ShareProvider.getProvider(activity, "Renren");
        String userId = provider.getConfig().getString2("user_id");
        // Authorization runs when the provider is unavailable or has no stored user id. The
        // calendar is then bound later by RenrenAuthCallback, which starts the sync and opens the
        // friend list on success.
        if (!provider.isAvailable() || userId == null) {
            provider.setActivityClass(CustomAuthorizeActivity.class);
            provider.setListener(new RenrenAuthCallback(calendar));
            provider.authorize();

            StatsReporter.logEvent("子日历账号绑定", "授权请求", "人人网");
        } else {
            // An empty renren_uid extra means this calendar is not yet linked to an account, so
            // the user has to pick one first.
            if (TextUtils.isEmpty((String) calendar.getExtra("renren_uid"))) {
                // If no authorized account exists yet, one is created from the provider's user id
                // so the picker never opens with an empty list. Note that this adds to the
                // caller's list, which is the fragment's own field.
                if (calendars.isEmpty()) {
                    // 在数据库里面创建好子日历
                    calendars.add(CalendarShareUtils.getOrCreateCalendar(activity,
                            CalendarShareUtils.makeKey("com.renren",
                                    userId)));
                }
                // The third argument, 0, tells the picker the accounts are Renren ones.
                AccountSelectorDialog.newInstance(calendars, calendar,
                        0).
                        show(activity.getSupportFragmentManager(), "AccountSelectorFragmentDialog");
            } else {
                // 注意: 从第三方账号同步之前应该确认第三方账号已经跟子日历绑定
                startFriendList(activity, calendar, 0);
            }
        }
    }

    // 人人网生日未在导入中时才发起导入
    final void importFromRenren() {
        // The flag key is the platform prefix joined to the calendar uid without a separator; for
        // a uid "abc" it is "com.renrenabc".
        if (!isImporting("com.renren" + calendar.uid)) {
            // A copy is passed, so the authorization callback and the picker work on a separate
            // ZCalendar instance from the one this fragment displays.
            authorizeRenren(getActivity(), calendar.copy(), renrenCalendars);
        }
    }

    /**
     * Returns false when the key is absent. The map must already exist, which onCreateView ensures
     * before its first call.
     */
    private static boolean isImporting(String flagKey) {
        if (FriendListActivity.importStatus.containsKey(flagKey)) {
            return (Boolean) FriendListActivity.importStatus.get(flagKey);
        }
        return false;
    }
    
    /**
     * 导入facebook生日的入口
     * @param calendars 该activity下facebook的授权account
     */
    public static void authorizeFacebook(FragmentActivity activity, ZCalendar calendar,
            List calendars) {
        ShareProvider provider =
            (FacebookProvider) ShareProvider.getProvider(activity, "Facebook");
        String userId = provider.getConfig().getString2("user_id");
        if (!provider.isAvailable() || userId == null) {
            provider.setActivityClass(CustomAuthorizeActivity.class);
            provider.setListener(new FacebookAuthCallback(calendar));
            // These permission names are sent with the authorization request. Facebook's flow goes
            // through handleAuthResult with them rather than through authorize() as Renren's does.
            ShareArgs args = new ShareArgs();
            args.ids = new String[] {
                    "read_friendlists",
                    "friends_birthday",
                    "friends_photos",
                    "publish_actions"
            };
            provider.handleAuthResult(args);

            StatsReporter.logEvent("子日历账号绑定", "授权请求", "Facebook");
        } else {
            if (TextUtils.isEmpty((String) calendar.getExtra("facebook_uid"))) {
                if (calendars.isEmpty()) {
                    calendars.add(CalendarShareUtils.getOrCreateCalendar(activity,
                            CalendarShareUtils.makeKey("com.facebook",
                                    userId)));
                }
                AccountSelectorDialog.newInstance(calendars, calendar,
                        1).show(
                        activity.getSupportFragmentManager(), "AccountSelectorFragmentDialog");
            } else {
                // Platform code 1 makes the friend list load Facebook friends.
                startFriendList(activity, calendar, 1);
            }
        }

    }

    // Facebook生日未在导入中时才发起导入
    final void importFromFacebook() {
        if (!isImporting("com.facebook" + calendar.uid)) {
            authorizeFacebook(getActivity(), calendar.copy(), facebookCalendars);
        }
    }
 
    public final void updateImportText(int thirdPlatform) {
        switch (thirdPlatform) {
        // The default branch covers every value other than 1, so 0 and any unknown code refresh
        // the Renren row.
        default:
            rootView.findViewById(R.id.renren_progress).setVisibility(View.GONE);
            TextView renrenText = (TextView) rootView.findViewById(R.id.renren_text);
            String renrenUidValue =
                (String) calendar.getExtra("renren_uid");
            // With no linked account the row shows the generic import prompt.
            if (TextUtils.isEmpty(renrenUidValue)) {
                renrenText.setText(getString(R.string.import_birthday_from_renren));
            } else {
                ZCalendar renrenUid = calendarStore.findByUid(renrenUidValue);
                // The linked account calendar no longer exists in the store, so the stale link is
                // cleared and saved. The next refresh then takes the empty-link branch.
                if (renrenUid == null) {
                    calendar.putExtra("renren_uid", null);
                    calendarStore.updateCalendarRecord(calendar);
                    renrenText.setText(getString(R.string.import_birthday_from_renren));
                } else {
                    // Shows the account's user_name, read from the extras object stored under the
                    // linked uid itself.
                    renrenText.setText(renrenUid.getExtras().getObject(renrenUidValue).getString("user_name"));
                }
            }
            break;
        case 1:
            rootView.findViewById(R.id.facebook_progress).setVisibility(View.GONE);
            TextView facebookText = (TextView) rootView.findViewById(R.id.facebook_text);
            String facebookUidValue = (String) calendar.getExtra("facebook_uid");
            if (TextUtils.isEmpty(facebookUidValue)) {
                facebookText.setText(getString(R.string.import_birthday_from_facebook));
            } else {
                ZCalendar facebookUid = calendarStore.findByUid(facebookUidValue);
                if (facebookUid == null) {
                    calendar.putExtra("facebook_uid", null);
                    calendarStore.updateCalendarRecord(calendar);
                    facebookText.setText(getString(R.string.import_birthday_from_facebook));
                } else {
                    facebookText.setText(facebookUid.getExtras().getObject(facebookUidValue).getString("user_name"));
                }
            }
            break;
        }
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view when there is no inflater, which also skips registering the receiver.
        if (inflater == null) {
            return null;
        }
        rootView = inflater.inflate(R.layout.calendar_setting_for_birthday, container, false);
        
        // Creates the shared map before the isImporting calls below, which call containsKey on it.
        if (FriendListActivity.importStatus == null) {
            FriendListActivity.importStatus = new HashMap<String, Boolean>();
        }
        // While an import is running, the row shows a spinner and the importing text instead of
        // the account name.
        if (isImporting("com.renren" + calendar.uid)) {
            rootView.findViewById(R.id.renren_progress).setVisibility(View.VISIBLE);
            ((TextView)rootView.findViewById(R.id.renren_text)).setText(getString(R.string.birthday_importing));
        } else {
            updateImportText(0);
        }
        
        if (isImporting("com.facebook" + calendar.uid)) {
            rootView.findViewById(R.id.facebook_progress).setVisibility(View.VISIBLE);
            ((TextView)rootView.findViewById(R.id.facebook_text)).setText(getString(R.string.birthday_importing));
        } else {
            updateImportText(1);
        }

        ImportClickListener clickListener = new ImportClickListener(this);

        View importRenrenView = rootView.findViewById(R.id.import_renren);
        // The Renren row and its divider are always hidden, so only the Facebook row gets the
        // click listener and a working entry point.
        importRenrenView.setVisibility(View.GONE);
        rootView.findViewById(R.id.renren_divider).setVisibility(View.GONE);
        
        rootView.findViewById(R.id.import_facebook).setOnClickListener(clickListener);
        
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter("com.torvonix.android.zdcalendar.action.SAVE_FRIENDS_BITTHDAY_FINISH");
        filter.addAction("com.torvonix.android.zdcalendar.action.SAVE_FRIENDS_BITTHDAY_START");
        // Rebuilds the receiver that a previous onDestroyView set to null, so a recreated view
        // still gets status updates.
        if (receiver == null) {
            receiver = new ImportStatusReceiver(this);
        }
        // Listens for both the start and finish broadcasts; the receiver tells them apart by
        // action. The registration is undone in onDestroyView.
        manager.registerReceiver(receiver, filter);
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
        // The null check keeps a second onDestroyView without an onCreateView in between from
        // unregistering twice.
        if (receiver != null) {
            manager.unregisterReceiver(receiver);
            receiver = null;
        }
    }

}
