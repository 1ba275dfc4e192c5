/*
 * Builds and maintains a side panel with a user header, an app section and a calendar grid.
 * onCreateView inflates the layout, keeps view references in fields, wires click listeners and
 * fills the three sections. onViewCreated registers four local broadcast receivers, and
 * onDestroyView unregisters them. Every receiver and listener gets this fragment, and the static
 * helpers take it as an argument to reach its views and activity. The fields are set only in
 * onCreateView, so refresh and hide methods rely on the view having been built.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.BroadcastReceiver;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Produce;
import com.torvonix.android.zdcalendar.AppActivity;
import com.torvonix.android.zdcalendar.adapter.AppGridAdapter;
import com.torvonix.android.zdcalendar.adapter.CalendarGridAdapter;
import com.torvonix.android.zdcalendar.adapter.InterAppsAdapter;
import com.torvonix.android.zdcalendar.constants.CalendarSelectedEvent;
import com.torvonix.android.zdcalendar.event.calendar.CalendarCache;
import com.torvonix.android.zdcalendar.event.calendar.EventDao;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.settings.AppConstants;
import com.torvonix.android.zdcalendar.settings.GlobalPrefs;
import com.torvonix.android.zdcalendar.settings.LanguageFlags;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.CalendarUtils2;
import com.torvonix.android.zdcalendar.view.CannotScorllListView;
import com.torvonix.android.zdcalendar.view.CircleBitmapDrawable;
import com.torvonix.android.zdclock.f.UserProfile;
import com.torvonix.android.zdclock.logic.ClockStore;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdcalendarinter.R;

import java.util.ArrayList;
import java.util.List;

public class SideBarFragment extends Fragment {
    /**
     * View references assigned in onCreateView; they stay null if the inflater was null and no
     * view was built.
     */
    View appTitleView;
    GridView appGridView;
    View finishEditView;
    View stubView;
    CannotScorllListView interAppsListView;
    private GridView calendarGridView;
    /**
     * Created on the first successful refreshCalendarList call and reused afterwards, so later
     * refreshes swap its items instead of replacing the adapter.
     */
    CalendarGridAdapter calendarAdapter;

    // 刷新日历变化的广播
    private BroadcastReceiver calendarChangedReceiver = new SideBarDataReceiver(this);
    // 同步事件完成的广播
    private BroadcastReceiver syncEventsReceiver = new SideBarViewReceiver(this);
    // 事件变化的广播
    private BroadcastReceiver eventChangedReceiver = new SideBarStateReceiver(this);
    // 账户信息变化的广播
    private BroadcastReceiver accountInfoReceiver = new AccountInfoReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the inflater is null nothing is inflated, no field is assigned and null is returned
        // as the view.
        View root = null;
        if (inflater != null) {
            // Inflated without a parent, so layout params from the container are not applied to
            // the root.
            root = inflater.inflate(R.layout.side_layout, null);
            appTitleView = root.findViewById(R.id.app_title);
            appGridView = (GridView) root.findViewById(R.id.app_grid_view);
            finishEditView = root.findViewById(R.id.finish_edit);
            stubView = root.findViewById(R.id.stub);

            interAppsListView = (CannotScorllListView) root.findViewById(R.id.inter_apps_listView);
            interAppsListView.setOnItemClickListener(new SideBarItemClickListener(this));
            // The adapter receives the single-item list built by produceInterAppGridItem.
            InterAppsAdapter interAppsAdapter = new InterAppsAdapter(getActivity(), produceInterAppGridItem());
            interAppsListView.setAdapter(interAppsAdapter);

            calendarGridView = (GridView) root.findViewById(R.id.calendar_grid_view);
            calendarGridView.setOnItemClickListener(new SideBarItemClickListener2(this));
            calendarGridView.setOnItemLongClickListener(new SideBarItemLongClickListener(this));

            // Must follow the calendarGridView assignment, because refreshCalendarList returns
            // early while that field is null.
            refreshCalendarList();
            // Passing true makes loadAppGrid build the grid items and adapter; it needs the title,
            // grid and list views found above.
            loadAppGrid(true);

            SideBarClickListener listener = new SideBarClickListener(this);
            root.findViewById(R.id.user_layout).setOnClickListener(listener);
            root.findViewById(R.id.setting_btn).setOnClickListener(listener);
            root.findViewById(R.id.finish_edit).setOnClickListener(listener);
            // Both flags true: the reminder count is loaded and the badge is set later through a
            // layout listener rather than immediately.
            refreshUserPanel(root, true, true);
        }
        return root;
    }

    /**
     * Each receiver is unregistered once and its field set to null, so a second call skips it. The
     * fields are set at construction and rebuilt in onViewCreated, so the nulled receivers are not
     * rebuilt here.
     */
    @Override
    public void onDestroyView() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
        if (calendarChangedReceiver != null) {
            manager.unregisterReceiver(calendarChangedReceiver);
            calendarChangedReceiver = null;
        }

        if (syncEventsReceiver != null) {
            manager.unregisterReceiver(syncEventsReceiver);
            syncEventsReceiver = null;
        }

        if (accountInfoReceiver != null) {
            manager.unregisterReceiver(accountInfoReceiver);
            accountInfoReceiver = null;
        }
        if (eventChangedReceiver != null) {
            manager.unregisterReceiver(eventChangedReceiver);
            eventChangedReceiver = null;
        }
        // Receivers are unregistered before super so none can fire on views that are being torn
        // down.
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
        // Recreates any receiver nulled by a previous onDestroyView, so a rebuilt view registers a
        // live instance for each action.
        if (calendarChangedReceiver == null) {
            calendarChangedReceiver = new SideBarDataReceiver(this);
        }
        if (syncEventsReceiver == null) {
            syncEventsReceiver = new SideBarViewReceiver(this);
        }
        if (eventChangedReceiver == null) {
            eventChangedReceiver = new SideBarStateReceiver(this);
        }
        if (accountInfoReceiver == null) {
            accountInfoReceiver = new AccountInfoReceiver(this);
        }
        // Each receiver gets its own single-action filter, and the action strings must match the
        // senders' strings exactly as written.
        manager.registerReceiver(calendarChangedReceiver, iFilter);

        IntentFilter iFilter2 = new IntentFilter();
        iFilter2.addAction("com.torvonix.android.zdcalendar.action.SYNC_EVENTS");
        manager.registerReceiver(syncEventsReceiver, iFilter2);

        IntentFilter iFilter3 = new IntentFilter();
        iFilter3.addAction("com.torvonix.android.zdcalendar.action.ACCOUNT_INFO_CHANED");
        manager.registerReceiver(accountInfoReceiver, iFilter3);

        IntentFilter iFilter4 = new IntentFilter();
        iFilter4.addAction("com.torvonix.android.zdcalendar.action.EVENT_CHANGED");
        manager.registerReceiver(eventChangedReceiver, iFilter4);
        new IntentFilter();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * One item only. As in loadAppGrid, count holds a drawable resource id and index holds a
     * string resource id.
     */
    private List<SideBarPosition> produceInterAppGridItem() {
        List<SideBarPosition> itemList = new ArrayList<SideBarPosition>();
        SideBarPosition item = new SideBarPosition(SideBarFragment.this);
        item.count = R.drawable.icon_inter_festival;
        item.index = R.string.app_festival_query;
        itemList.add(item);
        return itemList;
    }

    /**
     * The shown name depends on hasPending: when true it is the nickname, or the account if the
     * nickname is empty. Otherwise it is the register prompt when both the account and getAll are
     * empty, and the login prompt in all other cases.
     */
    final void refreshUserPanel(View root, boolean loadEventsCount, boolean needSetBadge) {
        ClockStore logic = LogicFactory.getReminderLogic(getActivity());
        UserProfile profile = logic.getNext();
        boolean logined = logic.hasPending();
        String name;
        if (logined) {
            String nickname = profile.getNickname();
            name = TextUtils.isEmpty(nickname) ? profile.getAccount() : nickname;
        } else if (TextUtils.isEmpty(profile.getAccount())
                && logic.getAll().isEmpty()) {
            name = getString(R.string.come_to_register);
        } else {
            name = getString(R.string.click_to_login);
        }

        ImageView icon = (ImageView) root.findViewById(R.id.user_icon);
        TextView nameText = (TextView) root.findViewById(R.id.user_name);

        icon.setImageDrawable(new CircleBitmapDrawable(logic.getIcon(), 2));
        nameText.setText(name);

        // The count is summed only when hasPending is false, and a true hasPending leaves it at
        // zero. For example, 3 events under the account names plus 2 of type 1003 gives 5, and the
        // tip shows 5. A total of 0 hides the tip.
        if (loadEventsCount) {
            int reminderCount = 0;
            if (!logined) {
                FragmentActivity activity = getActivity();
                EventDao dao = EventQueryFactory.getReminderSource(activity);
                reminderCount += dao.countByCalendarUids(
                        CalendarUtils2.getGoogleAccountNames(activity).toArray(new String[0]));
                reminderCount += dao.countByTypes(1003);
            }

            TextView eventCountTip = (TextView) root.findViewById(R.id.event_count_tip);
            if (reminderCount > 0) {
                eventCountTip.setText(getString(R.string.event_count_tip, reminderCount));
                eventCountTip.setVisibility(View.VISIBLE);
            } else {
                eventCountTip.setVisibility(View.GONE);
            }

            // With needSetBadge the badge update waits for a global layout pass. Otherwise it runs
            // at once, but only while the activity exists and is not finishing.
            if (needSetBadge) {
                root.getViewTreeObserver().addOnGlobalLayoutListener(
                        new SideBarLayoutListener(this, root, reminderCount));
            } else if (getActivity() != null && !getActivity().isFinishing()) {
                GuideHelper.updateBadge(getActivity(), reminderCount);
            }
        }
    }

    /**
     * Reloads the count but passes needSetBadge false, so the badge is updated immediately instead
     * of through a layout listener.
     */
    static void refreshUserInfo(SideBarFragment fragment, View root) {
        fragment.refreshUserPanel(root, true, false);
    }

    /**
     * Same as the two-argument form, but the caller decides whether the event count is reloaded;
     * the badge is never deferred.
     */
    static void refreshUserInfo(SideBarFragment fragment, View root, boolean loadEventsCount) {
        fragment.refreshUserPanel(root, loadEventsCount, false);
    }

    /**
     * When LanguageFlags.isChineseOrMalay is false, the list is shown and the grid hidden, and
     * init is ignored. Otherwise the grid is shown, and it is filled only when init is true. With
     * false only visibility changes, so the adapter set earlier stays in place.
     */
    private void loadAppGrid(boolean init) {
        if (!LanguageFlags.isChineseOrMalay) {       // 隐藏应用Grid，使用ListView显示应用列表
            appTitleView.setVisibility(View.VISIBLE);
            interAppsListView.setVisibility(View.VISIBLE);
            appGridView.setVisibility(View.GONE);
        } else {
            appTitleView.setVisibility(View.VISIBLE);
            appGridView.setVisibility(View.VISIBLE);
            interAppsListView.setVisibility(View.GONE);
            if (init) {
                List<SideBarPosition> list = new ArrayList<SideBarPosition>();
                // Ten items. Index 0 falls through to the default branch, so position 0 is always
                // the almanac entry and positions 1 to 9 follow the cases in order.
                for (int i = 0; i < 10; i++) {
                    SideBarPosition item = new SideBarPosition(SideBarFragment.this);
                    switch (i) {
                        case 1:
                            item.count = R.drawable.app_auspicious;
                            item.index = R.string.app_auspicious_date;
                            break;
                        case 2:
                            item.count = R.drawable.app_contellation;
                            item.index = R.string.app_astrology;
                            break;
                        case 3:
                            item.count = R.drawable.app_zdclock;
                            item.index = R.string.zd_clock;
                            break;
                        case 4:
                            item.count = R.drawable.app_festival;
                            item.index = R.string.app_festival_query;
                            break;
                        case 5:
                            item.count = R.drawable.app_chinese_zodiac;
                            item.index = R.string.app_zodiac_query;
                            break;
                        case 6:
                            item.count = R.drawable.app_lunar_solar_conver;
                            item.index = R.string.app_lunar_solar_conversion;
                            break;
                        case 7:
                            item.count = R.drawable.app_date_interval;
                            item.index = R.string.app_date_interval;
                            break;
                        case 8:
                            item.count = R.drawable.app_date_calculation;
                            item.index = R.string.app_date_calculation;
                            break;
                        case 9:
                            item.count = R.drawable.app_week_count;
                            item.index = R.string.app_week_count;
                            break;
                        default:
                            item.count = R.drawable.app_almanac;
                            item.index = R.string.app_almanac;
                            break;
                    }
                    list.add(item);
                }
                // The click listener and adapter are attached only on the init pass, so they are
                // not recreated when hideEditPanel calls this with false.
                appGridView.setOnItemClickListener(new SideBarAppClickListener(this));

                AppGridAdapter adapter = new AppGridAdapter(getActivity(), list);
                appGridView.setAdapter(adapter);
            }
        }
    }

    /**
     * Does nothing if the grid is not inflated or the fragment has no activity.
     */
    final void refreshCalendarList() {
        FragmentActivity context = getActivity();
        if (calendarGridView == null || context == null) {
            return;
        }

        CalendarCache source = EventQueryFactory.getSettingsSource(context);

        // Calendars with status 0 come first, then those with status 2, then one null entry. For
        // example, 2 and 1 calendars give a four-entry list whose last entry is null, and the
        // adapter must accept that trailing null.
        List<ZCalendar> list = source.listByStatus(new int[]{0});
        list.addAll(source.listByStatus(new int[]{2}));
        // 末尾的空项
        list.add(null);

        // The first call creates and attaches the adapter. Later calls hand it the new list and
        // call loadData, so the grid keeps the same adapter instance.
        if (calendarAdapter == null) {
            calendarAdapter = new CalendarGridAdapter(context, list);
            calendarGridView.setAdapter(calendarAdapter);
        } else {
            calendarAdapter.setItems(list);
            calendarAdapter.loadData();
        }
    }

    static void launchAppPage(SideBarFragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), AppActivity.class);
        // The launch_app extra is passed as 4, and AppActivity reads the value under that key.
        intent.putExtra("launch_app", 4);
        fragment.startActivity(intent);
    }

    /**
     * Acts only the first time: it records the touch in GlobalPrefs and hides the new flag. Once
     * the preference is set, later calls change nothing, and root must contain the new-flag view.
     */
    static void markInterFestivalSeen(SideBarFragment fragment, View root) {
        if (!GlobalPrefs.isInterAppFestivalTouched(fragment.getActivity())) {
            GlobalPrefs.setInterAppFestivalTouched(fragment.getActivity());
            root.findViewById(R.id.inter_fest_new_flag).setVisibility(View.GONE);
        }
    }

    static void openZdClock(SideBarFragment fragment) {
        // If the package is installed it is launched by package name. Otherwise a download dialog
        // is shown instead.
        if (CalendarUtils.isPackageInstalled(fragment.getActivity(), "com.torvonix.android.zdclock")) {
            CalendarUtils.launchAppByPackage(fragment.getActivity(), "com.torvonix.android.zdclock");
            // 切换动画只在 SDK 5 及以上可用
            if (AppConstants.sdkVersion >= 5) {
                fragment.getActivity().overridePendingTransition(R.anim.default_bottom_in, R.anim.default_top_out);
            }
        } else {
            new DownloadClockDialog(fragment.getActivity()).show();
        }
    }

    /**
     * Returns true and leaves edit mode only if the finish button is shown on screen. Leaving edit
     * mode turns off the adapter's select mode, hides the finish and stub views, and reloads the
     * app section and calendar grid. Returns false with no change otherwise. It expects
     * onCreateView to have assigned the views and refreshCalendarList to have created
     * calendarAdapter.
     */
    public final boolean hideEditPanel() {
        if (finishEditView.isShown()) {
            calendarAdapter.setSelectMode(false);

            finishEditView.setVisibility(View.GONE);
            stubView.setVisibility(View.GONE);

            loadAppGrid(false);
            refreshCalendarList();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Wraps the given calendar in a new CalendarSelectedEvent, marked with the Otto Produce
     * annotation.
     */
    @Produce
    public CalendarSelectedEvent produceCalendarSelectedEvent(ZCalendar calendar) {
        return new CalendarSelectedEvent(calendar);
    }
}
