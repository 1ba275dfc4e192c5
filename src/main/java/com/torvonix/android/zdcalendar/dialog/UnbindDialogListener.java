/*
 * Carries out the confirmed unbinding of a Google account from the fragment's calendar. When the
 * last binding goes, toggleStatus is called with true on the calendar and the host activity
 * closes. Otherwise only this key is removed from the bind uids and the calendar record is saved.
 * In both cases a CALENDAR_CHANGED broadcast tells listeners what happened.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.torvonix.android.zdcalendar.event.calendar.CalendarCache;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.util.CalendarUtils2;

import java.util.Set;

final class UnbindDialogListener implements DialogInterface.OnClickListener {
    final GoogleAccountFragment fragment;
    final boolean unbindAll;
    final String accountTag;

    UnbindDialogListener(GoogleAccountFragment fragment, boolean unbindAll, String accountTag) {
        this.fragment = fragment;
        this.unbindAll = unbindAll;
        this.accountTag = accountTag;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CalendarCache source = EventQueryFactory.getSettingsSource(fragment.appContext);
        if (unbindAll) {
            source.toggleStatus(fragment.calendar, true);
        } else {
            Set accounts = CalendarUtils2.getBindUids(fragment.calendar);
            accounts.remove(accountTag);
            CalendarUtils2.updateBindUids(fragment.calendar, accounts);
            source.updateCalendarRecord(fragment.calendar);
        }

        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(fragment.appContext);
        Intent intent = new Intent("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
        if (unbindAll) {
            intent.putExtra("CalendarHandleAction", 1);
            intent.putExtra("CalendarUid", fragment.calendar.uid);
        } else {
            // This set of extras, with the calendar parcel and bindingChanged set, is what makes
            // the fragment's own CalendarChangeReceiver rebuild the list.
            intent.putExtra("CalendarHandleAction", 2);
            intent.putExtra("ThirdPlatform", 2);
            intent.putExtra("calendar", fragment.calendar);
            intent.putExtra("bindingChanged", true);
        }
        bm.sendBroadcast(intent);
        dialog.dismiss();

        // After everything is unbound there is no list left to show, so the activity is closed
        // instead of refreshed.
        if (unbindAll) {
            Activity activity = fragment.getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
