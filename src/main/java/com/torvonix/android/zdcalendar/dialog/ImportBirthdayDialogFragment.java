/*
 * Offers ways to add birthdays to a given ZCalendar: the import_facebook row, with the Renren row
 * hidden, and adding an event by hand. newInstance sorts remote calendars by uid prefix and stores
 * all inputs in the arguments. onCreateDialog inflates the layout, wires ImportOptionClickListener
 * and registers CalendarChangedReceiver with LocalBroadcastManager, and onDestroyView unregisters
 * it. A calendar or event change broadcast sets dismissOnResume, and onResume then closes the
 * dialog, for instance when returning from the event editor.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.event.calendar.CalendarCache;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendarinter.R;

import java.util.ArrayList;
import java.util.List;

public final class ImportBirthdayDialogFragment extends DialogFragment {

    private BroadcastReceiver broadcastReceiver;
    /**
     * Target calendar passed to the import and editor actions; onCreate restores it from the
     * arguments.
     */
    ZCalendar calendar;

    /* default */ List renrenCalendars;
    /* default */ List facebookCalendars;
    /* default */ boolean dismissOnResume;

    /**
     * The fields are kept in the fragment arguments too, and onCreate reads them back, so a
     * fragment recreated by the system has them as well.
     */
    public static ImportBirthdayDialogFragment newInstance(Context context, ZCalendar calendar) {
        ImportBirthdayDialogFragment fragment = new ImportBirthdayDialogFragment();
        fragment.calendar = calendar;
        
        fragment.renrenCalendars = new ArrayList();
        fragment.facebookCalendars = new ArrayList();
        CalendarCache source = EventQueryFactory.getSettingsSource(context);
        List<ZCalendar> remoteCals = source.listRemoteCalendars();
        // Calendars whose uid starts with neither prefix are left out of both lists.
        for (ZCalendar cal : remoteCals) {
            if (cal.uid.startsWith("com.renren")) {
                fragment.renrenCalendars.add(cal);
            } else if (cal.uid.startsWith("com.facebook")) {
                // Keep only Facebook calendars whose token has not expired
                if (cal.getExtras().getObject(cal.uid).getLong("expires_time") * 1000L > System.currentTimeMillis()) {
                    fragment.facebookCalendars.add(cal);
                } else {
                    source.toggleStatus(cal, false);
                }
            }
        }
        Bundle args = new Bundle();
        args.putParcelable("calendar", calendar);
        // putParcelableArrayList needs an ArrayList, which both lists are, since newInstance
        // created them as such.
        args.putParcelableArrayList("renrenCalendars", (ArrayList) fragment.renrenCalendars);
        args.putParcelableArrayList("facebookCalendars", (ArrayList) fragment.facebookCalendars);
        fragment.setArguments(args);
        
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created through
        // newInstance.
        calendar = getArguments().getParcelable("calendar");
        renrenCalendars = getArguments().getParcelableArrayList("renrenCalendars");
        facebookCalendars = getArguments().getParcelableArrayList("facebookCalendars");
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The receiver hears only actions sent through LocalBroadcastManager in this process.
        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(getActivity());
        broadcastReceiver = new CalendarChangedReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
        intentFilter.addAction("com.torvonix.android.zdcalendar.action.EVENT_CHANGED");
        // Registered each time a dialog is created and released in onDestroyView, where the null
        // check prevents a second unregister.
        broadcaster.registerReceiver(broadcastReceiver, intentFilter);
        final View contentView = getActivity().getLayoutInflater().inflate(R.layout.import_birthday_layout, null);

        final ImportOptionClickListener listener = new ImportOptionClickListener(this);
        // The Renren row and its divider are hidden, so only the Facebook and add-birthday rows
        // are offered.
        contentView.findViewById(R.id.import_renren).setVisibility(View.GONE);
        contentView.findViewById(R.id.renren_divider).setVisibility(View.GONE);
        contentView.findViewById(R.id.import_facebook).setOnClickListener(listener);
        contentView.findViewById(R.id.add_birthday_cal).setOnClickListener(listener);
        // The root view gets the listener too, and its default branch dismisses, so a tap on the
        // background closes the dialog.
        contentView.setOnClickListener(listener);

        Dialog dialog = new ImportRenrenDialog(this, getActivity(), contentView);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public final void onDestroyView() {
        if (broadcastReceiver != null) {
            LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(getActivity());
            broadcaster.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Dismissal waits for resume: a change broadcast that arrives while another screen is on
        // top takes effect on return.
        if (dismissOnResume) {
            dismiss();
        }
    }
}
