/*
 * Handles taps on the sidebar's calendar list. In select mode, tapping any calendar except the
 * main one removes it, either through the delete dialog or by disabling it directly. Outside
 * select mode, a null item opens calendar creation and a built-in entry not yet set up (status 2)
 * starts its own setup. Any other calendar is posted on the event bus as the selected one. Each
 * tap outside select mode logs a stats event first.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.CalendarEditorActivity;
import com.torvonix.android.zdcalendar.CalendarSelectActivity;
import com.torvonix.android.zdcalendar.a.GoogleAuth;
import com.torvonix.android.zdcalendar.constants.BusProvider;
import com.torvonix.android.zdcalendar.event.calendar.EventQueryFactory;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.stats.CalendarStats;
import com.torvonix.android.zdcalendar.stats.StatsReporter;
import com.torvonix.android.zdcalendar.util.CalendarUtils2;

final class SideBarItemClickListener2 implements AdapterView.OnItemClickListener {
    final SideBarFragment fragment;

    SideBarItemClickListener2(SideBarFragment sidebarfragment) {
        fragment = sidebarfragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i,
            long l) {
        ZCalendar zcalendar;
        // The item may be null. Outside select mode, a null item is treated as a request to create
        // a new calendar.
        zcalendar = (ZCalendar) adapterview.getItemAtPosition(i);
        // Select mode is checked first, so a tap in that mode never navigates anywhere.
        if (fragment.calendarAdapter.isSelectMode()) {
            // The main calendar fails this check, so it cannot be removed from the list in select
            // mode.
            if (CalendarUtils2.isNotMainCalendar(zcalendar)) {
                // A shown calendar (status 0) goes through a delete dialog. One not set up yet is
                // only disabled, so the list is refreshed at once.
                if (zcalendar.status == 0) {
                    CalendarUtils2.showDeleteCalendarDialog(fragment.getActivity(), zcalendar, false);
                } else {
                    EventQueryFactory.getSettingsSource(fragment.getActivity()).toggleStatus(zcalendar, false);
                    fragment.refreshCalendarList();
                }
            }
        } else if (zcalendar == null) {
            StatsReporter.logEvent("侧边栏行为分布", "行为", "新建日历");
            fragment.startActivity(new Intent(fragment.getActivity(),
                    CalendarSelectActivity.class));
        } else {
            // The stats value is the calendar's type name. It is logged before the status check,
            // so taps that start a setup are counted too.
            StatsReporter.logEvent("侧边栏行为分布", "行为", CalendarStats
                    .getCalendarTypeName(zcalendar.type));
            // Built-in entries not set up yet (status 2) are identified by fixed uids
            if (zcalendar.status == 2) {
                // Only these three uids have a setup path, so a status 2 calendar with any other
                // uid does nothing when tapped.
                if (zcalendar.uid.equals("000000000000000000000000000000c04")) {
                    // The import dialog is shown through the fragment's FragmentManager under a
                    // fixed tag.
                    ImportBirthdayDialogFragment.newInstance(fragment.getActivity(), zcalendar).show(
                            fragment.getFragmentManager(), "ImportBirthdayFragmentDialog");
                } else if (zcalendar.uid.equals("000000000000000000000000000000c05")) {
                    Intent intent = new Intent(fragment.getActivity(), CalendarEditorActivity.class);
                    // The whole calendar object is passed as an intent extra, which needs
                    // ZCalendar to be Parcelable or Serializable.
                    intent.putExtra("calendar", zcalendar);
                    fragment.startActivity(intent);
                } else if (zcalendar.uid.equals("000000000000000000000000000000c03")) {
                    // This starts Google authorization and logs the request; the calendar's status
                    // is not changed here.
                    GoogleAuth.authorize(fragment.getActivity());
                    StatsReporter.logEvent("子日历账号绑定", "授权请求", "google日历");
                }
            } else {
                // A calendar that is already set up is not opened directly. The event built by the
                // fragment is posted, and bus subscribers react to it.
                BusProvider.getInstance().post(fragment.produceCalendarSelectedEvent(zcalendar));
            }
        }
    }
}
