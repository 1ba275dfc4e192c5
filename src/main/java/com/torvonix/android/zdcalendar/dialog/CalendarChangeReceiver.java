/*
 * Keeps a GoogleAccountFragment's account list current by reacting to two local broadcasts that
 * the fragment registers it for in onCreateView. A calendar-changed broadcast about the fragment's
 * own calendar, with bindingChanged set, rebuilds every row. A CalDAV sync broadcast updates only
 * the row whose tag equals the key built from the account type and name.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.CalendarShareUtils;

final class CalendarChangeReceiver extends BroadcastReceiver {
    final GoogleAccountFragment fragment;

    CalendarChangeReceiver(GoogleAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED".equals(action)) {
            ZCalendar cal = (ZCalendar) intent.getParcelableExtra("calendar");
            // Broadcasts for other calendars, or without bindingChanged, are ignored.
            // UnbindDialogListener sends exactly this combination after removing one account.
            if (cal != null && TextUtils.equals(cal.uid, fragment.calendar.uid)
                    && intent.getBooleanExtra("bindingChanged", false)) {
                Activity activity = fragment.getActivity();
                // The rebuild inflates views from the activity, so it is skipped once the host is
                // gone or finishing.
                if (activity != null && !activity.isFinishing()) {
                    fragment.refreshAccounts();
                }
            }
        } else if ("com.torvonix.android.zdcalendar.action.SYNC_CALDAV".equals(action)) {
            String accountType = intent.getStringExtra("accountType");
            String accountName = intent.getStringExtra("accountName");
            if (accountType != null && accountName != null) {
                String key = CalendarShareUtils.makeKey(accountType, accountName);
                View tag = fragment.rootView.findViewWithTag(key);
                if (tag != null) {
                    fragment.updateSyncState(tag, key, accountName);
                }
            }
        }
    }
}
