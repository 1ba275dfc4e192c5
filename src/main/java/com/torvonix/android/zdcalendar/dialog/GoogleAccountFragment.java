/*
 * Shows the Google accounts bound to one calendar as rows, followed by a last row for adding
 * another account. refreshAccounts rebuilds the rows from the calendar's sub uids and tags each
 * row with its key, so clicks and sync broadcasts can find it. updateSyncState swaps a row's label
 * for a syncing indicator while CaldavSyncStore reports that account as syncing. Clicking the add
 * row opens the account chooser, and clicking an account asks for confirmation, then passes the
 * choice to UnbindDialogListener. A CalendarChangeReceiver is registered in onCreateView and
 * unregistered in onDestroyView, which ties its lifetime to the view.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.event.caldav.CaldavSyncStore;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.CalendarShareUtils;
import com.torvonix.android.zdcalendar.util.CalendarUtils2;
import com.torvonix.android.zdcalendarinter.R;

import java.util.List;

/**
 * 设置 Google 账户的导航页面(带 Google 账户实时同步的查询)
 */
public final class GoogleAccountFragment extends Fragment implements View.OnClickListener {
    ZCalendar calendar;
    ViewGroup rootView;
    /**
     * Every sub uid from the last refresh, non-Google ones included; onClick uses its size to
     * decide whether this is the last binding.
     */
    private List accounts;
    Context appContext;
    private BroadcastReceiver syncReceiver = new CalendarChangeReceiver(this);

    public static GoogleAccountFragment newInstance(ZCalendar calendar) {
        GoogleAccountFragment fr = new GoogleAccountFragment();
        fr.calendar = calendar;
        return fr;
    }

    /**
     * Each sub uid is split into a type and a name, and only two-part keys of type com.google get
     * a row that shows the name part. The add row is always appended last.
     */
    final void refreshAccounts() {
        ViewGroup container = (ViewGroup) rootView.findViewById(R.id.container);
        container.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        accounts = calendar.getSubUids();
        for (Object acc : accounts) {
            String[] pair = CalendarShareUtils.splitKey((String) acc);
            if (pair.length != 2 || !"com.google".equals(pair[0])) {
                continue;
            }
            addAccountRow(inflater, container, (String) acc, pair[1], false);
        }

        addAccountRow(inflater, container, null, null, true);
    }

    /**
     * Add mode shows the Google tag icon, hides the divider and leaves the tag null, which onClick
     * treats as a request to add an account. Account rows keep their key as the tag, and
     * CalendarChangeReceiver finds them by it.
     */
    private void addAccountRow(LayoutInflater inflater, ViewGroup container, String key, String text, boolean isAddMode) {
        View child = inflater.inflate(R.layout.calendar_setting_thirdparty_item, container, false);
        int tagResId = 0;
        int dividerState = View.VISIBLE;
        String tagKey = key;
        if (isAddMode) {
            text = getString(R.string.add_google_account);
            tagKey = null;
            tagResId = R.drawable.google_account_tag;
            dividerState = View.GONE;
        }
        TextView tv = (TextView) child.findViewById(R.id.content);
        tv.setCompoundDrawablesWithIntrinsicBounds(tagResId, 0, 0, 0);
        tv.setText(text);
        child.findViewById(R.id.divider).setVisibility(dividerState);
        // Called for every row, but it returns at once for the add row because its key is null.
        updateSyncState(child, key, text);

        child.setTag(tagKey);
        child.setOnClickListener(GoogleAccountFragment.this);
        container.addView(child);
    }

    final void updateSyncState(View item, String key, String text) {
        if (key == null) {
            return;
        }

        String[] pair = CalendarShareUtils.splitKey(key);
        if (pair.length != 2 || !"com.google".equals(pair[0])) {
            return;
        }
        // Only the sync store's current flag decides the display; text is what gets restored when
        // no sync is running.
        boolean isSyncing = CaldavSyncStore.getInstance(appContext).isSyncing(pair[0], pair[1]);

        View proBar = item.findViewById(R.id.progress);
        TextView tv = (TextView) item.findViewById(R.id.content);
        if (isSyncing) {
            proBar.setVisibility(View.VISIBLE);
            tv.setText(R.string.event_syncing);
        } else {
            proBar.setVisibility(View.GONE);
            tv.setText(text);
        }
    }

    @Override
    public final void onClick(View v) {
        String key = (String) v.getTag();
        if (key == null) {
            CalendarUtils2.showGoogleAccountChooser(getActivity(), calendar);
        } else {
            String[] group = CalendarShareUtils.splitKey(key);
            if (group.length != 2 || !"com.google".equals(group[0])) {
                return;
            }

            // With a single sub uid left, the whole calendar is unbound, and UnbindDialogListener
            // then closes the activity.
            boolean isUnbindAll = accounts.size() == 1;
            int textResId = isUnbindAll ? R.string.unbind_all_google_cal_tip : R.string.unbind_google_cal_tip;
            AlertDialog dialog = DialogBuilders.newBuilder(getActivity())
                    .setTitle(R.string.prompt)
                    .setMessage(getString(textResId, group[1]))
                    .setPositiveButton(R.string.yes, new UnbindDialogListener(this, isUnbindAll, key))
                    .setNegativeButton(R.string.not, new CancelDialogListener3(this))
                    .create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater == null) {return null;}

        appContext = getActivity().getApplicationContext();
        rootView = (ViewGroup) inflater.inflate(R.layout.calendar_setting_for_google, container, false);
        refreshAccounts();

        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
        filter.addAction("com.torvonix.android.zdcalendar.action.SYNC_CALDAV");
        // onDestroyView clears the receiver, so a recreated view needs a new one.
        if (syncReceiver == null) {
            syncReceiver = new CalendarChangeReceiver(this);
        }
        bm.registerReceiver(syncReceiver, filter);
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(syncReceiver);
        syncReceiver = null;
    }
}
